/*
 * Shows a list of Event objects in a RecyclerView, one list_item_event row each. Every
 * EventsViewHolder gets the same task listener and fragment from the constructor, and
 * onBindViewHolder hands it the event at its position.
 */
package com.calvero.voyage.photopia.ui.adapter;

import android.app.Fragment;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.calvero.voyage.model.Event;
import com.calvero.voyage.photopia.R;
import com.calvero.voyage.photopia.ui.view.EventsViewHolder;
import com.calvero.voyage.task.TaskListener;

import java.util.List;

public class EventsAdapter extends RecyclerView.Adapter<EventsViewHolder> {
  /**
   * Held by reference; when null the adapter reports 0 items.
   */
  private List<Event> events;
  private TaskListener taskListener;
  private Fragment fragment;

  public EventsAdapter(TaskListener taskListener, Fragment fragment, List<Event> events) {
    this.taskListener = taskListener;
    this.fragment = fragment;
    this.events = events;
  }

  @Override
  public EventsViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    Context context = parent.getContext();
    LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    View view = layoutInflater.inflate(R.layout.list_item_event, parent, false);

    // Holders get only the shared listener and fragment here; the event arrives later, through
    // bind.
    return new EventsViewHolder(taskListener, fragment, view);
  }

  @Override
  public void onBindViewHolder(EventsViewHolder holder, int position) {
    Event event = events.get(position);

    holder.bind(event);
  }

  @Override
  public int getItemCount() {
    // Null list counts as empty, so onBindViewHolder is never asked for a position.
    return events == null ? 0 : events.size();
  }
}
