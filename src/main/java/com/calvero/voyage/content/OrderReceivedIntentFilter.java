/*
 * Pairs a receiver filter for the order-received action with a static getIntent() that builds a
 * matching intent carrying no extras.
 */
package com.calvero.voyage.content;

import android.content.Intent;
import android.content.IntentFilter;

public class OrderReceivedIntentFilter extends IntentFilter {

    private static final String ORDER_RECEIVED_ACTION = "com.calvero.voyage.ORDER_RECEIVED";

    public OrderReceivedIntentFilter() {
        super(ORDER_RECEIVED_ACTION);
    }

    public static Intent getIntent() {
        Intent intent = new Intent();
        intent.setAction(ORDER_RECEIVED_ACTION);
        return intent;
    }

}
