/*
 * Drives the app's background work end to end under Robolectric against a replacement server, then
 * reads the server's store to check what arrived. There are four tests: a boot broadcast sending a
 * pending post, an alarm broadcast flushing an offline trip, a GPS trip run through the
 * controller, and the RSS service. Robolectric does not run the services the app asks to start, so
 * runStartedServices and runStartedService build and start them by hand after each trigger. The
 * serverPost, serverTrip and serverPoints helpers search the store's lists under the store's lock.
 */
package com.calvero.voyage.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;

import com.calvero.voyage.Await;
import com.calvero.voyage.SignIn;
import com.calvero.voyage.content.RssReceivedIntentFilter;
import com.calvero.voyage.photopia.ui.activity.PhotopiaMain;
import com.calvero.voyage.service.CheckPendingUpdatesReceiver;
import com.calvero.voyage.service.ReadRssService;
import com.calvero.voyage.service.TripMonitor;
import com.calvero.voyage.service.TripMonitorController;
import com.calvero.voyage.store.Credentials;
import com.calvero.voyage.store.GPS;
import com.calvero.voyage.store.Post;
import com.calvero.voyage.store.RssItem;
import com.calvero.voyage.store.Trip;
import com.calvero.voyage.task.CreateTripTask;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowPowerManager;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.stream.Collectors;

import stubs.server.ReplacementServer;
import stubs.server.Store;

/** Pending-upload sync at boot and by alarm, GPS trip recording, the RSS feed. */
@RunWith(RobolectricTestRunner.class)
public class BackgroundJobsTest {

    private Application app;

    @Before
    public void setUp() {
        // Starts the replacement server before each test so every sign-in and upload below has
        // somewhere to go.
        ReplacementServer.start();
        app = RuntimeEnvironment.getApplication();
        // The framework's clock dates new rows; it starts near 1970 under Robolectric.
        android.os.SystemClock.setCurrentTimeMillis(System.currentTimeMillis());
    }

    // Boot: the system's boot broadcast starts the upload service, which sends the pending post.
    @Test
    public void bootSendsThePendingPost() throws Exception {
        // The post is saved locally only after sign-in, so it belongs to this member when the
        // upload service sends it.
        signIn("ben", "secret12");
        // A random UUID in the caption makes serverPost find this test's post and no other.
        String caption = "Harbour at boot " + UUID.randomUUID();
        new Post(caption, "Masts in the fog", "harbour", null, true, false, false, null, 0).insertOrUpdate();

        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        // The broadcast only queues a service start; this runs whatever the receivers asked for.
        runStartedServices();

        Await.until("the post on the server", () -> serverPost(caption) != null);
        Await.until("the post marked synced", () -> Post.getPostToSync().isEmpty());
        // The post must reach the server attributed to member 12.
        assertEquals(12, serverPost(caption).get("MemberID").getAsInt());
    }

    // Alarm: a trip recorded offline, its GPS points and its post reach the server; the alarm is re-armed.
    @Test
    public void alarmSendsTheOfflineTripWithItsPointsAndPost() throws Exception {
        signIn("chloe", "secret15");
        Trip trip = Trip.createTrip(null, "Coast walk " + UUID.randomUUID(), "Cliffs and coves");
        trip.insertOrUpdate();
        // The trip is started offline, so it, its two points and its post all stay local until the
        // alarm's flush.
        trip.startOffline();
        // The second fix is one minute after the first; the post carries the same coordinates and
        // time as that second fix.
        GPS.addGPS(trip, location(50.10, -5.10, 0), true);
        GPS.addGPS(trip, location(50.11, -5.11, 1), false);
        String caption = "Cove " + UUID.randomUUID();
        new Post(caption, "Blue water", trip, location(50.11, -5.11, 1), 10f, null, Post.PostTypes.TripFlag).insertOrUpdate();
        // Clears earlier alarms so the later peek can only see the alarm set by the flush.
        shadowOf(alarms()).getScheduledAlarms().clear();

        // setPackage makes this an explicit in-app broadcast addressed to
        // CheckPendingUpdatesReceiver's action.
        Intent alarm = new Intent(CheckPendingUpdatesReceiver.ACTION_CHECK_PENDING_UPDATES).setPackage(app.getPackageName());
        app.sendBroadcast(alarm);
        runStartedServices();

        Await.until("the trip on the server", () -> serverTrip(trip.getTripName()) != null);
        JsonObject serverTrip = serverTrip(trip.getTripName());
        // Waits for the post, both points and empty local queues for posts, GPS and trips, so
        // nothing is left to sync.
        Await.until("the post and points sent", () -> serverPost(caption) != null && serverPoints(serverTrip).size() == 2
                && !Post.hasPostToSync() && !GPS.hasGPSToSync() && !Trip.hasTripsToSync());
        // The server post must link to the server trip through its _TripUUID.
        assertEquals(serverTrip.get("TripUUID").getAsString(), serverPost(caption).get("_TripUUID").getAsString());
        // The flush, done, sets the alarm again a minute on.
        Await.until("the alarm re-armed", () -> shadowOf(alarms()).peekNextScheduledAlarm() != null);
        // Milliseconds until the re-armed alarm fires; for example, an alarm due at now + 60000
        // gives 60000, which still passes.
        long due = shadowOf(alarms()).peekNextScheduledAlarm().triggerAtTime - System.currentTimeMillis();
        assertTrue(String.valueOf(due), due > 0 && due <= 60000);
        // The flush must have cleared its in-progress flag once it finished.
        assertFalse(Credentials.syncInProgress());
    }

