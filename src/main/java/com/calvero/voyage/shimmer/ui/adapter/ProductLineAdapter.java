/*
 * Shows home cards in a RecyclerView where each card builds its own row view. getItemViewType
 * returns the position as the view type. onCreateViewHolder therefore receives the position and
 * asks the card at that index for its view. Each holder is then bound to the same card cast to
 * GridCard, and displayWindowSize is passed through to every holder.
 */
package com.calvero.voyage.shimmer.ui.adapter;

import android.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.calvero.voyage.model.GridCard;
import com.calvero.voyage.model.HomeCard;
import com.calvero.voyage.shimmer.ui.view.ProductCardViewHolder;
import com.calvero.voyage.ui.activity.VoyageActivityDelegateContainer;

import java.util.ArrayList;

public class ProductLineAdapter extends RecyclerView.Adapter<ProductCardViewHolder> {
    protected VoyageActivityDelegateContainer voyageActivityDelegateContainer;
    protected Fragment fragment;
    protected ArrayList<HomeCard> homeCards;
    protected int displayWindowSize;

    public ProductLineAdapter(VoyageActivityDelegateContainer voyageActivityDelegateContainer,
                              Fragment fragment, int displayWindowSize, ArrayList<HomeCard> homeCards) {
        this.voyageActivityDelegateContainer = voyageActivityDelegateContainer;
        this.fragment = fragment;
        this.displayWindowSize = displayWindowSize;
        this.homeCards = homeCards;
    }

    @Override
    public ProductCardViewHolder onCreateViewHolder(ViewGroup parent, int position) {
        // The int argument is really the view type, which equals the position here; for example,
        // row 3 is built from homeCards.get(3).getView(...).
        HomeCard homeCard = homeCards.get(position);

        View view = homeCard.getView(parent,
                LayoutInflater.from(voyageActivityDelegateContainer.getContainerActivity()));

        ProductCardViewHolder productCardViewHolder =
                new ProductCardViewHolder(voyageActivityDelegateContainer, fragment, view, displayWindowSize);

        return productCardViewHolder;
    }

    @Override
    public void onBindViewHolder(ProductCardViewHolder holder, int position) {
        if (homeCards != null) {
            // The cast requires each HomeCard in the list to also be a GridCard; any other type
            // throws ClassCastException.
            holder.bind((GridCard)homeCards.get(position));
        }
    }

    public void stop() {
    }

    public void showViewHolderTooltip() {
    }

    @Override
    public int getItemCount() {
        return homeCards == null ? 0 : homeCards.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Every position has its own view type, so a holder created for position 3 is only reused
        // for position 3.
        return position;
    }
}
