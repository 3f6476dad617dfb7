/*
 * Pairs a receiver filter for the cart-created action with a static getIntent() that builds a bare
 * intent carrying that same action, so the two always match.
 */
package com.calvero.voyage.content;

import android.content.Intent;
import android.content.IntentFilter;

public class CartCreatedIntentFilter extends IntentFilter {

    private static final String CART_CREATED_ACTION = "com.calvero.voyage.CART_CREATED";

    public CartCreatedIntentFilter() {
        super(CART_CREATED_ACTION);
    }

    public static Intent getIntent() {
        Intent intent = new Intent();
        intent.setAction(CART_CREATED_ACTION);
        return intent;
    }

}
