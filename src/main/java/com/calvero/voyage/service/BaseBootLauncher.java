/*
 * Base class for broadcast receivers that pass each broadcast to a subclass. It also has helpers
 * that schedule one wake-up alarm, which after a delay broadcasts the pending-updates check to
 * CheckPendingUpdatesReceiver.
 */
package com.calvero.voyage.service;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.calvero.voyage.Constants;
import com.calvero.voyage.Voyage;

public abstract class BaseBootLauncher extends BroadcastReceiver implements Constants {
    private static final String TAG = "BaseBootLauncher";
    private static final long ALARM_DELAY = 1000 * 60 * 5; /* 5 minutes */
    private static final long SHORT_ALARM_DELAY = 1000 * 60; /* 1 minute */

    @Override
    public void onReceive(Context context, Intent intent) {
        actOnReceive(context);
    }

    protected abstract void actOnReceive(Context context);

    public static void startAlarmForPendingUpdates(Context context, long interval) {
        Intent alarmIntent = new Intent(context, CheckPendingUpdatesReceiver.class);
        alarmIntent.setAction(CheckPendingUpdatesReceiver.ACTION_CHECK_PENDING_UPDATES);
        // FLAG_CANCEL_CURRENT with the same request code and intent cancels any earlier pending
        // intent, so each call replaces the previous alarm rather than adding another one.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0, alarmIntent, PendingIntent.FLAG_CANCEL_CURRENT);
        // RTC_WAKEUP counts from wall-clock time and wakes the device; for example an interval of
        // 60000 fires one minute from now.
        Voyage.getAlarmManager().set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + interval, pendingIntent);
    }

    public static void startAlarmForPendingUpdates(Context context) {
        startAlarmForPendingUpdates(context, ALARM_DELAY);
    }

    public static void startShortDelayAlarmForPendingUpdates(Context context) {
        startAlarmForPendingUpdates(context, SHORT_ALARM_DELAY);
    }
}
