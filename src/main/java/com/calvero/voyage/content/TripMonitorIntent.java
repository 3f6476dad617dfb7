/*
 * Builds explicit intents for TripMonitor using the application context from Voyage. They can be
 * flagged to flush trips and posts or to send posts, and the receiver reads those flags back
 * through the two getters.
 */
package com.calvero.voyage.content;

import android.content.Intent;

import com.calvero.voyage.Voyage;
import com.calvero.voyage.service.TripMonitor;

public class TripMonitorIntent extends Intent {

    private static final String KEY_DO_FLUSH = "doflush";
    private static final String KEY_DO_POSTS = "doposts";


    public boolean flushTripsAndPosts() {
        return getIntExtra(KEY_DO_FLUSH, 0) == 1;
    }

    public boolean sendPosts() {
        return getBooleanExtra(KEY_DO_POSTS, false);
    }

    public TripMonitorIntent(Intent i) {
        super(i);
    }

    public TripMonitorIntent() {
        super(Voyage.getContext(), TripMonitor.class);
    }

    public TripMonitorIntent(boolean doPosts) {
        this();
        // Always stores true, so sendPosts() reports true on the result.
        putExtra(TripMonitorIntent.KEY_DO_POSTS, true);
    }

    public TripMonitorIntent(int doFlush) {
        this();
        // Stores 1, the only value flushTripsAndPosts() treats as set.
        putExtra(TripMonitorIntent.KEY_DO_FLUSH, 1);
    }

}
