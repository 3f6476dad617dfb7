/*
 * Extends ProductLineAdapter so ad cards and product cards each get their own holder type. Every
 * bind starts a fresh GetEvents, tracked both per holder and in a list. Rebinding a holder cancels
 * its previous task, and stop cancels every task still in the list. Product cards are bound with
 * the task listener and featured flag when a listener is present.
 */
package com.calvero.voyage.photopia.ui.adapter;

import android.app.Fragment;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.calvero.voyage.model.AdCard;
import com.calvero.voyage.model.GridCard;
import com.calvero.voyage.model.HomeCard;
import com.calvero.voyage.photopia.ui.view.AdCardViewHolder;
import com.calvero.voyage.photopia.ui.view.PhotopiaProductCardViewHolder;
import com.calvero.voyage.shimmer.task.GetEvents;
import com.calvero.voyage.shimmer.ui.adapter.ProductLineAdapter;
import com.calvero.voyage.shimmer.ui.view.ProductCardViewHolder;
import com.calvero.voyage.task.TaskListener;
import com.calvero.voyage.ui.activity.VoyageActivityDelegateContainer;

import java.util.ArrayList;
import java.util.HashMap;

public class PhotopiaProductLineAdapter extends ProductLineAdapter {
  private TaskListener taskListener;
  private boolean isFeaturedFragment;
  /**
   * Tasks created by binds, in bind order; an entry leaves only when its holder is rebound.
   */
  private ArrayList<GetEvents> getEventsArrayList = new ArrayList<GetEvents>();
  /**
   * Latest task for each holder, used to find the one to cancel when that holder is rebound.
   */
  private HashMap<ProductCardViewHolder, GetEvents> getEventsByHolder = new HashMap<ProductCardViewHolder, GetEvents>();

  public PhotopiaProductLineAdapter(VoyageActivityDelegateContainer activityDelegateContainer, Fragment fragment, int displayWindowSize, ArrayList<HomeCard> homeCards, @NonNull TaskListener taskListener, boolean isFeaturedFragment) {
    super(activityDelegateContainer, fragment, displayWindowSize, homeCards);
    this.taskListener = taskListener;
    this.isFeaturedFragment = isFeaturedFragment;
  }

  @Override
  public ProductCardViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    LayoutInflater layoutInflater = LayoutInflater.from(voyageActivityDelegateContainer.getContainerActivity());
    // viewType is used as an index into homeCards. The card at that index inflates its own view,
    // and its class decides the holder type.
    View view = homeCards.get(viewType).getView(parent, layoutInflater);

    // Ad cards get AdCardViewHolder; every other card gets PhotopiaProductCardViewHolder, which
    // also takes the display window size.
    if (homeCards.get(viewType) instanceof AdCard) {
      return new AdCardViewHolder(view);
    } else {
      return new PhotopiaProductCardViewHolder(voyageActivityDelegateContainer, fragment, view, displayWindowSize);
    }
  }

  @Override
  public void onBindViewHolder(ProductCardViewHolder holder, int position) {
    if (homeCards != null) {
      // A fresh GetEvents is created on every bind and kept in the list so stop() can cancel it.
      // A recycled holder's previous task is cancelled and dropped from the list.
      GetEvents getEvents = new GetEvents();
      GetEvents previousGetEvents = getEventsByHolder.put(holder, getEvents);
      if (previousGetEvents != null) {
        previousGetEvents.cancel();
        getEventsArrayList.remove(previousGetEvents);
      }
      getEventsArrayList.add(getEvents);

      // Ad holders are bound with the card only; their new GetEvents is still tracked and
      // cancelled like any other.
      if (holder instanceof AdCardViewHolder) {
        holder.bind((GridCard) homeCards.get(position));
      } else {
        PhotopiaProductCardViewHolder photopiaProductCardViewHolder = (PhotopiaProductCardViewHolder) holder;

        // With a listener, the card goes in as a HomeCard along with the featured flag; without
        // one it is cast to GridCard.
        if (taskListener != null) {
          photopiaProductCardViewHolder.bind(homeCards.get(position), taskListener, isFeaturedFragment, getEvents);
        } else {
          photopiaProductCardViewHolder.bind((GridCard) homeCards.get(position), getEvents);
        }
      }
    }
  }

  @Override
  public void stop() {
    // Cancels each tracked task; the list and the map are left unchanged.
    for (GetEvents getEvents : getEventsArrayList) {
      getEvents.cancel();
    }
  }
}
