/*
 * Shows a list of NavDrawerItem objects in a RecyclerView. onCreateViewHolder inflates one
 * list_item_navigation row per holder, NavViewHolder looks up that row's Title view once, and
 * onBindViewHolder copies the title of the item at the bound position into it. The adapter keeps
 * the caller's list rather than a copy, so the count and the titles follow whatever that list
 * holds when the RecyclerView asks.
 */
package com.calvero.voyage.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.calvero.voyage.R;
import com.calvero.voyage.ui.NavDrawerItem;

import java.util.List;

/**
 * One title row per drawer item. Clicks are handled by FragmentDrawer's touch listener, not here.
 */
public class NavigationDrawerAdapter extends RecyclerView.Adapter<NavigationDrawerAdapter.NavViewHolder> {

    private LayoutInflater inflater;
    private List<NavDrawerItem> items;

    public NavigationDrawerAdapter(Context context, List<NavDrawerItem> items) {
        this.inflater = LayoutInflater.from(context);
        this.items = items;
    }

    @Override
    public NavViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new NavViewHolder(inflater.inflate(R.layout.list_item_navigation, parent, false));
    }

    @Override
    public void onBindViewHolder(NavViewHolder holder, int position) {
        holder.title.setText(items.get(position).getTitle());
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * findViewById runs once for each created row, not on every bind, because the holder keeps the
     * Title view.
     */
    static class NavViewHolder extends RecyclerView.ViewHolder {
        private TextView title;

        NavViewHolder(View itemView) {
            super(itemView);
            title = (TextView) itemView.findViewById(R.id.Title);
        }
    }
}