    // A trip started through the controller records the location manager's fixes and stops on request.
    @Test
    public void recordsAGpsTripFromStartToStop() throws Exception {
        PhotopiaMain main = signIn("dev", "secret21");
        // The fine-location permission and an enabled GPS provider are both in place before the
        // monitor starts.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        LocationManager locationManager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);

        // What a start-trip screen does: create the trip on the server, then start the monitor.
        Trip trip = Trip.createTrip(null, "River walk " + UUID.randomUUID(), "Along the river");
        trip.insertOrUpdate();
        // The callback ignores its started and member arguments and starts the monitor whatever
        // the server answered.
        new CreateTripTask(main, trip, (started, member) -> TripMonitorController.getController().startMonitor(true), null, "Starting")
                .execute(trip.getPostParameters());
        Await.until("the trip on the server", () -> serverTrip(trip.getTripName()) != null);
        JsonObject serverTrip = serverTrip(trip.getTripName());
        // Asserts that TripMonitor was the next service the app started, then builds it with start
        // id 1.
        ServiceController<TripMonitor> monitor = runStartedService(TripMonitor.class);
        Notification running = shadowOf(monitor.get()).getLastForegroundNotification();
        // While recording, the monitor runs in the foreground with the Running string as its
        // notification text.
        assertEquals(app.getString(com.calvero.voyage.R.string.Running), running.extras.getCharSequence(Notification.EXTRA_TEXT).toString());

        // The two fixes are six minutes and 0.01 degrees apart in each axis, so they reach the
        // server as two distinct latitudes.
        shadowOf(locationManager).simulateLocation(location(47.37, 8.54, 0));
        shadowOf(locationManager).simulateLocation(location(47.38, 8.55, 6));
        // Each fix starts its own upload thread, and two threads may both send a point: count places.
        Await.until("two points on the server", () -> serverPoints(serverTrip).stream().map(p -> p.get("Latitude")).distinct().count() == 2);

        // Binds the running monitor's binder to its component, so the controller's stop reaches
        // this instance instead of a new one.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, TripMonitor.class), monitor.get().onBind(null));
        TripMonitorController.getController().stopMonitor();
        Await.until("the trip stopped on the server", () -> "Stopped".equals(serverTrip.get("TripState").getAsString()));
        Await.until("the monitor stopping itself", () -> shadowOf(monitor.get()).isStoppedBySelf());
        assertTrue(shadowOf(monitor.get()).isForegroundStopped());
        // Stopping must leave the stopped flag in Credentials set and no GPS points waiting to
        // sync.
        assertTrue(Credentials.isStopped());
        assertFalse(GPS.hasGPSToSync());
        monitor.destroy();
    }

