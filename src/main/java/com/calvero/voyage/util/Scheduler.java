/*
 * Wraps an Android Handler to post or cancel Runnables, with posting and cancelling synchronized
 * on the instance.
 */
package com.calvero.voyage.util;

import android.os.Handler;
import android.os.Looper;

public class Scheduler {
    private final static String TAG = "Scheduler";

    private Handler scheduler;

    public synchronized void cancelSchedule(Runnable action) {
        scheduler.removeCallbacks(action);
    }

    /**
     * Binds to the calling thread's looper, so that thread must already have one.
     */
    public Scheduler() {
        scheduler = new Handler();
    }

    public Scheduler(boolean mainThread) {
        // Binds to the main looper, so actions run on the UI thread whichever thread schedules
        // them.
        scheduler = new Handler(Looper.getMainLooper());
    }

    public synchronized void schedule(Runnable action, long delay) {
        if (delay == 0) {
            scheduler.post(action);
        } else {
            scheduler.postDelayed(action, delay);
        }
    }
}
