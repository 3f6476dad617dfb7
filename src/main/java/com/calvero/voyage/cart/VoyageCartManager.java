/*
 * Builds a cart entry for one product printed from a trip photo. The constructor fixes the
 * product's final price from the discount and location flag. It also copies a photo that has a URI
 * to a local file. addCartProduct then checks for a duplicate through isAlreadyInCart, adds the
 * entry, records an analytics event and marks the cart as changed.
 */
package com.calvero.voyage.cart;

import android.app.Activity;

import com.calvero.voyage.media.BitmapHandler;
import com.calvero.voyage.model.TripPost;
import com.calvero.voyage.store.Cart;
import com.calvero.voyage.store.Prefs;
import com.calvero.voyage.store.Product;
import com.calvero.voyage.util.analytics.google.GoogleAnalytics;

import java.io.File;
import java.util.ArrayList;

public class VoyageCartManager {
    private static final String TAG = "CartManager";
    private Activity activity;
    private CartProduct cartProduct;
    protected TripPost tripPost;
    protected byte[] thumbnailData;
    protected ArrayList<CartProduct> cartProducts = new ArrayList<CartProduct>();

    public VoyageCartManager(Activity activity, Product product, TripPost tripPost, byte[] thumbnailData, double discount, boolean showLocation, String caption) {
        this.activity = activity;
		// The price is computed once, here, from the constructor's discount and showLocation.
		this.cartProduct = new CartProduct(product, product.getFinalPrice(tripPost, discount, showLocation), caption);
		this.tripPost = tripPost;
		this.thumbnailData = thumbnailData;
		// When the post has a URI, its image is copied to a file and the post's image href is
		// pointed at that path. If the copy returns null, the post keeps its original reference.
		if (tripPost.hasUri()) {
			File file = BitmapHandler.copyGooglePhotoToFile(tripPost.getImageUri());
			if (file != null) {
				tripPost.setImageHrefAsFilePath(file.getAbsolutePath());
			}
		}
    }
    
    /**
     * Returns false with no side effects when a matching entry already exists. Otherwise it adds
     * the entry, tracks it and sets the cart-changed preference before returning true.
     */
    public boolean addCartProduct(boolean showLocation, boolean wholesale) {
    	if (isAlreadyInCart(showLocation)) {
    		return false;
    	} 
    	// showLocation is encoded as 1 or 0, the same encoding isAlreadyInCart searches on. The
    	// wholesale flag picks the trip post's wholesale or retail price for this product, while
    	// the last argument is always the product's own retail price.
    	Cart cart = new Cart(cartProduct.getProduct(), cartProduct.getQuantity(), cartProduct.getMessage(), tripPost, thumbnailData, showLocation ? 1 : 0,
    			wholesale ? tripPost.getWholesalePrice(cartProduct.getProduct()) : tripPost.getRetailPrice(cartProduct.getProduct()),
				cartProduct.getProduct().getRetailPrice());
		new Cart().add(cart);
		new GoogleAnalytics(activity).trackCart(TAG, "addproduct", cartProduct.getProduct().getProductID());
		Prefs.setCartChanged(true);
    	return true;
    }
    
    public boolean isAlreadyInCart(boolean showLocation) {
        // Matches on product ID, the 1/0 location flag and this trip post together.
        return new Cart().findByProductAndBorderAndProperty(cartProduct.getProduct().getProductID(), showLocation ? 1 : 0, tripPost);
    }

}
