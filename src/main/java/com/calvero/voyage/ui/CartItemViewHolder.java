/*
 * Fills one cart row from a CartProduct: caption and product name, unit price, quantity, line
 * subtotal, a borders label and, for discounted items, the regular price. ButterKnife injects the
 * views in the constructor, and bind runs again each time a recycled row shows another item.
 */
package com.calvero.voyage.ui;

import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.calvero.voyage.R;
import com.calvero.voyage.cart.CartProduct;
import com.calvero.voyage.store.Product;

import java.math.BigDecimal;

public class CartItemViewHolder extends RecyclerView.ViewHolder {

    @BindView(R.id.title_and_product) protected TextView titleAndProduct;
    @BindView(R.id.original_price) protected TextView originalPrice;
    @BindView(R.id.retail_price) protected TextView retailPrice;
    @BindView(R.id.quantity) protected TextView quantity;
    @BindView(R.id.subtotal) protected TextView subtotal;
    @BindView(R.id.borders) protected TextView borders;

    private View layout;

    public CartItemViewHolder(View itemView) {
        super(itemView);

        ButterKnife.bind(this, itemView);
        this.layout = itemView;
    }

    public void bind(CartProduct cartProduct) {

        bindNameAndDescription(cartProduct);

        retailPrice.setText(Product.currencyFormat().format(cartProduct.getRetailPrice()));

        quantity.setText(String.valueOf(cartProduct.getQuantity()));
        // The subtotal is the unit retail price times quantity, kept in BigDecimal until
        // formatting; 12.50 × 3 gives 37.50.
        BigDecimal priceAndQuantity = cartProduct.getRetailPrice().multiply(new BigDecimal(cartProduct.getQuantity()));
        subtotal.setText(Product.currencyFormat().format(priceAndQuantity));

        int borderPrice = cartProduct.getBorder();
        // Only visibility is set here: the label is shown whenever getBorder is non-zero.
        borders.setVisibility(borderPrice == 0 ? View.GONE : View.VISIBLE);

        // Both branches set visibility because a recycled holder may still show the previous
        // item's state.
        if (cartProduct.isDiscounted()) {
            originalPrice.setVisibility(View.VISIBLE);
            // The regular price comes from the underlying Product, while retailPrice above shows
            // the cart item's own price.
            originalPrice.setText(String.format(layout.getContext().getString(R.string.fmt_regular_price), Product.currencyFormat().format(cartProduct.getProduct().getRetailPrice())));
        } else {
            originalPrice.setVisibility(View.GONE);
        }
    }

    protected void bindNameAndDescription(CartProduct cartProduct) {
        StringBuilder sb = new StringBuilder();
        // isEmpty is true for both null and "", and either leaves only the product name. A caption
        // "Paris" with product "Poster" gives "Paris, Poster".
        if ( !TextUtils.isEmpty(cartProduct.getCaption())) {
            sb.append(cartProduct.getCaption()).append(", ");
        }
        sb.append(cartProduct.getProduct().getName());
        titleAndProduct.setText(sb.toString());
    }
}
