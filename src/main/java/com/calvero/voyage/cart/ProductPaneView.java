/*
 * Contract for a product pane that creates its own view and takes a product list for a trip post.
 * It selects by category or position and reports events to a ProductPaneListener.
 */
package com.calvero.voyage.cart;

import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.calvero.voyage.model.TripPost;
import com.calvero.voyage.store.Product;

import java.util.List;

public interface ProductPaneView {
    View createView(LayoutInflater inflater, ViewGroup container);
    int getLastSelectedProductPosition();
    void selectCategory(String category);
    void selectProduct(int position);
    void selectProductPosition(int position);
    void setProductSelectedListener(ProductPaneListener productListener);
    /**
     * categoryFilter may be null.
     */
    void setProducts(TripPost tripPost, List<Product> products, @Nullable String categoryFilter);
}
