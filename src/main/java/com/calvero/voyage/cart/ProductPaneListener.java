/*
 * Callbacks a product pane uses to report a product click, and a product selection tied to a trip
 * post.
 */
package com.calvero.voyage.cart;

import com.calvero.voyage.model.TripPost;
import com.calvero.voyage.store.Product;

public interface ProductPaneListener {
    void productClicked(Product product);
    void productSelected(TripPost tripPost, Product product);
}
