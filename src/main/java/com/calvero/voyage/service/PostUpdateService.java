/*
 * Uploads every post that needs syncing to the server as an HTTPS multipart/form-data POST, with a
 * JSON part and, when the post has an image path, a JPEG part, while a progress notification
 * tracks the bytes sent. doWakefulWork repeatedly fetches the pending posts and hands each to
 * postToServer, stopping a round at the first result other than Success. shouldRetry then reads
 * the shared postNetworkResult and attempts fields to decide whether another round runs. When the
 * intent asks to complete an order and the last result is Success, SendOrderService is started
 * afterwards.
 */
package com.calvero.voyage.service;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Intent;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;

import com.calvero.voyage.Constants;
import com.calvero.voyage.R;
import com.calvero.voyage.Voyage;
import com.calvero.voyage.VoyageLog;
import com.calvero.voyage.content.PostSentIntentFilter;
import com.calvero.voyage.content.PostUpdateIntent;
import com.calvero.voyage.media.BitmapHandler;
import com.calvero.voyage.store.Cart;
import com.calvero.voyage.store.Post;

import java.io.ByteArrayInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.UUID;

import javax.net.ssl.HttpsURLConnection;

public class PostUpdateService extends WakefulIntentService implements Constants {
    private static final String TAG = "PostUpdateService";

    public PostUpdateService() {
        super("PostUpdateService");
    }

    /**
     * Progress is kept on a 0–100 percent scale, both for the notification bar and for the ratio
     * computed in ProgressOutputStream.
     */
    public static final int MAX_PROGRESS = 100;
    /**
     * Every upload notification, in progress or completed, is posted under this one id, so each
     * notify replaces the previous entry instead of adding a new one.
     */
    private static final int UPLOAD_NOTIFICATION_ID = 1212;
    private static final int UPLOAD_NOTIFICATION_ICON = android.R.drawable.stat_sys_upload;

    private static final String LINE_END = "\r\n";

    /**
     * Taken from the incoming PostUpdateIntent and may be null, in which case postToServer falls
     * back to a notification that opens the app's launch activity.
     */
    private Intent notificationIntent;
    private ProgressNotification progressNotification;

    /**
     * Written by postToServer and doWakefulWork and read by shouldRetry; it carries the outcome of
     * the latest upload between those methods.
     */
    private NetworkResult postNetworkResult = NetworkResult.Success;
    /**
     * Counts the extra rounds already granted after Fail or Unauthorized results; it is reset to 0
     * for each handled intent, and shouldRetry allows at most 5.
     */
    private int attempts;

    private ProgressNotification createNotification(String title, String msg) {
        PendingIntent contentIntent = PendingIntent.getActivity(this, 0, this.notificationIntent, 0);
        return new ProgressNotification(UPLOAD_NOTIFICATION_ICON, R.layout.notification_upload, title, msg, MAX_PROGRESS, contentIntent);
    }

    /**
     * Used when no notification intent was supplied. Tapping opens the package's launch activity,
     * with NEW_TASK because the PendingIntent starts it from outside an activity and CLEAR_TOP so
     * a running instance comes to the top with the activities above it cleared.
     */
    private ProgressNotification createDefaultNotification(String title, String msg) {
        Intent intent = getPackageManager().getLaunchIntentForPackage(getPackageName());
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        PendingIntent defaultIntent = PendingIntent.getActivity(this, 0, intent, 0);

        return new ProgressNotification(UPLOAD_NOTIFICATION_ICON, R.layout.notification_upload, title, msg, MAX_PROGRESS, defaultIntent);
    }

