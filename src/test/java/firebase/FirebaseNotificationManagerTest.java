/*
 * Builds RemoteMessages from key/value strings and runs
 * FirebaseNotificationManager.showNotification. show() then reads back the notification posted
 * under NOTIFICATION_ID. setUp records the type extra of every local broadcast on the photopia
 * notification action. The tests cover the mapping of type names, the extras on the tap intent,
 * fallback title and text, sounds per type, and when the tray stays empty while broadcasts still
 * go out.
 */
package firebase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;

import com.calvero.voyage.R;
import com.calvero.voyage.store.Prefs;
import com.google.firebase.messaging.RemoteMessage;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import firebase.FirebaseNotificationManager.NotificationType;

@RunWith(RobolectricTestRunner.class)
public class FirebaseNotificationManagerTest {
    /**
     * Notifications are read back under this id, so one posted under another id would count as
     * none.
     */
    private static final int NOTIFICATION_ID = 20652;
    /**
     * The key that carries the type, both in the broadcasts and in the tap intent.
     */
    private static final String EXTRA_TYPE = "com.calvero.voyage.photopia.EXTRA_NOTIFICATION_TYPE";

    private Application app;
    /**
     * Filled by the receiver registered in setUp. JUnit makes a new instance for each test, so the
     * list starts empty each time.
     */
    private final List<String> broadcastTypes = new ArrayList<>();

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        LocalBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                broadcastTypes.add(intent.getStringExtra(EXTRA_TYPE));
            }
        }, new IntentFilter("com.calvero.voyage.photopia.ACTION_PHOTOPIA_NOTIFICATION"));
    }

    private Notification show(String... keyValues) {
        Bundle data = new Bundle();
        // Arguments alternate key and value, so an odd count overruns the array.
        for (int i = 0; i < keyValues.length; i += 2) {
            data.putString(keyValues[i], keyValues[i + 1]);
        }
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // Cancelling first means a null result shows that this call posted nothing, rather than
        // pointing to a leftover notification.
        manager.cancelAll();
        new FirebaseNotificationManager(app, new RemoteMessage(data)).showNotification();
        // Drains the main looper, so broadcasts and posts made through it land before the read.
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(manager).getNotification(NOTIFICATION_ID);
    }

    private static Intent tap(Notification n) {
        // The shadow exposes the Intent saved in the notification's content PendingIntent, which
        // is what a tap would send.
        return shadowOf(n.contentIntent).getSavedIntent();
    }

    private String sound(int raw) {
        // An android.resource URI of the app's raw resource id, the form the expected sounds take.
        return "android.resource://" + app.getPackageName() + "/" + raw;
    }

    @Test
    public void typeNamesMustMatchExactlyElseGeneral() {
        assertEquals(NotificationType.FollowingPost, FirebaseNotificationManager.getNotificationType("FollowingPost"));
        assertEquals(NotificationType.None, FirebaseNotificationManager.getNotificationType("None"));
        // Matching is case-sensitive, so "comment" is General. Unknown names and null are General
        // as well.
        assertEquals(NotificationType.General, FirebaseNotificationManager.getNotificationType("comment"));
        assertEquals(NotificationType.General, FirebaseNotificationManager.getNotificationType("Birthday"));
        assertEquals(NotificationType.General, FirebaseNotificationManager.getNotificationType(null));
    }

    @Test
    public void targetGivesTypeAndPropertyIdOfTheTap() {
        // The target is a type, then ';', then a property id. "Follow;12" gives type Follow and id
        // 12.
        Intent t = tap(show("target", "Follow;12"));
        assertEquals("Follow", t.getStringExtra(EXTRA_TYPE));
        assertEquals(12, t.getIntExtra("com.calvero.photopia.lounge.EXTRA_PROPERTY_ID", -1));
        assertEquals("com.calvero.voyage.photopia.ACTION_PHOTOPIA_NOTIFICATION", t.getAction());

        // No id, or one that is not a number, gives 0; no target at all is a General message.
        assertEquals(0, tap(show("target", "Favorite")).getIntExtra("com.calvero.photopia.lounge.EXTRA_PROPERTY_ID", -1));
        assertEquals(0, tap(show("target", "Favorite;x7")).getIntExtra("com.calvero.photopia.lounge.EXTRA_PROPERTY_ID", -1));
        t = tap(show("title", "Hello"));
        assertEquals("General", t.getStringExtra(EXTRA_TYPE));
        assertEquals(0, t.getIntExtra("com.calvero.photopia.lounge.EXTRA_PROPERTY_ID", -1));

        // Only a Lounge message carries its conversation.
        assertFalse(tap(show("target", "Comment;3", "conversation", "c=5")).hasExtra("conversation"));
        assertEquals("c=5", tap(show("target", "Lounge", "conversation", "c=5")).getStringExtra("conversation"));
    }

    @Test
    public void titleAndTextFallBackToTheAppName() {
        // No title is given and the body is empty, so both title and text fall back to the app
        // name.
        Notification n = show("target", "Featured;8", "body", "");
        assertEquals("Photopia", shadowOf(n).getContentTitle().toString());
        assertEquals("Photopia", shadowOf(n).getContentText().toString());
    }

    @Test
    public void eachTypeHasItsSoundUnlessSoundIsOff() {
        assertEquals(sound(R.raw.comment), show("target", "Comment;1").sound.toString());
        assertEquals(sound(R.raw.featured), show("target", "Featured;1").sound.toString());
        assertEquals(sound(R.raw.follow), show("target", "Follow;1").sound.toString());
        assertEquals(sound(R.raw.following_post), show("target", "FollowingPost;1").sound.toString());
        // Winner and an unknown type both get the default sound.
        assertEquals(sound(R.raw.default_notification), show("target", "Winner;1").sound.toString());
        assertEquals(sound(R.raw.default_notification), show("target", "Unknown;1").sound.toString());

        Prefs.savePreference(Prefs.PREF_USE_NOTIFICATIONS_SOUND, false);
        // With the sound preference off, the notification has no sound at all.
        assertNull(show("target", "Comment;1").sound);
    }

    @Test
    public void switchesAndOpenChatKeepTheTrayEmptyButStillBroadcast() {
        Prefs.setChatIsOpen(true);
        // An open chat suppresses a Comment notification, but a Favorite is still posted.
        assertNull(show("target", "Comment;1"));
        assertNotNull(show("target", "Favorite;1"));
        Prefs.setChatIsOpen(false);

        Prefs.savePreference(Prefs.PREF_USE_NOTIFICATIONS, false);
        assertNull(show("target", "Favorite;1"));
        // Three broadcasts for three shows: the Comment and Favorite while chat was open, and the
        // Favorite with notifications off. Each was broadcast though only one reached the tray.
        assertEquals(List.of("Comment", "Favorite", "Favorite"), broadcastTypes);

        // None is neither shown nor broadcast, whatever the switches say.
        Prefs.savePreference(Prefs.PREF_USE_NOTIFICATIONS, true);
        assertNull(show("target", "None;1"));
        // Still three, so the None message added no broadcast.
        assertEquals(3, broadcastTypes.size());
    }
}
