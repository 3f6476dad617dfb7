/*
 * Lets receivers register for StoppedTripIntent broadcasts via its action constant.
 */
package com.calvero.voyage.content;

import android.content.IntentFilter;

public class StoppedTripIntentFilter extends IntentFilter {

    public StoppedTripIntentFilter() {
        super(StoppedTripIntent.STOPPED_TRIP_NOTIFICATION);
    }

}
