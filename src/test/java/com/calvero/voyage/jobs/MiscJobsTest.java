/*
 * Robolectric tests for the app's edges around the home screen: Firebase and GCM push messages and
 * what tapping their notifications opens, push-token registration, the drawer's Settings, Support
 * and About screens, the news ticker, the first-run tip, feed ads, and Answers and crash logging.
 * Push messages are delivered by building the messaging service with the system's intent and
 * running one start command. The resulting notification is then read from the shadow
 * NotificationManager under its id. Screens are reached the way a user would reach them: through
 * drawer menu actions, clicks and back presses, each followed by a wait on the content frame's
 * fragment. The results are checked both on screen and in the replacement server's store.
 */
package com.calvero.voyage.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Fragment;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.support.design.widget.NavigationView;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.calvero.voyage.Await;
import com.calvero.voyage.SignIn;
import com.calvero.voyage.account.LoginFragment;
import com.calvero.voyage.gcm.GcmIntentService;
import com.calvero.voyage.photopia.R;
import com.calvero.voyage.photopia.service.PhotopiaInstanceIdService;
import com.calvero.voyage.photopia.service.PhotopiaMessagingService;
import com.calvero.voyage.photopia.ui.activity.PhotopiaMain;
import com.calvero.voyage.photopia.ui.activity.PhotopiaMemberPhotosActivity;
import com.calvero.voyage.photopia.ui.activity.ViewProductActivity;
import com.calvero.voyage.photopia.ui.fragment.AboutFragment;
import com.calvero.voyage.photopia.ui.fragment.SettingsFragment;
import com.calvero.voyage.model.TripPost;
import com.calvero.voyage.store.Credentials;
import com.calvero.voyage.store.Prefs;
import com.calvero.voyage.ui.fragment.SupportFragment;
import com.calvero.voyage.ui.fragment.VoyageWebViewFragment;
import com.crashlytics.android.answers.Answers;
import com.google.android.gms.ads.AdView;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;

import stubs.server.ReplacementServer;

@RunWith(RobolectricTestRunner.class)
public class MiscJobsTest {
    /**
     * The id under which the tests read PhotopiaMessagingService's notification; push() returns
     * null when nothing is posted under it.
     */
    private static final int FIREBASE_NOTIFICATION_ID = 20652;

    @Before
    public void setUp() {
        // Unlike DetailJobsTest, credentials are not erased here; tests that need a member sign in
        // themselves.
        ReplacementServer.start();
    }

    private static PhotopiaMain start() {
        // Builds and resumes the home screen and lets its startup work run before the test acts.
        PhotopiaMain main = Robolectric.buildActivity(PhotopiaMain.class).setup().get();
        Await.settle(500);
        return main;
    }

    private static Fragment content(PhotopiaMain main) {
        // Null until a fragment has been placed in the content frame.
        return main.getFragmentManager().findFragmentById(R.id.content_frame);
    }

    private static void drawer(PhotopiaMain main, int itemId, Class<?> screen) {
        NavigationView nav = (NavigationView) main.findViewById(R.id.navigation_view);
        // performIdentifierAction runs the menu item's action as if the drawer item were tapped.
        nav.getMenu().performIdentifierAction(itemId, 0);
        // Waits until the frame holds an instance of the expected screen with its view created, so
        // callers can search that view straight away.
        Await.until(screen.getSimpleName(), () -> screen.isInstance(content(main)) && content(main).getView() != null);
    }

