/*
 * Row holder for one cart line. It binds its views with ButterKnife and shows the product name,
 * quantity, price, optional caption and thumbnail, borders flag and message. The up and down
 * arrows change the quantity, which is written to the CartProduct and reported to the
 * SubtotalListener as a price difference, so the listener can adjust a running total. Delete and
 * row clicks go to the same listener. setItems must run before any arrow tap, since adjustQuantity
 * reads the bound CartProduct.
 */
package com.calvero.voyage.cart;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.calvero.voyage.R;
import com.calvero.voyage.media.BitmapHandler;
import com.calvero.voyage.store.Product;

import java.math.BigDecimal;

/**
 * CartProductView provides the line items for the cart.
 */
public class CartProductView {
    private CartProduct cartProduct;
    private Activity activity;
    private SubtotalListener listener;
    /**
     * Holds the line total for the most recently accepted quantity and is recomputed on each
     * change.
     */
    private BigDecimal subtotalAmount = new BigDecimal(0);
    private View itemView;

    @BindView(R.id.Title) protected TextView propertyTitle;
    @BindView(R.id.Image) protected ImageView propertyImage;
    @BindView(R.id.delete) protected ImageView delete;
    @BindView(R.id.product_name) protected TextView productName;
    @BindView(R.id.retail_price) protected TextView retailPrice;
    @BindView(R.id.original_price) protected TextView originalPrice;
    @BindView(R.id.quantity) protected TextView quantity;
    @BindView(R.id.up) protected ImageView up;
    @BindView(R.id.down) protected ImageView down;
    @BindView(R.id.borders) protected TextView borders;
    @BindView(R.id.messageLayout) protected View messageLayout;
    @BindView(R.id.message) protected TextView message;

    public CartProductView(Activity a, SubtotalListener listener, View itemView) {
        activity = a;
        this.listener = listener;
        this.itemView = itemView;

        ButterKnife.bind(this, itemView);

        /* action for up */
        up.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                adjustQuantity(1);
            }
        });

        /* action for down */
        down.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                adjustQuantity(-1);
            }
        });
    }

    public void adjustQuantity(int adjustQuantity) {
        // The current quantity is read back from the displayed text, which setItems and this
        // method keep equal to the CartProduct's quantity.
        int currentQuantity = Integer.parseInt(quantity.getText().toString());
        int newQuantity = currentQuantity + adjustQuantity;

        // Rows with a delete button allow quantities 1 to 9, while rows without one allow 0 to 9.
        // A tap that would leave the range changes nothing.
        if (
                /* can't decrement below 0 or 1 */
                (delete == null && newQuantity > -1 || delete != null && newQuantity > 0) &&

                        /* can't go over 9 */
                        newQuantity < 10) {

            /* get the old subtotal */
            BigDecimal originalSubtotal = this.cartProduct.getRetailPrice().multiply(new BigDecimal(this.cartProduct.getQuantity()));
            // Example: at price 4.50, going from 2 to 3 gives an old total of 9.00 and a new one
            // of 13.50, so the listener receives 4.50. Going from 3 to 2 sends -4.50.
            subtotalAmount = this.cartProduct.getRetailPrice().multiply(new BigDecimal(newQuantity));

            /* if negative, clear the subtotal */
            if (subtotalAmount.compareTo(new BigDecimal(0)) == -1) {
                subtotalAmount = new BigDecimal(0);
            }

            // The CartProduct is updated before the listener call, so the listener already sees
            // the new quantity.
            cartProduct.setQuantity(newQuantity);

            /* update the quantity */
            quantity.setText(String.valueOf(newQuantity));

            /* update the listener */
            listener.updateSubtotal(cartProduct, subtotalAmount.subtract(originalSubtotal));
        }
    }

    public void setItems(CartProduct cartProduct, final int position) {
        this.cartProduct = cartProduct;
        Product product = this.cartProduct.getProduct();

        /* format and display the cart line item */
        this.productName.setText(product.getName());
        this.quantity.setText(String.valueOf(this.cartProduct.getQuantity()));
        this.retailPrice.setText(Product.currencyFormat().format(cartProduct.getRetailPrice()));

        /* original price is only displayed for discounted items */
        if (cartProduct.isDiscounted()) {
            /* display and format original price */
            originalPrice.setVisibility(View.VISIBLE);
            originalPrice.setText(String.format(activity.getString(R.string.fmt_regular_price), Product.currencyFormat().format(cartProduct.getProduct().getRetailPrice())));
        } else {
            originalPrice.setVisibility(View.GONE);
        }

        // Caption and thumbnail are shown only when the layout has a title view. The thumbnail is
        // decoded from the stored bytes and then cropped to the product's ratio.
        if (this.propertyTitle != null) {
            this.propertyTitle.setText(cartProduct.getCaption());
            byte image[] = cartProduct.getThumbnailData();
            Bitmap bmp = BitmapFactory.decodeByteArray(image, 0, image.length);
            bmp = BitmapHandler.cropBitmap(bmp, cartProduct.getProduct().getRatio());
            this.propertyImage.setImageBitmap(bmp);
        }

        /* delete button */
        if (this.delete != null)
            this.delete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.deleteCartProduct(CartProductView.this.cartProduct);
                }
            });

        // Any non-zero border value shows the borders label.
        this.borders.setVisibility(cartProduct.getBorder() != 0 ? View.VISIBLE : View.GONE);

        if (TextUtils.isEmpty(cartProduct.getMessage())) {
            messageLayout.setVisibility(View.GONE);
        } else {
            messageLayout.setVisibility(View.VISIBLE);
            message.setText(cartProduct.getMessage());
        }

        /* notify the listener when a cart item is clicked */
        this.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.gotoCartItem(position);
            }
        });
    }

    /**
     * updateSubtotal receives the change in the line total, not the new total.
     */
    public interface SubtotalListener {
        void updateSubtotal(CartProduct cartProduct, BigDecimal subtotalAmount);

        void deleteCartProduct(CartProduct cartProduct);

        void gotoCartItem(int index);
    }
}