    /**
     * Posted under the same id as the progress notification, so it replaces the bar.
     * setProgress(0, 0, false) removes the progress bar, and auto-cancel dismisses the entry once
     * tapped.
     */
    private Notification createUploadCompletedNotification(String msg) {
        NotificationCompat.Builder builder = new NotificationCompat.Builder(this)
                .setSmallIcon(android.R.drawable.stat_sys_upload_done)
                .setContentTitle(getString(R.string.uploaded))
                .setContentText(msg);

        Intent intent = getPackageManager().getLaunchIntentForPackage(getPackageName());
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        builder.setContentIntent(PendingIntent.getActivity(this, 0, intent, 0));
        builder.setOnlyAlertOnce(true);
        builder.setProgress(0, 0, false);
        builder.setAutoCancel(true);
        return builder.build();
    }

    /**
     * Turns byte counts into percent updates on the shared progressNotification. postToServer
     * writes to the DataOutputStream directly and calls updateProgress by hand after each chunk,
     * so the count comes from those calls.
     */
    private class ProgressOutputStream extends FilterOutputStream {
        private long transferred;
        private long expected;
        private long lastProgress;

        ProgressOutputStream(OutputStream out, long bytes) {
            super(out);
            expected = bytes;
        }

        @Override
        public void write(int b) throws IOException {
            out.write(b);
            updateProgress(1);
        }

        @Override
        public void write(byte[] buffer) throws IOException {
            out.write(buffer);
            updateProgress(buffer.length);
        }

        @Override
        public void write(byte[] buffer, int offset, int count) throws IOException {
            out.write(buffer, offset, count);
            updateProgress(count);
        }

        /**
         * Adds the bytes to the running total and computes transferred * 100 / expected. The
         * notification is re-posted only when that percent changes and is a multiple of 5: with
         * expected 2000, totals of 500 and 600 give 25 and 30 and are shown, while 540 gives 27
         * and is skipped. Does nothing while no notification exists.
         */
        private void updateProgress(long bytesTransferred) {
            if (progressNotification != null) {
                transferred += bytesTransferred;

                long p;
                if (transferred == 0) {
                    p = 0;
                } else {
                    // Long arithmetic keeps transferred * 100 from overflowing the int range on
                    // large uploads.
                    p = transferred * MAX_PROGRESS / expected;
                }

                if (p != lastProgress) {
                    if (p % 5 == 0) {
                        lastProgress = p;
                        progressNotification.setProgress((int) lastProgress);

                        Voyage.getNotificationManager().notify(UPLOAD_NOTIFICATION_ID, progressNotification);
                    }
                }
            }
        }
    }

