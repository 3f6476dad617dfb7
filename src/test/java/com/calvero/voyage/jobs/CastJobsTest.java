/*
 * Robolectric tests of casting a feed to a TV. A fake TV is made visible by adding a media route
 * built from a CastDevice, and each test removes that route again when it ends. The first test
 * signs in on the Featured feed, picks the TV from the cast button and checks the cast session,
 * the playlist loaded on the receiver, the on-screen controls and a message sent from them. The
 * second test starts the cast controller service from its intent and watches the broadcasts it
 * sends. feed and content are package-private helpers.
 */
package com.calvero.voyage.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.Fragment;
import android.app.Notification;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.support.v7.media.MediaControlIntent;
import android.support.v7.media.MediaRouter;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.calvero.voyage.Await;
import com.calvero.voyage.SignIn;
import com.calvero.voyage.cast.CastControllerService;
import com.calvero.voyage.cast.CastInfo;
import com.calvero.voyage.cast.CastMonitorState;
import com.calvero.voyage.cast.PlayList;
import com.calvero.voyage.content.CastControllerBroadcastIntent;
import com.calvero.voyage.content.CastControllerBroadcastIntentFilter;
import com.calvero.voyage.model.TripPost;
import com.calvero.voyage.photopia.R;
import com.calvero.voyage.photopia.ui.activity.PhotopiaMain;
import com.calvero.voyage.photopia.ui.fragment.BasePhotoScrollFragment;
import com.calvero.voyage.store.Credentials;
import com.calvero.voyage.store.Prefs;
import com.calvero.voyage.store.Trip;
import com.google.android.gms.cast.Cast;
import com.google.android.gms.cast.CastDevice;
import com.google.android.gms.cast.MediaInfo;
import com.google.android.gms.cast.framework.CastContext;
import com.google.android.gms.cast.framework.CastSession;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.List;

import stubs.server.ReplacementServer;

/** Casting a feed to a TV, and the cast controller service. */
@RunWith(RobolectricTestRunner.class)
public class CastJobsTest {

    @Before
    public void setUp() {
        // A fresh server is started for each test, before any activity signs in.
        ReplacementServer.start();
    }

    // Signed in, on Wi-Fi, in the Featured feed: the cast button shows once a TV is known; the TV picked from it
    // gets the feed and the controls show.
    @Test
    public void castsTheFeedToTheChosenTv() throws Exception {
        ActivityController<PhotopiaMain> activity = feed("chloe", "secret15", PhotopiaMain.ShowState.Featured);
        PhotopiaMain main = activity.get();
        Menu menu = ((Toolbar) main.findViewById(R.id.toolbar)).getMenu();
        // With no TV route known yet, the cast button is hidden.
        assertFalse(menu.findItem(R.id.action_chromecast).isVisible());
        MediaRouter.RouteInfo route = tvRoute("Living Room TV");
        MediaRouter.getInstance(main).addRoute(route);
        try {
            // Rebuilding the menu and idling the main looper makes the button's visibility be
            // worked out again with the route present.
            main.invalidateOptionsMenu();
            shadowOf(Looper.getMainLooper()).idle();
            assertTrue(menu.findItem(R.id.action_chromecast).isVisible());
            menu.performIdentifierAction(R.id.action_chromecast, 0);
            // The cast button opens a picker dialog; its first item is the TV just added.
            AlertDialog picker = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
            shadowOf(picker).clickOnItem(0);
            CastSession session = CastContext.getSharedInstance(main).getSessionManager().getCurrentCastSession();
            assertEquals("Living Room TV", session.getCastDevice().getFriendlyName());
            // The cast controls sit in the content fragment's view and become visible once a
            // session starts.
            View controls = content(main).getView().findViewById(R.id.castControlsContainer);
            assertEquals(View.VISIBLE, controls.getVisibility());

            // The receiver's status on launch has the feed's playlist loaded on it.
            MediaInfo media = session.getRemoteMediaClient().getMediaInfo();
            assertEquals("playList", media.getContentId());
            JSONObject playList = media.getCustomData();
            // The playlist's type is the ordinal that matches the Featured feed this test opened.
            assertEquals(PlayList.CastInfoType.PhotopiaFeatured.ordinal(), playList.getInt("PhotopiaType"));
            // The playlist carries the signed-in user's authorization, so the receiver can make
            // requests as that user.
            assertEquals(Credentials.authorization(), playList.getString("Authorization"));

            // The controls list the TV as connected, with its play controls.
            ListView devices = (ListView) controls.findViewById(R.id.castDevices);
            // The row is built straight from the adapter, so the test does not depend on the list
            // having laid out its children.
            View row = devices.getAdapter().getView(0, null, devices);
            assertEquals("Living Room TV", ((TextView) row.findViewById(R.id.device)).getText().toString());
            assertEquals(View.VISIBLE, row.findViewById(R.id.controls).getVisibility());
            // Messages sent on the app's cast namespace; after the click, the last entry is the
            // one the play-next button sent.
            List<String> sent = Cast.CastApi.getSentMessages("urn:x-cast:com.calvero.voyage.message");
            row.findViewById(R.id.castPlayNext).performClick();
            assertEquals("next", sent.get(sent.size() - 1));
        } finally {
            // Ending the session, removing the route and tearing down the activity keep this TV
            // from showing up in later tests.
            CastContext.getSharedInstance(main).getSessionManager().endCurrentSession(true);
            MediaRouter.getInstance(main).removeRoute(route);
            activity.pause().stop().destroy();
        }
    }

