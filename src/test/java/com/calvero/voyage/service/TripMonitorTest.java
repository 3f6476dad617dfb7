/*
 * Checks what the trip monitor does when an upload is refused with 401. The post's token is
 * removed from the stub server, the upload is requested, and the service is then run by hand from
 * the intent that request recorded. The test expects an error notice asking the member to sign in
 * again, the post dropped from the local queue, and nothing stored on the server.
 */
package com.calvero.voyage.service;

import static com.calvero.voyage.jobs.PhotosJobsTest.image;
import static com.calvero.voyage.jobs.PhotosJobsTest.notificationManager;
import static com.calvero.voyage.jobs.PhotosJobsTest.serverPost;
import static com.calvero.voyage.jobs.PhotosJobsTest.startSignedIn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.calvero.voyage.Await;
import com.calvero.voyage.R;
import com.calvero.voyage.jobs.PhotosJobsTest;
import com.calvero.voyage.store.Credentials;
import com.calvero.voyage.store.Post;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.UUID;

import stubs.server.ReplacementServer;

@RunWith(RobolectricTestRunner.class)
public class TripMonitorTest {

    @Before
    public void setUp() {
        PhotosJobsTest.prepare();
    }

    // An upload the server refuses with 401 is dropped, not retried, and the notice asks the member to sign in again.
    @Test
    public void unauthorizedUploadIsDroppedWithASignInNotice() throws Exception {
        startSignedIn("ben", "secret12");
        // Removing the current token from the server's token set makes the upload fail
        // authorization.
        ReplacementServer.store().tokens.remove(Credentials.authorization());
        String caption = "Expired " + UUID.randomUUID();
        // The post carries a real 800 by 600 image file so it reaches the upload step.
        new Post(caption, "", "", null, true, true, false, image(800, 600).getAbsolutePath(), 0).insertOrUpdate();
        // The request only records a service intent; the service is then created and started by
        // hand with that intent.
        TripMonitorController.getController().sendPostOnly();
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        Robolectric.buildService(TripMonitor.class, intent).create().startCommand(0, 1);

        Await.until("the error notice", () -> {
            // The notice is looked up by id 1212 until it carries the error icon, since the notice
            // exists before the failure is known.
            Notification n = shadowOf(notificationManager()).getNotification(1212);
            return n != null && n.icon == android.R.drawable.stat_notify_error;
        });
        // The custom content view is inflated so its description text can be read.
        View notice = shadowOf(notificationManager()).getNotification(1212).contentView.apply(RuntimeEnvironment.getApplication(), null);
        assertEquals("Authorization failed. Please login to the app and post again", ((TextView) notice.findViewById(R.id.Description)).getText().toString());
        // The post is gone from the pending list, so it will not be retried, and the server holds
        // no post with that caption.
        assertTrue(Post.getPostToSync().stream().noneMatch(p -> caption.equals(p.getCaption())));
        assertNull(serverPost(caption));
    }
}