    // The RSS service reads the blog feed, stores its items with their pages' images, and says so.
    @Test
    public void rssServiceStoresTheFeedItems() throws Exception {
        // A one-element array, because the anonymous receiver can only change a captured
        // variable's contents.
        int[] received = {0};
        app.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                received[0]++;
            }
        }, new RssReceivedIntentFilter());
        Intent intent = new Intent(app, ReadRssService.class);
        // A null resolve means the manifest does not declare the service.
        assertNotNull("not in the manifest", app.getPackageManager().resolveService(intent, 0));

        Robolectric.buildService(ReadRssService.class, intent).create().startCommand(0, 1);
        // The count is taken once a wake lock exists and has been released, to prove the items
        // were stored while the device was held awake.
        Await.until("the wake lock let go", () -> ShadowPowerManager.getLatestWakeLock() != null
                && !ShadowPowerManager.getLatestWakeLock().isHeld());
        int storedAwake = RssItem.getAll().size();
        // Exactly one RssReceived broadcast is expected per read.
        Await.until("the RssReceived broadcast", () -> received[0] == 1);

        List<RssItem> items = RssItem.getAll();
        Store store = ReplacementServer.store();
        assertEquals("stored while the device was kept awake", store.blog.size(), storedAwake);
        for (int n = 0; n < store.blog.size(); n++) {
            String title = store.blog.get(n).get("title").getAsString();
            RssItem item = items.stream().filter(i -> title.equals(i.getTitle())).findFirst().orElse(null);
            assertNotNull(title, item);
            assertEquals(store.blog.get(n).get("description").getAsString(), item.getDescription());
            // Item n of the blog store maps to link /blog/n and image /img/bn.jpg; for example, n
            // = 2 gives /blog/2 and /img/b2.jpg.
            assertEquals("https://feed.example/blog/" + n, item.getLink());
            assertEquals("https://feed.example/img/b" + n + ".jpg", item.getImageHref());
        }
        // An equal count shows that the feed's channel title was not stored as an extra item.
        assertEquals("the channel's own title is no item", store.blog.size(), items.size());
    }

    // --- helpers

    private static PhotopiaMain signIn(String user, String password) throws Exception {
        // setup() takes the activity through create, start and resume before the sign-in.
        PhotopiaMain main = Robolectric.buildActivity(PhotopiaMain.class).setup().get();
        SignIn.as(main, user, password);
        return main;
    }

    /** Plays the system: runs each service the app asked to start. */
    private void runStartedServices() throws Exception {
        // Drains the queue of started services in request order, giving them start ids 1, 2 and so
        // on, so a service that starts another is also run.
        Await.settle(100);
        Intent intent;
        int id = 1;
        while ((intent = shadowOf(app).getNextStartedService()) != null) {
            @SuppressWarnings("unchecked")
            Class<? extends Service> type = (Class<? extends Service>) Class.forName(intent.getComponent().getClassName());
            Robolectric.buildService(type, intent).create().startCommand(0, id++);
        }
    }

    private <T extends Service> ServiceController<T> runStartedService(Class<T> type) {
        Await.settle(100);
        // Takes only the next queued start, and fails if none is queued or if it is for another
        // service.
        Intent intent = shadowOf(app).getNextStartedService();
        assertNotNull(type.getSimpleName() + " was not started", intent);
        assertEquals(new ComponentName(app, type), intent.getComponent());
        return Robolectric.buildService(type, intent).create().startCommand(0, 1);
    }

    /**
     * Looks up the same AlarmManager whose shadow the alarm test clears and peeks.
     */
    private AlarmManager alarms() {
        return (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
    }

    private static Location location(double latitude, double longitude, int minutes) {
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        location.setAccuracy(10f);
        // The wall time and the elapsed-realtime nanos move together, so a fix at minutes = 6 is
        // 360000 ms later in wall time and 360000000000 ns later in elapsed time.
        location.setTime(System.currentTimeMillis() + minutes * 60000L);
        location.setElapsedRealtimeNanos(android.os.SystemClock.elapsedRealtimeNanos() + minutes * 60000000000L);
        return location;
    }

    private static JsonObject serverPost(String caption) {
        Store store = ReplacementServer.store();
        // The read holds the store's lock, so it does not interleave with other code that locks
        // the same object.
        synchronized (store) {
            // Rows without a Caption are skipped, and the first match in list order is returned,
            // or null if none matches.
            return store.posts.stream().filter(p -> p.has("Caption") && caption.equals(p.get("Caption").getAsString())).findFirst().orElse(null);
        }
    }

    private static JsonObject serverTrip(String name) {
        Store store = ReplacementServer.store();
        synchronized (store) {
            // Rows without a TripName are skipped, and the first match is returned, or null.
            return store.trips.stream().filter(t -> t.has("TripName") && name.equals(t.get("TripName").getAsString())).findFirst().orElse(null);
        }
    }

    private static List<JsonObject> serverPoints(JsonObject trip) {
        Store store = ReplacementServer.store();
        synchronized (store) {
            // Matches points by the server's numeric TripID. The list is built while the lock is
            // held, so the caller can read it after the lock is released.
            return new ArrayList<>(store.gps.stream().filter(g -> g.get("TripID").getAsInt() == trip.get("TripID").getAsInt())
                    .collect(Collectors.toList()));
        }
    }
}