    private static NotificationManager notifications() {
        // The shadow of this manager records every notification posted, which push() and the GCM
        // test read.
        return (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
    }

    /** What the system hands PhotopiaMessagingService for a data message. */
    static Notification push(String target, String title) {
        // The target extra is "Type;id"; the type picks the sound and the screen to open, and the
        // id is the photo or member.
        Intent intent = new Intent("com.google.firebase.MESSAGING_EVENT");
        intent.putExtra("target", target);
        intent.putExtra("title", title);
        intent.putExtra("body", "from the test");
        // create() followed by startCommand(0, 1) runs the service once, as the system would for
        // one message.
        Robolectric.buildService(PhotopiaMessagingService.class, intent).create().startCommand(0, 1);
        // The shadow keeps the last notification posted under this id, so a later push in the same
        // test sees an earlier one unless the tray is cleared.
        return shadowOf(notifications()).getNotification(FIREBASE_NOTIFICATION_ID);
    }

    /**
     * The system's MESSAGING_EVENT intent for the service puts the message in the tray with its type's sound,
     * and the open PhotopiaMain fetches the new event count for its badge.
     */
    @Test
    public void pushMessageShowsItsNotification() throws Exception {
        PhotopiaMain main = start();
        SignIn.as(main, "ava", "secret9");
        // Seeds a Favorite event for member 9 at the head of the list, so the count the home
        // screen fetches goes up.
        JsonObject event = new JsonObject();
        event.addProperty("EventID", 990039);
        event.addProperty("MemberID", 9);
        event.addProperty("SourceMemberID", 12);
        event.addProperty("PropertyID", 101);
        event.addProperty("EventTypeString", "Favorite");
        event.addProperty("Created", System.currentTimeMillis());
        ReplacementServer.store().events.add(0, event);
        // Badge count before the push; the open home screen is expected to raise it after the
        // message.
        int before = Credentials.getMember().NewEventCount;

        Notification n = push("Favorite;101", "New favorite");
        assertNotNull(n);
        assertEquals("New favorite", shadowOf(n).getContentTitle().toString());
        // Favorite messages use the raw favorite sound, named as an android.resource URI with the
        // package name.
        assertEquals("android.resource://com.calvero.voyage.photopia/" + R.raw.favorite, n.sound.toString());
        Await.until("badge count", () -> Credentials.getMember().NewEventCount > before);
    }

    /** Tapping a comment notification opens PhotopiaMain, which opens the photo with its comments. */
    @Test
    public void openingACommentNotificationShowsThePhotoAndComments() {
        Notification n = push("Comment;104", "New comment");
        // getSavedIntent gives the intent that tapping the notification would launch.
        Intent tap = shadowOf(n.contentIntent).getSavedIntent();
        ActivityController<PhotopiaMain> controller = Robolectric.buildActivity(PhotopiaMain.class, tap).setup();
        PhotopiaMain main = controller.get();
        Intent[] opened = new Intent[1];
        // PhotopiaMain turns a Comment notification into a ViewProductActivity start for photo 104
        // with the comments shown.
        Await.until("photo opened", () -> (opened[0] = shadowOf(main).getNextStartedActivity()) != null
                && ViewProductActivity.class.getName().equals(opened[0].getComponent().getClassName()));
        assertEquals(104, ((TripPost) opened[0].getParcelableExtra("tripPost")).PropertyID);
        assertTrue(opened[0].getBooleanExtra("displayComments", false));
        // Its home screen's loads are still under way: gone with the activity, they cannot land in the next test.
        controller.pause().stop().destroy();
    }

    /** A Follow notification opens the follower's photos; one of unknown type leaves the home screen as it is. */
    @Test
    public void openingFollowAndUnknownNotifications() {
        Intent tap = shadowOf(push("Follow;12", "New follower").contentIntent).getSavedIntent();
        PhotopiaMain main = Robolectric.buildActivity(PhotopiaMain.class, tap).setup().get();
        // For a Follow notification the member photos screen is started during setup, so no wait
        // is needed.
        Intent opened = shadowOf(main).getNextStartedActivity();
        assertEquals(PhotopiaMemberPhotosActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals(12, opened.getIntExtra("memberID", 0));

        Notification unknown = push("Birthday;12", "Party");
        // An unknown type gets the default sound and is tagged "General" in the intent it
        // launches.
        assertEquals("android.resource://com.calvero.voyage.photopia/" + R.raw.default_notification, unknown.sound.toString());
        tap = shadowOf(unknown.contentIntent).getSavedIntent();
        assertEquals("General", tap.getStringExtra("com.calvero.voyage.photopia.EXTRA_NOTIFICATION_TYPE"));
        main = Robolectric.buildActivity(PhotopiaMain.class, tap).setup().get();
        // After a short settle, a "General" notification must not have started any activity.
        Await.settle(300);
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    /** A token refresh is saved and posted to /api/Firebase/Post/ for the signed-in member. */
    @Test
    public void tokenRefreshRegistersThePushToken() throws Exception {
        PhotopiaMain main = start();
        SignIn.as(main, "chloe", "secret15");
        // The token the instance-id service reads when it runs.
        FirebaseInstanceId.getInstance().setToken("token-chloe-test");
        try {
            Robolectric.buildService(PhotopiaInstanceIdService.class, new Intent("com.google.firebase.INSTANCE_ID_EVENT"))
                    .create().startCommand(0, 1);
            // The token is saved to Prefs synchronously, before the upload to the server finishes.
            assertEquals("token-chloe-test", Prefs.getFirebaseToken());
            // The server's record must pair the token with the signed-in member's id as a string
            // and app id 2.
            Await.until("token on the server", () -> ReplacementServer.store().firebaseTokens.stream().anyMatch(
                    t -> "token-chloe-test".equals(t.get("Token").getAsString()) && "15".equals(t.get("UserUUID").getAsString())
                            && t.get("AppID").getAsInt() == 2));
        } finally {
            // FirebaseInstanceId is a process-wide singleton, so the token is cleared even when an
            // assertion fails.
            FirebaseInstanceId.getInstance().setToken(null);
        }
    }

    /** Drawer "Settings", switching notifications off stores it and sends unot/0. */
    @Test
    public void settingsSwitchNotificationsOff() throws Exception {
        PhotopiaMain main = start();
        SignIn.as(main, "dev", "secret21");
        drawer(main, R.id.settings, SettingsFragment.class);
        ListView list = (ListView) content(main).getView().findViewById(android.R.id.list);
        // The first settings row is the notifications switch; clicking it turns notifications off
        // locally.
        shadowOf(list).performItemClick(0);
        assertFalse(Prefs.useNotifications());
        JsonObject dev = ReplacementServer.store().members.stream().filter(m -> m.get("MemberID").getAsInt() == 21).findFirst().get();
        // Member 21's record shows notifications off once the app's request reaches the server.
        Await.until("unot/0", () -> dev.has("_Notifications") && dev.get("_Notifications").getAsInt() == 0);

        // With notifications off, a push message puts nothing in the tray.
        notifications().cancelAll();
        // With the tray cleared, a null result proves this push posted nothing.
        assertNull(push("Favorite;110", "New favorite"));
    }

    /** Drawer "Support": signed out it leads to sign-in; signed in the message reaches the server. */
    @Test
    public void supportMessage() throws Exception {
        PhotopiaMain main = start();
        drawer(main, R.id.support, SupportFragment.class);
        // Sending while signed out replaces the support form with the sign-in form.
        content(main).getView().findViewById(R.id.send).performClick();
        Await.until("sign-in form", () -> content(main) instanceof LoginFragment);

        SignIn.as(main, "ben", "secret12");
        // After signing in, back returns to the support form; the wait needs it resumed before the
        // fields are filled.
        main.onBackPressed();
        Await.until("support form", () -> content(main) instanceof SupportFragment && content(main).isResumed());
        View form = content(main).getView();
        ((EditText) form.findViewById(R.id.subject)).setText("Prints");
        ((EditText) form.findViewById(R.id.message)).setText("When does my order ship?");
        ((EditText) form.findViewById(R.id.Email)).setText("ben@example.com");
        form.findViewById(R.id.send).performClick();
        // The request is matched by member 12 and the message text, which the server stores with
        // the rest of the request.
        Await.until("support request", () -> ReplacementServer.store().supportRequests.stream().anyMatch(
                q -> q.get("_MemberID").getAsInt() == 12 && q.toString().contains("When does my order ship?")));
        Await.until("toast", () -> "Message sent. Thank you!".equals(ShadowToast.getTextOfLatestToast()));
    }

    /** Drawer "About" shows the version. */
    @Test
    public void aboutShowsTheVersion() {
        PhotopiaMain main = start();
        drawer(main, R.id.about, AboutFragment.class);
        TextView version = (TextView) content(main).getView().findViewById(R.id.versionName);
        // The version name and code are shown together in one formatted string.
        assertEquals("Version 2.0 (112)", version.getText().toString());
    }

    /** The home screen's news ticker opens its link in the web view. */
    @Test
    public void newsTickerOpensItsPage() {
        PhotopiaMain main = start();
        // The ticker is clickable only once it is visible and has a click listener, so the test
        // waits for both.
        Await.until("news ticker", () -> main.findViewById(R.id.news) != null && main.findViewById(R.id.news).getVisibility() == View.VISIBLE
                && main.findViewById(R.id.news).hasOnClickListeners());
        main.findViewById(R.id.news).performClick();
        Await.until("web view", () -> content(main) instanceof VoyageWebViewFragment && content(main).getView() != null);
        WebView web = (WebView) content(main).getView().findViewById(R.id.navigation_web_view);
        // The web view fragment loads the ticker's link, which the shadow records as its last
        // loaded URL.
        Await.until("page loaded", () -> "https://www.server.example/news".equals(shadowOf(web).getLastLoadedUrl()));
    }

    /** Back on the home screen after signing in, a tip points out "My photos" (on a phone wide enough to show it). */
    @Test
    @Config(qualifiers = "w411dp-h731dp")
    public void firstRunTipPointsAtMyPhotos() throws Exception {
        ActivityController<PhotopiaMain> controller = Robolectric.buildActivity(PhotopiaMain.class).setup();
        PhotopiaMain main = controller.get();
        SignIn.as(main, "ava", "secret9");
        controller.pause().stop(); // members sign in on the Account screen
        // Restarting and resuming the activity shows the tip for the member who just signed in.
        controller.restart().resume();
        View decor = main.getWindow().getDecorView();
        Await.until("my-photos tip", () -> {
            // Each poll advances the main looper by 50 ms so delayed UI posts run, then searches
            // the whole window for the tip's exact text.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            return findText(decor, "Your photos, favorites and activity are here.");
        });
        // Showing the tip records in Prefs that it has been shown.
        assertTrue(Prefs.isMyPhotosTipShown());
    }

    /** Every seventh card of a photo feed is an ad on the ad stand-in. */
    @Test
    public void feedShowsAnAdCard() {
        PhotopiaMain main = start();
        main.setShowState(PhotopiaMain.ShowState.Recent);
        RecyclerView[] rv = new RecyclerView[1];
        // At least seven items are needed, because the ad is expected at adapter position 6, the
        // seventh card.
        Await.until("feed", () -> content(main) != null && content(main).getView() != null
                && (rv[0] = (RecyclerView) content(main).getView().findViewById(R.id.menu_trip_posts_recycler)) != null
                && rv[0].getAdapter() != null && rv[0].getAdapter().getItemCount() >= 7);
        Await.until("ad card", () -> {
            // Scrolls and advances the looper until position 6 has a bound view holder.
            rv[0].scrollToPosition(6);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            return rv[0].findViewHolderForAdapterPosition(6) != null;
        });
        View ad = rv[0].findViewHolderForAdapterPosition(6).itemView;
        AdView adView = findAd(ad);
        assertNotNull(adView);
        // The ad uses the home screen's ad unit id from resources.
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.home_fragment_ad_unit_id), adView.getAdUnitId());
    }

    /** Opening a feed logs its page to Answers; a thread that dies leaves its trace in the crash log. */
    @Test
    public void feedPageIsReportedToAnswersAndACrashIsLogged() throws Exception {
        // Cleared first so a Page event logged by an earlier test cannot satisfy the wait.
        Answers.getInstance().getLoggedEvents().clear();
        start().setShowState(PhotopiaMain.ShowState.Recent);
        Await.until("page event", () -> Answers.getInstance().getLoggedEvents().stream().anyMatch(e -> "Page".equals(e.getCustomType()) && "Recent".equals(e.getCustomAttributes().get("Name"))));

        // The exception is uncaught, so the app's default handler runs on this thread before it
        // ends; join() therefore waits for the log to be written.
        Thread dying = new Thread(() -> {
            throw new IllegalStateException("the test's crash");
        });
        dying.start();
        dying.join();
        // listFiles returns null when the log directory does not exist, which the next assertion
        // reports as no crash log.
        File[] dumps = new File(Environment.getExternalStorageDirectory(), "voyage/log").listFiles();
        assertNotNull("no crash log", dumps);
        boolean logged = false;
        for (File dump : dumps) {
            // Every dump is read, and the test passes if any of them holds the exception's
            // message.
            logged |= new String(Files.readAllBytes(dump.toPath())).contains("IllegalStateException: the test's crash");
        }
        assertTrue(logged);
    }

    /** A GCM message broadcast by the system reaches the manifest's GcmBroadcastReceiver, whose GcmIntentService shows it. */
    @Test
    public void gcmMessageShowsItsNotification() {
        Application app = RuntimeEnvironment.getApplication();
        Intent message = new Intent("com.google.android.c2dm.intent.RECEIVE");
        // The category carries the app's package so the broadcast matches the manifest's receiver.
        message.addCategory("com.calvero.voyage.photopia");
        message.putExtra("gcmMessage", "Your prints have shipped");
        app.sendBroadcast(message);
        // Idling the main looper runs the receiver, which starts GcmIntentService.
        shadowOf(Looper.getMainLooper()).idle();

        Intent service = shadowOf(app).getNextStartedService();
        assertEquals(GcmIntentService.class.getName(), service.getComponent().getClassName());
        // The started intent is replayed into a built service, because Robolectric only records
        // service starts and does not run them.
        Robolectric.buildService(GcmIntentService.class, service).create().startCommand(0, 1);
        Await.until("GCM notification", () -> shadowOf(notifications()).getNotification(GcmIntentService.NOTIFICATION_ID) != null);
        Notification n = shadowOf(notifications()).getNotification(GcmIntentService.NOTIFICATION_ID);
        assertEquals("Your prints have shipped", shadowOf(n).getContentText().toString());
    }

    private static boolean findText(View v, String text) {
        // Depth-first search for a TextView whose whole text equals the given string.
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) return true;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                if (findText(((ViewGroup) v).getChildAt(i), text)) return true;
            }
        }
        return false;
    }

    private static AdView findAd(View v) {
        // Depth-first search returning the first AdView under the view, or null if there is none.
        if (v instanceof AdView) return (AdView) v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                AdView a = findAd(((ViewGroup) v).getChildAt(i));
                if (a != null) return a;
            }
        }
        return null;
    }
}
