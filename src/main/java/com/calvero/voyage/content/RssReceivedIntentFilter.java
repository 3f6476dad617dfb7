/*
 * Pairs a receiver filter for the RSS-received action with a static getIntent() that builds a bare
 * intent with the same action.
 */
package com.calvero.voyage.content;

import android.content.Intent;
import android.content.IntentFilter;

public class RssReceivedIntentFilter extends IntentFilter {

    private static final String RSS_RECEIVED_ACTION = "com.calvero.voyage.RSS_RECEIVED";

    public RssReceivedIntentFilter() {
        super(RSS_RECEIVED_ACTION);
    }

    public static Intent getIntent() {
        Intent intent = new Intent();
        intent.setAction(RSS_RECEIVED_ACTION);
        return intent;
    }


}
