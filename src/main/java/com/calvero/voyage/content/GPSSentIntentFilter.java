/*
 * Pairs a filter for the GPS-sent broadcast with helpers that write and read its integer GPS id
 * extra.
 */
package com.calvero.voyage.content;

import android.content.Intent;
import android.content.IntentFilter;

public class GPSSentIntentFilter extends IntentFilter {

    private static final String GPS_SENT_ACTION = "com.calvero.voyage.GPS_SENT";
    private static final String EXTRA_GPS_ID = "gpsID";

    public GPSSentIntentFilter() {
        super(GPS_SENT_ACTION);
    }

    /**
     * An instance method, so building the intent needs a filter object.
     */
    public Intent getIntent(int gpsID) {
        Intent result = new Intent();
        result.setAction(GPS_SENT_ACTION);
        result.putExtra(EXTRA_GPS_ID, gpsID);
        return result;
    }

    public static int getGpsID(Intent intent) {
        // Returns 0 when the extra is missing.
        return intent.getIntExtra(EXTRA_GPS_ID, 0);
    }

}
