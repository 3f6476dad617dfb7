/*
 * Runs when the pending-updates alarm fires and sends any unsynced trips, posts and GPS records.
 */
package com.calvero.voyage.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.calvero.voyage.Voyage;
import com.calvero.voyage.store.GPS;
import com.calvero.voyage.store.Post;
import com.calvero.voyage.store.Trip;

public class CheckPendingUpdatesReceiver extends BroadcastReceiver {
    private static final String TAG = "CheckPendingUpdatesReceiver";
    public static final String ACTION_CHECK_PENDING_UPDATES = "om.calvero.voyage.CHECK_PENDING_UPDATES";

    @Override
    public void onReceive(Context context, Intent intent) {
        checkPendingUpdates(context);
    }

    /**
     * Returns false only when nothing is waiting. True means work exists, whether it was flushed
     * now or put off, and while offline each firing re-arms the five-minute alarm until the
     * network returns.
     */
    public static boolean checkPendingUpdates(Context context) {
        if (!Trip.hasTripsToSync() && !Post.hasPostToSync() && !GPS.hasGPSToSync()) {
            return false;
        } else {
            if (Voyage.isNetworkConnected()) {
                TripMonitorController.getController().flushTripsAndPosts();
            } else {
                // No network yet; try again later.
                BaseBootLauncher.startAlarmForPendingUpdates(context);
            }
        }
        return true;
    }
}
