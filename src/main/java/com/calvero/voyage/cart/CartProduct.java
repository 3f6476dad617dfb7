/*
 * Value holder for one cart line: a Product plus quantity, border, local cart id, caption,
 * thumbnail bytes, optional image path, retail price and message. It is filled either from a
 * stored Cart row, copying its line-item values, or from a product, price and message with
 * quantity 1. Callers read and update the values through getters and setters. Retail price and
 * image path have no setter.
 */
package com.calvero.voyage.cart;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.calvero.voyage.store.Cart;
import com.calvero.voyage.store.Product;

import java.math.BigDecimal;

/**
 * CartProduct holds a Product together with the line item values
 * copied from a Cart in the local database.
 */
public class CartProduct {
    private Product product;
    private int quantity;
    private int border;
    private int cartID;
    private String caption;
    private byte[] thumbnailData;
    private String imagePath;
    /**
     * Starts at zero, but both constructors replace it; the second uses the caller's non-null
     * price.
     */
    private BigDecimal retailPrice = new BigDecimal(0);
    private String message;

    public CartProduct(Product product, Cart cart) {
        this.product = product;
        quantity = cart.getQuantity();
        border = cart.getBorder();
        cartID = cart.getLocalID();
        caption = cart.getCaption();
        thumbnailData = cart.getThumbnailData();
        retailPrice = cart.getRetailPrice();
        setMessage(cart.getMessage());

        // imagePath stays null when the cart row has none, so hasImagePath then returns false.
        if (cart.hasImagePath())
            imagePath = cart.getImagePath();
    }

    /**
     * border and cartID stay 0, while caption, thumbnail and image path stay null.
     */
    public CartProduct(@NonNull Product product, @NonNull BigDecimal retailPrice, String message) {
        this.product = product;
        this.quantity = 1;
        this.retailPrice = retailPrice;

        // A null or empty message leaves the field null instead of storing an empty string.
        if (!TextUtils.isEmpty(message))
            setMessage(message);
    }

    /**
     * Always false, so CartProductView never shows the original price for these items.
     */
    public boolean isDiscounted() {
        return false;
    }

    public Product getProduct() {
        return product;
    }

    public void setProduct(Product product) {
        this.product = product;
    }

    public int getQuantity() {
        return quantity;
    }

    public void setQuantity(int quantity) {
        this.quantity = quantity;
    }

    public int getBorder() {
        return border;
    }

    public void setBorder(int border) {
        this.border = border;
    }

    public int getCartID() {
        return cartID;
    }

    public void setCartID(int cartID) {
        this.cartID = cartID;
    }

    public String getCaption() {
        return caption;
    }

    public void setCaption(String caption) {
        this.caption = caption;
    }

    public byte[] getThumbnailData() {
        return thumbnailData;
    }

    public void setThumbnailData(byte[] thumbnailData) {
        this.thumbnailData = thumbnailData;
    }

    public BigDecimal getRetailPrice() {
        return retailPrice;
    }

    public String getImagePath() {
        return imagePath;
    }

    public boolean hasImagePath() {
        return !TextUtils.isEmpty(imagePath);
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    @Override
    public String toString() {
        // A null thumbnail is reported as size 0, but getProduct must not be null here.
        return " CartID:" + getCartID() + " Caption:" + getCaption() + " Message:" + getMessage() + " Thumbnail size:" + (getThumbnailData() != null ? getThumbnailData().length : 0) + " Product:" + getProduct().toString() + " Quantity:" + getQuantity() + " Border:" + getBorder() + " RetailPrice:" + Product.currencyFormat().format(getRetailPrice());
    }
}