    // The system starts the cast controller service from its intent; it runs in the foreground and
    // starts to connect, but its controller has no session and nothing connects it, so nothing plays.
    @Test
    public void castControllerServiceStartsFromItsIntentButNothingConnectsIt() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        MediaRouter.RouteInfo route = tvRoute("Den TV");
        MediaRouter.getInstance(app).addRoute(route);
        // Collects every broadcast sent with the controller's intent filter, in the order they
        // arrive.
        List<Intent> broadcasts = new ArrayList<>();
        app.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                broadcasts.add(intent);
            }
        }, new CastControllerBroadcastIntentFilter());

        Intent start = CastControllerService.createStartIntent(app, new Intent(app, PhotopiaMain.class), playList("Harbour lights"), "Den TV");
        // resolveService returns null unless the manifest declares a service for this intent.
        assertNotNull("not in the manifest", app.getPackageManager().resolveService(start, 0));
        ServiceController<CastControllerService> service = Robolectric.buildService(CastControllerService.class, start).create().startCommand(0, 1);
        // A foreground notification with the text "Running" shows that the service has moved
        // itself to the foreground.
        Notification running = shadowOf(service.get()).getLastForegroundNotification();
        assertEquals("Running", running.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        Await.until("connecting to the TV", () -> broadcasts.stream().anyMatch(i -> new CastControllerBroadcastIntent(i).getControllerState()
                == CastControllerBroadcastIntent.ControllerState.Connecting));
        // Leaves 200 ms for any now-playing state to arrive after the service started connecting.
        Await.settle(200);
        // null means no broadcast ever reported a state for Den TV.
        assertNull(playing(broadcasts, "Den TV"));
        service.destroy();
        MediaRouter.getInstance(app).removeRoute(route);
    }

    // --- helpers

    /** A TV as the media router finds it. */
    private static MediaRouter.RouteInfo tvRoute(String name) {
        Bundle extras = new Bundle();
        // The device id is "tv-" plus the name; the name is also the friendly name the picker and
        // controls show.
        new CastDevice("tv-" + name, name).putInBundle(extras);
        return new MediaRouter.RouteInfo(name, extras, MediaControlIntent.CATEGORY_REMOTE_PLAYBACK);
    }

    static ActivityController<PhotopiaMain> feed(String user, String password, PhotopiaMain.ShowState state) throws Exception {
        // Saving the show state before building the activity makes the activity open on that feed.
        Prefs.saveLastShowStateSelected(state.name());
        ActivityController<PhotopiaMain> activity = Robolectric.buildActivity(PhotopiaMain.class).setup();
        PhotopiaMain main = activity.get();
        SignIn.as(main, user, password);
        // The feed counts as ready once the content fragment is a BasePhotoScrollFragment and has
        // its view.
        Await.until("the " + state + " feed", () -> content(main) instanceof BasePhotoScrollFragment && content(main).getView() != null);
        return activity;
    }

    static Fragment content(PhotopiaMain main) {
        return main.getFragmentManager().findFragmentById(R.id.content_frame);
    }

    private static ArrayList<CastInfo> playList(String tripName) {
        Trip trip = new Trip();
        trip.setTripName(tripName);
        TripPost post = new TripPost();
        post.Caption = "Boats at dusk";
        post.ImageHref = "https://www.server.example/img/p1.jpg";
        ArrayList<CastInfo> list = new ArrayList<>();
        // A playlist of one item: a trip with this name, and a post with a caption and an image
        // link.
        list.add(new CastInfo(trip, post));
        return list;
    }

    /** Whether the last now-playing broadcast for the device says it runs, or null before one came. */
    private static Boolean playing(List<Intent> broadcasts, String device) {
        Boolean result = null;
        // Iterates over a copy so that broadcasts arriving during the loop can't change the list
        // underneath it.
        for (Intent i : new ArrayList<>(broadcasts)) {
            CastControllerBroadcastIntent b = new CastControllerBroadcastIntent(i);
            if (b.getThreadStates() != null) {
                for (CastMonitorState s : b.getThreadStates()) {
                    // Later broadcasts overwrite earlier ones, so the last state reported for the
                    // device is the one returned.
                    if (device.equals(s.getDevice())) result = s.isRunning();
                }
            }
        }
        return result;
    }
}
