/*
 * Grid holder for a recent photo card. It shows the card's label in the inherited title and loads
 * the card's thumbnail into its own image field, and tapping the item runs the card's action.
 */
package com.calvero.voyage.shimmer.ui.view;

import android.app.Fragment;
import android.view.View;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.calvero.voyage.R;
import com.calvero.voyage.media.GlideManager;
import com.calvero.voyage.model.ModelViewHolder;
import com.calvero.voyage.shimmer.model.RecentPhotoCard;
import com.calvero.voyage.ui.activity.VoyageActivityDelegateContainer;

public class RecentPhotoCardViewHolder extends GridCardViewHolder {

    /**
     * Declares its own image field, separate from GridCardViewHolder.image, and this field is the
     * one filled by a required lookup.
     */
    @BindView(R.id.Image)
    protected ImageView image;

    public RecentPhotoCardViewHolder(VoyageActivityDelegateContainer voyageActivityDelegateContainer, Fragment fragment, View itemView) {
        super(voyageActivityDelegateContainer, fragment, itemView);
        ButterKnife.bind(this, itemView);
    }

    @Override
    public void bind(final ModelViewHolder gridCard) {
        // Any card that is not a RecentPhotoCard throws ClassCastException here, and unlike the
        // parent's bind, title is used without a null check.
        RecentPhotoCard recentPhotoCard = (RecentPhotoCard) gridCard;

        title.setText(gridCard.getLabel());
        GlideManager.glide(fragment, recentPhotoCard.getThumbnailHref(), image, false);

        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gridCard.action();
            }
        });
    }
}
