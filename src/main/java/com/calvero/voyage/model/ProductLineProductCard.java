/*
 * Builds a home card from a trip post and inflates the product card layout for it, without
 * attaching the view to the parent.
 */
package com.calvero.voyage.model;

import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.calvero.voyage.R;

public class ProductLineProductCard extends HomeCard {

    public ProductLineProductCard(@NonNull TripPost tripPost) {
        super(tripPost);
    }

    @Override
    public View getView(ViewGroup parent, LayoutInflater layoutInflater) {
        return layoutInflater.inflate(R.layout.list_item_product_card, parent, false);
    }
}