    /**
     * Sends one post and returns its outcome: Success on HTTP 200, Unauthorized on 401, NoNetwork
     * when no connection is reported, and Fail for any other status or exception, because the
     * field is set to Fail first. On success it stores the returned property id, marks the post
     * uploaded, updates the cart when completeOrder is set and broadcasts that the post was sent.
     */
    private NetworkResult postToServer(Post post, boolean completeOrder) {
        postNetworkResult = NetworkResult.Fail;

        HttpsURLConnection conn = null;
        try {
            if (Voyage.isNetworkConnected()) {
                // A random UUID boundary is unlikely to appear inside the JSON or JPEG bytes. sb1
                // opens a part, and sb2, with its leading CRLF, closes the whole body.
                String boundary = UUID.randomUUID().toString();
                StringBuilder sb1 = new StringBuilder().append("--").append(boundary).append(LINE_END);
                StringBuilder sb2 = new StringBuilder().append(LINE_END).append("--").append(boundary).append("--").append(LINE_END);
                String jsonHeader = sb1.toString() + "Content-Disposition: form-data; name=\"json\"" + LINE_END + LINE_END;

                byte[] jsonData = post.createJSONWithoutImageData().toString().getBytes("UTF-8");
                // The declared length is the sum of every piece written below: the JSON header,
                // the JSON bytes and the closing delimiter, plus the image header and JPEG size
                // when present. Because fixed-length streaming mode is set, the bytes written must
                // add up to this value.
                long contentLength = jsonHeader.length() + jsonData.length + sb2.length();

                String imageHeader = null;
                ByteArrayInputStream jpegIn = null;
                if (!TextUtils.isEmpty(post.getImagePath())) {
                    File file = new File(post.getImagePath());
                    // Starts with CRLF so the JSON part's body ends before the second delimiter
                    // line.
                    imageHeader = LINE_END + sb1.toString()
                            + "Content-Disposition: form-data; name=\"image\"; filename=\""
                            + file.getName() + "\"" + LINE_END
                            + "Content-Type: image/jpeg" + LINE_END + LINE_END;

                    jpegIn = BitmapHandler.createJpegForUpload(post.getImagePath());
                    // available() on a ByteArrayInputStream is the count of bytes still unread,
                    // here the whole JPEG.
                    contentLength += imageHeader.length() + jpegIn.available();
                }

                URL url = new URL("https://www.server.example/api/ImageUpload/Post");
                conn = (HttpsURLConnection) url.openConnection();

                conn.setDoInput(true);
                conn.setDoOutput(true);
                conn.setUseCaches(false);
                conn.setRequestMethod("POST");
                conn.setRequestProperty("Connection", "Keep-Alive");
                conn.setRequestProperty("Content-Type", "multipart/form-data;charset=UTF-8;boundary=" + boundary);
                conn.setRequestProperty("Content-length", "" + contentLength);
                // Fixed-length mode streams the body out rather than buffering it whole before
                // sending.
                conn.setFixedLengthStreamingMode((int) contentLength);
                // 60000 ms gives a 60-second connect timeout.
                conn.setConnectTimeout(60000);

                String msg;
                if (TextUtils.isEmpty(post.getCaption())) {
                    msg = getString(R.string.yourFile);
                } else {
                    msg = post.getCaption();
                }
                if (notificationIntent != null) {
                    progressNotification = createNotification(getString(R.string.uploading) + " " + msg,
                            getString(R.string.completedUploading) + " " + msg);
                } else {
                    progressNotification = createDefaultNotification(getString(R.string.uploading) + " " + msg,
                            getString(R.string.completedUploading) + " " + msg);
                }
                // Shows a small nonzero value (2 of 100) as soon as the upload starts, before any
                // byte has gone out.
                progressNotification.setProgress(2);
                Voyage.getNotificationManager().notify(UPLOAD_NOTIFICATION_ID, progressNotification);

                DataOutputStream dos = new DataOutputStream(conn.getOutputStream());
                ProgressOutputStream progressOutputStream = new ProgressOutputStream(dos, contentLength);
                dos.writeBytes(jsonHeader);

                dos.write(jsonData);
                dos.flush();
                // Progress for the header and the JSON is counted in one call after the flush.
                progressOutputStream.updateProgress(jsonHeader.length() + jsonData.length);

                if (jpegIn != null) {
                    dos.writeBytes(imageHeader);
                    dos.flush();
                    progressOutputStream.updateProgress(imageHeader.length());

                    int bufferSize = 1024 * 4;
                    byte[] buffer = new byte[bufferSize];

                    // Copies the JPEG in 4 KB chunks, reporting each chunk, until read returns -1
                    // at the end of the stream.
                    int bytesRead = jpegIn.read(buffer);
                    while (bytesRead > 0) {
                        dos.write(buffer, 0, bytesRead);
                        dos.flush();
                        progressOutputStream.updateProgress(bytesRead);
                        bytesRead = jpegIn.read(buffer);
                    }

                    jpegIn.close();
                }

                dos.writeBytes(sb2.toString());
                dos.flush();
                progressOutputStream.updateProgress(sb2.length());

                dos.close();
                // getResponseCode waits for the server's reply after the body stream has been
                // closed.
                int result = conn.getResponseCode();
                conn.disconnect();

                if (result == 200) {
                    // The server returns the created property id in a PropertyID header. A value
                    // that does not parse as an integer is ignored, and the upload still counts as
                    // successful.
                    String htmlUploadResult = conn.getHeaderField("PropertyID");
                    if (!TextUtils.isEmpty(htmlUploadResult)) {
                        try {
                            post.setPropertyID(Integer.parseInt(htmlUploadResult));
                        } catch (Exception ignore) {
                        }
                    }
                    post.uploadSucceeded();
                    post.updateCurrent();
                    if (completeOrder) {
                        Cart.updateWithProperty(post);
                    }

                    if (progressNotification != null) {
                        Notification notification = createUploadCompletedNotification(getString(R.string.completedUploading) + " " + msg);
                        Voyage.getNotificationManager().notify(UPLOAD_NOTIFICATION_ID, notification);
                    }
                    // create and send a broadcast intent
                    sendBroadcast(new PostSentIntentFilter().getIntent(post));
                    postNetworkResult = NetworkResult.Success;
                } else if (result == 401) {
                    postNetworkResult = NetworkResult.Unauthorized;
                    // A 401 clears the post's sync flag and saves it, so the post is no longer
                    // marked as needing sync.
                    post.setSyncRequired(false);
                    post.updateCurrent();
                }
            } else {
                postNetworkResult = NetworkResult.NoNetwork;
            }
        } catch (Exception e) {
            VoyageLog.error(TAG, "Post sync exception:" + e.getClass().getName() + ":" + e.getMessage());
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }

        return postNetworkResult;
    }

