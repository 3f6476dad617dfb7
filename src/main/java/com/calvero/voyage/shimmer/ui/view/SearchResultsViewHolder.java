/*
 * Displays one search result card in a grid: the constructor binds the author view, and each bind
 * fills the title, author name and image from the card and its trip post. Binding also makes the
 * whole item run the card's action when tapped.
 */
package com.calvero.voyage.shimmer.ui.view;

import android.app.Fragment;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.calvero.voyage.R;
import com.calvero.voyage.media.GlideManager;
import com.calvero.voyage.model.ModelViewHolder;
import com.calvero.voyage.model.TripPost;
import com.calvero.voyage.shimmer.model.SearchResultsCard;
import com.calvero.voyage.ui.activity.VoyageActivityDelegateContainer;

public class SearchResultsViewHolder extends GridCardViewHolder
{

    @BindView(R.id.author)
    protected TextView       author;

    public SearchResultsViewHolder(VoyageActivityDelegateContainer container, Fragment fragment, View itemView)
    {
        super(container, fragment, itemView);
        // The title and image fields are inherited from the superclass; only author is declared
        // here, so this binding covers the subclass field.
        ButterKnife.bind(this, itemView);
    }

    @Override
    public void bind(final ModelViewHolder viewHolder)
    {
        // The cast assumes this holder is only given SearchResultsCard models; any other
        // ModelViewHolder throws ClassCastException here.
        final SearchResultsCard resultsCard = (SearchResultsCard) viewHolder;

        final TripPost tripPost = resultsCard.getTripPost();
        title.setText(resultsCard.getLabel());
        author.setText(tripPost.getFullName());
        GlideManager.glide(fragment, tripPost.getTileMaintainAspectHref(), image, false);

        // A fresh listener is set on every bind and replaces the previous one, so a recycled item
        // always acts on the card it currently shows.
        itemView.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                resultsCard.action();
            }
        });
    }
}
