/*
 * Starts a cast session under Robolectric and checks that PhotopiaMain casts nothing when signed
 * out or with Wi-Fi off. Each test opens the main activity on the Recent feed through start, which
 * keeps the controller that tearDown later ends along with the cast session. A test starts the
 * session on a made-up device, settles briefly, checks the alert or the login dialog the activity
 * shows, then asserts that the feed's cast controls stay hidden and no media was loaded.
 */
package com.calvero.voyage.photopia.cast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Fragment;
import android.content.Context;
import android.net.wifi.WifiManager;
import android.view.View;

import com.calvero.voyage.Await;
import com.calvero.voyage.SignIn;
import com.calvero.voyage.account.PhotopiaBlurLoginDialog;
import com.calvero.voyage.photopia.R;
import com.calvero.voyage.photopia.ui.activity.PhotopiaMain;
import com.calvero.voyage.photopia.ui.fragment.BasePhotoScrollFragment;
import com.calvero.voyage.store.Credentials;
import com.calvero.voyage.store.Prefs;
import com.calvero.voyage.ui.Alert;
import com.google.android.gms.cast.CastDevice;
import com.google.android.gms.cast.framework.CastContext;
import com.google.android.gms.cast.framework.CastSession;
import com.google.android.gms.cast.framework.SessionManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import stubs.server.ReplacementServer;

/** No casting when signed out or off Wi-Fi: a TV session that starts then casts nothing. */
@RunWith(RobolectricTestRunner.class)
public class PhotopiaChromecastManagerTest {

    /**
     * Set by start; tearDown uses it, so every test must call start.
     */
    private ActivityController<PhotopiaMain> controller;

    @Before
    public void setUp() {
        ReplacementServer.start();
        // Saved before the activity opens, so it starts on the Recent feed.
        Prefs.saveLastShowStateSelected("Recent");
    }

    @After
    public void tearDown() {
        // Ends any session left by the test, then takes the activity through pause, stop and
        // destroy.
        sessions().endCurrentSession(true);
        controller.pause().stop().destroy();
    }

    @Test
    public void offWifiOnlyAnAlertIsShown() throws Exception {
        PhotopiaMain main = start();
        SignIn.as(main, "ava", "secret9");
        ((WifiManager) RuntimeEnvironment.getApplication().getSystemService(Context.WIFI_SERVICE)).setWifiEnabled(false);

        // Wi-Fi is turned off while signed in, so the alert is the only reason nothing casts.
        CastSession session = sessions().startSession(new CastDevice("tv-w", "Hall TV"));
        // Gives the activity time to react to the new session before checking.
        Await.settle(200);
        assertEquals(main.getString(R.string.enableWifi), alertMessage(main));
        assertNothingCast(main, session);
    }

    @Test
    public void signedOutTheLoginIsAskedForFirst() throws Exception {
        // Signs out before the activity starts, so the session begins with no member.
        Credentials.eraseCredentials();
        PhotopiaMain main = start();

        CastSession session = sessions().startSession(new CastDevice("tv-s", "Study TV"));
        Await.settle(200);
        Fragment dialog = main.getFragmentManager().findFragmentByTag("dialog");
        // The dialog itself goes in the message so a failure shows what was found under the tag.
        assertTrue(String.valueOf(dialog), dialog instanceof PhotopiaBlurLoginDialog);
        assertEquals(main.getString(R.string.loginToCast), dialog.getArguments().getString("title"));
        assertNothingCast(main, session);
    }

    private PhotopiaMain start() {
        controller = Robolectric.buildActivity(PhotopiaMain.class).setup();
        PhotopiaMain main = controller.get();
        // Waits until a photo-scroll fragment holds content_frame and its view exists, since the
        // checks read its cast controls.
        Await.until("the feed", () -> feed(main) != null && feed(main).getView() != null);
        return main;
    }

    private static Fragment feed(PhotopiaMain main) {
        Fragment f = main.getFragmentManager().findFragmentById(R.id.content_frame);
        return f instanceof BasePhotoScrollFragment ? f : null;
    }

    private static void assertNothingCast(PhotopiaMain main, CastSession session) {
        assertEquals(View.GONE, feed(main).getView().findViewById(R.id.castControlsContainer).getVisibility());
        // Pushes a status update first, so the check sees any media the app set on the session.
        session.getRemoteMediaClient().notifyStatusUpdated();
        assertNull(session.getRemoteMediaClient().getMediaInfo());
    }

    private static String alertMessage(PhotopiaMain main) {
        Fragment alert = main.getFragmentManager().findFragmentByTag("alert");
        // Null when no Alert is shown under the tag "alert".
        return alert instanceof Alert ? alert.getArguments().getString("message") : null;
    }

    private static SessionManager sessions() {
        return CastContext.getSharedInstance(RuntimeEnvironment.getApplication()).getSessionManager();
    }
}