    /**
     * Handles one update request: it resets the retry count and runs upload rounds until
     * shouldRetry returns false. Only if the request asked to complete an order does it then start
     * SendOrderService on a final Success, or log that the order is held back.
     */
    @SuppressWarnings("WeakerAccess")
    @Override
    public void doWakefulWork(Intent intent) {
        PostUpdateIntent updateIntent = new PostUpdateIntent(intent);
        notificationIntent = updateIntent.getNotificationIntent();
        attempts = 0;

        ArrayList<Post> posts;
        // Each round re-reads the pending posts, so posts added during an upload are picked up
        // later. An empty list counts as Success, which ends the loop unless Post.hasPostToSync
        // reports new work.
        do {
            posts = Post.getPostToSync();
            if (posts.isEmpty()) {
                postNetworkResult = NetworkResult.Success;
            } else {
                for (Post post : posts) {
                    postNetworkResult = postToServer(post, updateIntent.completeOrder());
                    if (postNetworkResult != NetworkResult.Success) {
                        break;
                    }
                }
            }
        } while (shouldRetry(posts));

        if (updateIntent.completeOrder()) {
            if (postNetworkResult == NetworkResult.Success) {
                Intent startIntent = new Intent(this, SendOrderService.class);
                startService(startIntent);
            } else {
                VoyageLog.error(TAG, "NOT SENDING ORDER because PostUpdateService failed");
            }
        }
    }

    /**
     * After Success, another round runs only if posts still need syncing. After NoNetwork, it
     * waits 5 seconds and retries with no limit. After Fail or Unauthorized, it waits 5 seconds
     * for at most 5 extra rounds per intent. An interrupt during any wait ends the loop.
     */
    private boolean shouldRetry(ArrayList<Post> posts) {
        boolean retry = false;
        if (postNetworkResult == NetworkResult.Success) {
            if (Post.hasPostToSync()) {
                retry = true;
            }
        } else if (postNetworkResult == NetworkResult.NoNetwork) {
            // Waiting on the list serves as an interruptible 5-second sleep. The synchronized
            // block is needed because Object.wait throws IllegalMonitorStateException unless the
            // caller holds the object's monitor.
            synchronized(posts) {
                try {
                    posts.wait(1000 * 5);
                    retry = true;
                } catch (InterruptedException e) {
                    retry = false;
                }
            }
        } else if (attempts < 5) {
            ++attempts;

            synchronized(posts) {
                try {
                    posts.wait(1000 * 5);
                    retry = true;
                } catch (InterruptedException e) {
                    retry = false;
                }
            }
        }
        return retry;
    }

    /**
     * Fail is also the value left after an exception or an unhandled HTTP status.
     */
    private enum NetworkResult {
        Fail,
        Success,
        NoNetwork,
        Unauthorized
    }
}
