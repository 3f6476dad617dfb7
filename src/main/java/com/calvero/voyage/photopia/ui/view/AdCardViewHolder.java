/*
 * Wraps an ad card's view in the product card holder type and marks it recyclable, while bind
 * ignores the card it is given.
 */
package com.calvero.voyage.photopia.ui.view;

import android.view.View;

import com.calvero.voyage.model.GridCard;
import com.calvero.voyage.shimmer.ui.view.ProductCardViewHolder;

public class AdCardViewHolder extends ProductCardViewHolder {
    public AdCardViewHolder(final View itemView) {
        super(itemView);

        setIsRecyclable(true);
    }

    /*
     *  Do nothing.
     */
    public void bind(GridCard homeCard) {
    }

}
