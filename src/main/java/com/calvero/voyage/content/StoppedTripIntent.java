/*
 * A broadcast with the stopped-trip action and no extras; StoppedTripIntentFilter matches it
 * through the shared constant.
 */
package com.calvero.voyage.content;

import android.content.Intent;

public class StoppedTripIntent extends Intent {

    public static final String STOPPED_TRIP_NOTIFICATION = "com.calvero.voyage.STOPPED_TRIP";

    public StoppedTripIntent() {
        super(STOPPED_TRIP_NOTIFICATION);
    }

}
