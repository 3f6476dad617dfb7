/*
 * Wraps one TripPost as a product-line card. Its only behaviour of its own is inflating the member
 * photo card row layout; everything else comes from ProductLineProductCard.
 */
package com.calvero.voyage.shimmer.model;

import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.calvero.voyage.R;
import com.calvero.voyage.model.ProductLineProductCard;
import com.calvero.voyage.model.TripPost;

public class MemberPhotoCard extends ProductLineProductCard {

    public MemberPhotoCard(final @NonNull TripPost tripPost) {
        super(tripPost);
    }

    @Override
    public View getView(final ViewGroup parent, final LayoutInflater inflater) {
        return inflater.inflate(R.layout.list_item_member_photo_card, parent, false);
    }
}
