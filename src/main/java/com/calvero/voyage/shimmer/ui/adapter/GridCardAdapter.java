/*
 * Shows a list of grid cards in a RecyclerView. Each row gets a GridCardViewHolder built with the
 * activity delegate container and the fragment passed to the constructor. Rows are inflated from
 * the layout resource id held in layoutItemRes. The fields are protected, so subclasses can build
 * their own holders from the same container, fragment and card list.
 */
package com.calvero.voyage.shimmer.ui.adapter;

import android.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.calvero.voyage.model.GridCard;
import com.calvero.voyage.shimmer.ui.view.GridCardViewHolder;
import com.calvero.voyage.ui.activity.VoyageActivityDelegateContainer;

import java.util.ArrayList;

public class GridCardAdapter extends RecyclerView.Adapter<GridCardViewHolder> {
    protected VoyageActivityDelegateContainer voyageActivityDelegateContainer;
    protected Fragment fragment;
    /**
     * The wildcard lets subclasses pass lists of a GridCard subtype, such as search result or
     * recent photo cards.
     */
    protected ArrayList<? extends GridCard> gridCards;
    private int layoutItemRes;

    public GridCardAdapter(VoyageActivityDelegateContainer voyageActivityDelegateContainer,
                           Fragment fragment, ArrayList<? extends GridCard> gridCards) {
        this.voyageActivityDelegateContainer = voyageActivityDelegateContainer;
        this.fragment = fragment;
        this.gridCards = gridCards;
    }

    @Override
    public GridCardViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.
                from(parent.getContext()).inflate(layoutItemRes, parent, false);

        GridCardViewHolder gridCardViewHolder =
                new GridCardViewHolder(voyageActivityDelegateContainer, fragment, view);

        return gridCardViewHolder;
    }

    @Override
    public void onBindViewHolder(GridCardViewHolder holder, int position) {
        // Matches getItemCount, which reports zero rows for a null list.
        if (gridCards != null) {
            holder.bind(gridCards.get(position));
        }
    }

    @Override
    public int getItemCount() {
        return gridCards == null ? 0 : gridCards.size();
    }
}
