/*
 * Specializes the grid card adapter for recent photo cards. It keeps a typed reference to the same
 * list it hands to the superclass and uses each position as its view type. This lets the card at
 * that index inflate its own view, which is wrapped in a RecentPhotoCardViewHolder.
 */
package com.calvero.voyage.shimmer.ui.adapter;

import android.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.calvero.voyage.shimmer.model.RecentPhotoCard;
import com.calvero.voyage.shimmer.ui.view.GridCardViewHolder;
import com.calvero.voyage.shimmer.ui.view.RecentPhotoCardViewHolder;
import com.calvero.voyage.ui.activity.VoyageActivityDelegateContainer;

import java.util.ArrayList;

public class RecentPhotosAdapter extends GridCardAdapter {
    private ArrayList<RecentPhotoCard> recentPhotos;

    public RecentPhotosAdapter(VoyageActivityDelegateContainer voyageActivityDelegateContainer,
                               Fragment fragment, ArrayList<RecentPhotoCard> recentPhotos) {
        super(voyageActivityDelegateContainer, fragment, recentPhotos);

        this.recentPhotos = recentPhotos;
    }

    @Override
    public RecentPhotoCardViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // viewType equals the position (see getItemViewType), so this picks the card whose row is
        // being created.
        RecentPhotoCard recentPhotoCard = recentPhotos.get(viewType);

        View view = recentPhotoCard.getView(
                parent, LayoutInflater.from(parent.getContext()));

        RecentPhotoCardViewHolder recentPhotoCardViewHolder =
                new RecentPhotoCardViewHolder(voyageActivityDelegateContainer, fragment, view);

        return recentPhotoCardViewHolder;
    }

    @Override
    public void onBindViewHolder(GridCardViewHolder holder, int position) {
        if (recentPhotos != null) {
            // Binds from the typed list, which is the same list the superclass stored in
            // gridCards.
            holder.bind(recentPhotos.get(position));
        }
    }

    @Override
    public int getItemCount() {
        // Counts the typed list directly rather than going through the superclass count.
        return recentPhotos.size();
    }

    @Override
    public int getItemViewType(int position) {
        return position;
    }
}
