/*
 * Tests the pending-update check. Any single unsynced post, trip or GPS row must make it return
 * true and start the trip monitor with a flush request. Offline, it must instead schedule itself
 * again by alarm in five minutes. Before each test, setUp marks every row synced and drains
 * started services, so each assertion sees only what the current check did.
 */
package com.calvero.voyage.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.net.ConnectivityManager;

import com.calvero.voyage.content.TripMonitorIntent;
import com.calvero.voyage.store.GPS;
import com.calvero.voyage.store.Post;
import com.calvero.voyage.store.Trip;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

import java.util.UUID;

/** What counts as pending, and the alarm set again while offline. */
@RunWith(RobolectricTestRunner.class)
public class CheckPendingUpdatesReceiverTest {

    /**
     * Application context shared by the check, the shadow service queue and the system services.
     */
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // Rows left unsynced by earlier tests would count as pending, so they are cleared first.
        markAllSynced();
        // Services started before the test are drained from the shadow queue so the next read sees
        // only what the check starts.
        while (shadowOf(app).getNextStartedService() != null) {
            // drop what earlier set-up started
        }
    }

    @Test
    public void eachKindOfPendingRowAloneStartsTheFlush() {
        // With nothing pending the check returns false and starts no service.
        assertFalse(CheckPendingUpdatesReceiver.checkPendingUpdates(app));
        assertNull(shadowOf(app).getNextStartedService());

        // A new local post row is the first kind tested; assertFlushStarted then marks it synced
        // so the trip below is checked alone.
        new Post("Pending", "", "", null, true, false, false, null, 0).insertOrUpdate();
        assertFlushStarted();

        Trip trip = Trip.createTrip(null, "Offline " + UUID.randomUUID(), "");
        trip.insertOrUpdate();
        // A trip started offline is the second kind of pending row.
        trip.startOffline();
        assertFlushStarted();

        // A GPS fix added to that trip is the third.
        GPS.addGPS(trip, new Location("gps"), true);
        assertFlushStarted();
    }

    @Test
    public void offlineTheAlarmIsSetAgainInFiveMinutes() {
        new Post("Pending", "", "", null, true, false, false, null, 0).insertOrUpdate();
        // Clearing the active network puts the device offline for the check.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        AlarmManager alarms = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
        // Earlier alarms are cleared so the next scheduled alarm is the one this check sets.
        shadowOf(alarms).getScheduledAlarms().clear();

        // The time is read before the call, so a valid trigger lies between now plus 300000 ms and
        // the time after the call plus 300000 ms.
        long now = System.currentTimeMillis();
        assertTrue(CheckPendingUpdatesReceiver.checkPendingUpdates(app));
        // It returns true because work is pending, yet starts no service while offline.
        assertNull(shadowOf(app).getNextStartedService());
        ShadowAlarmManager.ScheduledAlarm alarm = shadowOf(alarms).getNextScheduledAlarm();
        assertEquals(AlarmManager.RTC_WAKEUP, alarm.type);
        assertTrue(alarm.triggerAtTime >= now + 5 * 60000 && alarm.triggerAtTime <= System.currentTimeMillis() + 5 * 60000);
        // The alarm's intent must target this same receiver with the check action, so the check
        // runs again when the alarm fires.
        Intent fired = shadowOf(alarm.operation).getSavedIntent();
        assertEquals(CheckPendingUpdatesReceiver.ACTION_CHECK_PENDING_UPDATES, fired.getAction());
        assertEquals(new ComponentName(app, CheckPendingUpdatesReceiver.class), fired.getComponent());
    }

    /** The row alone counts as pending: the flush is asked of the trip monitor; then it is marked synced again. */
    private void assertFlushStarted() {
        assertTrue(CheckPendingUpdatesReceiver.checkPendingUpdates(app));
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(new ComponentName(app, TripMonitor.class), started.getComponent());
        assertTrue(new TripMonitorIntent(started).flushTripsAndPosts());
        // Marking everything synced again keeps the next row in the test counted on its own.
        markAllSynced();
    }

    /**
     * Clears the sync flag on every post, trip and GPS row reported as needing sync, writing each
     * row back through updateCurrent.
     */
    private static void markAllSynced() {
        for (Post post : Post.getPostToSync()) {
            post.setSyncRequired(false);
            post.updateCurrent();
        }
        for (Trip trip : Trip.getTripsToSync()) {
            trip.setSyncRequired(false);
            trip.updateCurrent();
        }
        for (GPS gps : GPS.getGPSToSync()) {
            gps.setSyncRequired(false);
            gps.updateCurrent();
        }
    }
}
