/*
 * Builds intents from key/value extras and passes them straight into
 * GcmIntentService.onHandleIntent, then reads back the notification posted under NOTIFICATION_ID,
 * or null when none was posted. One test checks where tapping the notification leads. The other
 * checks the texts shown for error message types, and that messages the service does not show are
 * written to the error log on external storage.
 */
package com.calvero.voyage.gcm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;

import com.calvero.voyage.VoyageLog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class GcmIntentServiceTest {

    private static NotificationManager manager() {
        return (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
    }

    /** What the service's worker does with one message. */
    private static Notification handle(String... keyValues) {
        Intent intent = new Intent("com.google.android.c2dm.intent.RECEIVE");
        // Arguments come in key-then-value pairs; an odd count throws at keyValues[i + 1].
        for (int i = 0; i < keyValues.length; i += 2) {
            intent.putExtra(keyValues[i], keyValues[i + 1]);
        }
        // Earlier notifications are cancelled, so a null result means this message posted nothing.
        manager().cancelAll();
        // The worker method is called directly on the built service, so the message is handled
        // before this line returns.
        Robolectric.buildService(GcmIntentService.class, intent).create().get().onHandleIntent(intent);
        return shadowOf(manager()).getNotification(GcmIntentService.NOTIFICATION_ID);
    }

    @Test
    public void aLinkMakesTheNotificationViewIt() {
        Notification n = handle("gcmMessage", "New photos", "gcmLink", "https://www.server.example/post/5");
        Intent tap = shadowOf(n.contentIntent).getSavedIntent();
        assertEquals(Intent.ACTION_VIEW, tap.getAction());
        assertEquals("https://www.server.example/post/5", tap.getDataString());
        assertEquals("com.calvero.voyage.photopia.ui.activity.PhotopiaMain", tap.getComponent().getClassName());

        // Without gcmLink, the tap intent uses ACTION_MAIN instead of a view action.
        tap = shadowOf(handle("gcmMessage", "Plain").contentIntent).getSavedIntent();
        assertEquals(Intent.ACTION_MAIN, tap.getAction());
    }

    @Test
    public void errorTypesAreShownAndOddMessagesOnlyLogged() throws Exception {
        VoyageLog.close();
        Notification n = handle("message_type", "send_error", "error", "TIMEOUT");
        assertTrue(shadowOf(n).getContentText().toString().startsWith("Send error: "));
        n = handle("message_type", "deleted_messages", "total_deleted", "3");
        assertTrue(shadowOf(n).getContentText().toString().startsWith("Deleted messages on server: "));

        // An unknown message_type and a message without gcmMessage both post no notification, and
        // each one writes the error line that the file checks below look for.
        assertNull(handle("message_type", "upstream", "gcmMessage", "Hi"));
        assertNull(handle("note", "no text"));
        String log = new String(Files.readAllBytes(new File(Environment.getExternalStorageDirectory(), "voyage/log/error.txt").toPath()),
                StandardCharsets.UTF_8);
        assertTrue(log.contains("ERROR-GcmIntentService:UNKNOWN GcmManager Message Type:upstream"));
        assertTrue(log.contains("ERROR-GcmIntentService:MISSING gcmMessage in Message Type:gcm"));
    }
}
