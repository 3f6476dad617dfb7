/*
 * Specializes the grid card adapter for search result cards. The card taken from gridCards by view
 * type inflates its own view, which is wrapped in a SearchResultsViewHolder. Binding and item
 * counting come unchanged from GridCardAdapter.
 */
package com.calvero.voyage.shimmer.ui.adapter;

import android.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.calvero.voyage.model.GridCard;
import com.calvero.voyage.shimmer.model.SearchResultsCard;
import com.calvero.voyage.shimmer.ui.view.SearchResultsViewHolder;
import com.calvero.voyage.ui.activity.VoyageActivityDelegateContainer;

import java.util.ArrayList;

public class SearchResultsAdapter extends GridCardAdapter {
    public SearchResultsAdapter(VoyageActivityDelegateContainer voyageActivityDelegateContainer,
                                Fragment fragment, ArrayList<SearchResultsCard> searchResultsCards) {
        super(voyageActivityDelegateContainer, fragment, searchResultsCards);

        // Stores the same list the superclass constructor already placed in gridCards.
        this.gridCards = searchResultsCards;
    }

    @Override
    public SearchResultsViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Indexes the card list with viewType, so the view type decides which card inflates this
        // row.
        GridCard searchResultsCard = gridCards.get(viewType);

        View view = searchResultsCard.getView(
                parent, LayoutInflater.from(parent.getContext()));

        SearchResultsViewHolder searchResultsViewHolder =
                new SearchResultsViewHolder(voyageActivityDelegateContainer, fragment, view);

        return searchResultsViewHolder;
    }
}
