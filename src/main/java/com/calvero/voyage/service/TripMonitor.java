/*
 * Runs in the background during a trip: it records GPS fixes, uploads queued posts over HTTPS, and
 * tells the server when a trip pauses or stops. Start commands and bound-client calls lead to
 * monitorStatus, which reads the stored trip state from Credentials. From that state it either
 * goes to the foreground with location updates and the post loop, or pauses, or shuts down through
 * getOutNow. The post loop in run() owns sendPostLock and starts a TripMonitorPostUpdate worker
 * for each pass, then waits for the worker's notify and chooses a retry delay or an exit from the
 * shared postNetworkResult. Fixes with poor accuracy start a short burst of one-second sampling
 * before the service returns to five-minute updates.
 */
package com.calvero.voyage.service;

import android.Manifest;
import android.app.Notification;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.GpsStatus;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;

import com.calvero.voyage.Constants;
import com.calvero.voyage.R;
import com.calvero.voyage.Voyage;
import com.calvero.voyage.VoyageLog;
import com.calvero.voyage.content.GPSSentIntentFilter;
import com.calvero.voyage.content.PostSentIntentFilter;
import com.calvero.voyage.content.TripMonitorIntent;
import com.calvero.voyage.content.UIIntent;
import com.calvero.voyage.media.BitmapHandler;
import com.calvero.voyage.store.Credentials;
import com.calvero.voyage.store.GPS;
import com.calvero.voyage.store.Post;
import com.calvero.voyage.store.Trip;
import com.calvero.voyage.task.CreateOfflineTripTask;
import com.calvero.voyage.task.NetworkInterface;
import com.calvero.voyage.task.PostAllUpdates;
import com.calvero.voyage.task.PostGPSUpdate;
import com.calvero.voyage.task.StopTripTask;
import com.calvero.voyage.task.TaskListenerAdapter;

import java.io.ByteArrayInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.CountDownLatch;

import javax.net.ssl.HttpsURLConnection;

import org.apache.http.HttpResponse;

public class TripMonitor extends Service implements Constants, LocationListener, GpsStatus.Listener, NetworkInterface, Runnable {
    public static final String TAG = "TripMonitor";
    /**
     * The foreground notification ID, passed to startForeground and cancelled on destroy and final
     * stop; uploads use a separate ID so their progress never replaces it.
     */
    private static final int RUNNING_NOTIFICATION_ID = 10000;
    private static final int ERROR_NOTIFICATION_ID = 10001;
    /**
     * Shared by postToServer and ProgressOutputStream. It is set only for one-shot uploads; null
     * tells the stream to skip progress updates.
     */
    private ProgressNotification progressNotification;
    private static final int UPLOAD_NOTIFICATION_ID = 1212;
    private static final int UPLOAD_NOTIFICATION_ICON = android.R.drawable.stat_sys_upload;
    private static final boolean TRACELOCATION = false;
    public static final int MAX_PROGRESS = 100;

    public static final Uri NOTIFICATION_URI = Uri.parse("http://app.example/voyage");

    /**
     * The state seen at the end of the last monitorStatus. onStartCommand compares it with the
     * stored state, so a repeated start with an unchanged state does nothing.
     */
    private Trip.TripState lastTripState = Trip.TripState.Stopped;
    /**
     * updateLock makes upload workers run one after another. statusLock guards state transitions.
     * locationLock makes fix handling serial. sendPostLock is the monitor the post loop waits on
     * and others notify.
     */
    private final Object updateLock = new Object();
    private final Object statusLock = new Object();
    private final Object locationLock = new Object();
    private final Object sendPostLock = new Object();
    /**
     * True while the run() loop is active. It decides whether a caller only notifies the loop or
     * starts a new loop thread.
     */
    private volatile boolean isRunning;
    /**
     * Counts the inaccurate fixes that have been discarded in a row; it reaches at most 3 before a
     * poor fix is accepted anyway.
     */
    private int accuracyAttempts;
    /**
     * When set, the next fix is dropped rather than stored. It is set after the sampling rate
     * switches back to normal.
     */
    private boolean samplingReset;
    /**
     * Written by the worker thread and read by run() after the worker notifies; it starts at
     * Success.
     */
    private NetworkResult postNetworkResult = NetworkResult.Success;
    private boolean sendPost;
    /**
     * Set by sendAllPosts. It makes the loop exit after one successful pass and turns on the
     * upload notifications. onStartCommand clears it when the trip state changes.
     */
    private volatile boolean oneShotPost;
    private volatile boolean flushing;

    /**
     * Posted 30 s after fast sampling begins; it switches back to the five-minute rate. The cancel
     * call removes any other pending copy of this runnable.
     */
    private Runnable stopFastUpdates = new Runnable() {
        @Override
        public void run() {
            samplingReset = true;
            cancelSchedule(stopFastUpdates);
            normalUpdates();
        }
    };

    @Override
    public synchronized void onDestroy() {
        // Stops location delivery and the pending rate switch, then clears sendPost and wakes the
        // post loop so its while check can fail on a later pass.
        super.onDestroy();

        stopLocationUpdates();
        cancelSchedule(stopFastUpdates);

        synchronized (sendPostLock) {
            sendPost = false;
            sendPostLock.notifyAll();
        }
        Voyage.getNotificationManager().cancel(RUNNING_NOTIFICATION_ID);
        Voyage.getNotificationManager().cancel(ERROR_NOTIFICATION_ID);
    }

    /**
     * Reached straight from getOutNow when no stop request is in flight, or from
     * TripMonitorStopTripTask once the server call finishes.
     */
    private void finalStop() {
        Voyage.getNotificationManager().cancel(RUNNING_NOTIFICATION_ID);
        Voyage.getNotificationManager().cancel(ERROR_NOTIFICATION_ID);

        stopForeground(true);
        stopSelf();
    }

    private void getOutNow() {
        stopLocationUpdates();

        // The running trip is read before the stored state is marked stopped.
        Trip trip = Credentials.getLocalRunningTrip();
        Credentials.setStopped();
        boolean stopSent = false;

        try {
            // Starts a background sync of pending posts and trips; it does nothing if a sync is
            // already in progress.
            flushPostsAndTrips();

            if ( trip != null ) {
                trip.setStopped();

                if ( Voyage.isNetworkConnected() ) {
                    // Online, finalStop runs once the stop task has its reply or none. Offline, the
                    // stop is stored locally and a short alarm is set so the pending update is
                    // sent later.
                    new TripMonitorStopTripTask(this).execute(trip.getTripStateParametersForPendingStop());
                    stopSent = true;
                } else {
                    trip.updateOffline();
                    Credentials.setSyncInProgress(false);
                    BaseBootLauncher.startShortDelayAlarmForPendingUpdates(this);
                }
            }
        } catch ( Exception e ) {
            VoyageLog.error(TAG, e);
        }


        // Any exception thrown before the stop task launches leaves stopSent false, so the service
        // still shuts itself down.
        if ( !stopSent ) {
            finalStop();
        }
    }

    private void monitorStatus() {
        // Location updates stop before the switch, so a stopping trip records no more fixes while
        // getOutNow runs.
        if ( Credentials.isStopping() ) {
            stopLocationUpdates();
        }
        switch ( Credentials.getTripState() ) {
            case Started:
                synchronized (statusLock) {

                    // Going foreground with the running notification keeps the service alive while
                    // it records the trip. One GPS push thread then starts, and the post loop is
                    // started or woken.
                    Notification notification = runningNotification(getString(R.string.Running), false);
                    startForeground(RUNNING_NOTIFICATION_ID, notification);

                    new Thread(new PostGPSUpdate(this)).start();

                    if (isRunning) {
                        synchronized (sendPostLock) {
                            sendPost = true;
                            sendPostLock.notifyAll();
                        }
                    } else {
                        // This runs before the loop thread starts, so the loop's while check sees
                        // true on its first pass.
                        sendPost = true;
                        new Thread(this).start();
                    }

                    normalUpdates();
                }
                break;
            case Paused:
                synchronized (statusLock) {
                    // Coming from Started, the pause stops recording and leaves the foreground. In
                    // any other case (for example a restart straight into Paused), pending GPS
                    // points and posts are pushed instead.
                    if ( lastTripState == Trip.TripState.Started ) {
                        stopLocationUpdates();
                        stopForeground(true);
                    } else {
                        new Thread(new PostGPSUpdate(this)).start();
                        if ( isRunning ) {
                            synchronized (sendPostLock) {
                                sendPost = true;
                                sendPostLock.notifyAll();
                            }
                        } else {
                            sendPost = true;
                            new Thread(this).start();
                        }
                    }


                    // Whichever branch ran, the trip is marked paused locally and the pause is
                    // reported to the server.
                    Trip trip = Trip.pauseTrip();
                    new TripMonitorPauseTripTask(this).execute(trip.getTripStateParameters());

                }
                break;
            case Stopping:
                getOutNow();
                break;
        }
        // Records the state that was handled, then tells the UI through an ordered broadcast.
        lastTripState = Credentials.getTripState();
        sendOrderedBroadcast(new UIIntent(), null);
    }

    /**
     * Reports the Paused state to the server, with no extra step on completion.
     */
    private class TripMonitorPauseTripTask extends StopTripTask {

        private TripMonitorPauseTripTask(Context context) {
            super(context, Trip.TripState.Paused);
        }
    }

    private class TripMonitorStopTripTask extends StopTripTask {

        private TripMonitorStopTripTask(Context context) {
            super(context, Trip.TripState.Stopped);
        }
        @Override
        protected void onPostExecute(HttpResponse httpResponse) {
            super.onPostExecute(httpResponse);
            finalStop();
        }
    }

    private void locationUpdates(boolean fast) {
        // Fast mode asks for a fix every 1 s and normal mode every 300000 ms, which is five
        // minutes. The minimum distance is 0, so only time throttles delivery.
        long updateTime = fast ? 1000 : 300000;
        // Removing the current registration first means switching rates leaves only one active
        // request.
        stopLocationUpdates();

        boolean madeLooper = false;
        // On a thread with no Looper, one is prepared and loop() then blocks this thread so it
        // delivers the location callbacks. On the main thread the existing Looper is used and the
        // call returns.
        if (Looper.myLooper() == null) {
            Looper.prepare();
            madeLooper = true;
        }

        // If the fine-location permission is no longer granted, the trip is forced into the
        // stopping path instead of recording fixes.
        if ( ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED ) {
            VoyageLog.error(TAG, "ACCESS_FINE_LOCATION revoked, unable to get locationUpdates");
            Credentials.setStopping();
            getOutNow();
            return;
        }

        Voyage.getLocationManager().requestLocationUpdates(LocationManager.GPS_PROVIDER, updateTime, 0, this);

        if ( madeLooper ) {
            Looper.loop();
        }
    }

    private void fastUpdates() {
        locationUpdates(true);
    }

    private void normalUpdates() {
        locationUpdates(false);
    }

    public static final String POST_THUMBFOLIO = "https://www.upload-service.example/services/member/PostUpload.ashx";
    public static final String POST_UPLOAD = "https://www.upload-service.example/api/ImageUpload/Post";

    @Override
    public synchronized int onStartCommand(Intent intent, int flags, int startId) {
        TripMonitorIntent tripMonitorIntent = null;
        if ( intent != null ) {
            tripMonitorIntent = new TripMonitorIntent(intent);
        }

        // Upload and flush requests return START_REDELIVER_INTENT, so the system resends the
        // intent if the process dies before it is handled.
        if ( tripMonitorIntent != null && tripMonitorIntent.sendPosts() ) {
            sendAllPosts();
            return START_REDELIVER_INTENT;
        } else if ( tripMonitorIntent != null && tripMonitorIntent.flushTripsAndPosts() ) {
            flushPostsAndTrips();
            return START_REDELIVER_INTENT;
        } else {
            // Acts only on a state change. Example: stored Started and last Stopped runs
            // monitorStatus, lastTripState becomes Started, and the method returns START_STICKY. A
            // Stopped result returns START_NOT_STICKY, so the system does not recreate the
            // service.
            if ( lastTripState != Credentials.getTripState() ) {
                oneShotPost = false;
                monitorStatus();
            }
            return lastTripState == Trip.TripState.Stopped ? START_NOT_STICKY : START_STICKY;
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return tripMonitor;
    }

    /**
     * Pause and stop store the new state first, then run monitorStatus on a new thread, so the
     * binder call returns without waiting for network tasks. sendPost only wakes a running loop;
     * if no loop is running, the flag takes effect the next time one starts.
     */
    private final ITripMonitor.Stub tripMonitor = new ITripMonitor.Stub() {
        @Override
        public void pauseMonitoring() {
            Credentials.setPaused();
            new Thread(new Runnable() {
                @Override
                public void run() {
                    monitorStatus();
                }
            }).start();
        }

        @Override
        public void stopMonitoring() {
            Credentials.setStopping();
            new Thread(new Runnable() {
                @Override
                public void run() {
                    monitorStatus();
                }
            }).start();
        }

        @Override
        public void sendPost() {
            synchronized (sendPostLock) {
                sendPost = true;
                sendPostLock.notifyAll();
            }
        }
    };

    @Override
    public void run() {
        // The lock is held for the whole loop, but each wait() releases it, so the worker and
        // callers can notify. Timed waits can also end early when sendPost notifies.
        synchronized (sendPostLock) {
            try {
                while (sendPost) {
                    isRunning = true;
                    TripMonitorPostUpdate tripMonitorPostUpdate = new TripMonitorPostUpdate();

                    // The worker is built without a latch, so it notifies sendPostLock when it
                    // finishes, and that ends the wait below.
                    new Thread(tripMonitorPostUpdate).start();
                    sendPostLock.wait();

                    switch (postNetworkResult) {
                        // A failed or interrupted upload is retried after 5 s. With no network,
                        // the retry comes after 2 minutes.
                        case NetworkError:
                        case Fail:
                            VoyageLog.error(TAG, "*** Main Thread TripMonitorPostUpdate FAILED, retry");
                            sendPostLock.wait(5000);
                            break;
                        case NoNetwork:
                            sendPostLock.wait(2 * 60000);
                            break;
                        case Unauthorized:
                            // Authorization failure ends the loop. When an upload notification
                            // exists, it turns into an error telling the user to log in again.
                            sendPost = false;
                            if ( progressNotification != null ) {
                                progressNotification.fatalError("Authorization failed. Please login to the app and post again");
                                Voyage.getNotificationManager().notify(UPLOAD_NOTIFICATION_ID, progressNotification);
                            }
                            break;
                        case Success:
                            // After a one-shot upload the loop ends. Otherwise it sleeps until the
                            // next sendPost wakeup and then starts another pass.
                            if (oneShotPost) {
                                sendPost = false;
                            } else {
                                sendPostLock.wait();
                            }
                            break;
                    }
                }
            } catch (InterruptedException e) {
                // ignoring
            }

            // Cleared while the lock is still held, so sendAllPosts, which checks it under the
            // same lock, never sees a stale true after the loop ends.
            isRunning = false;
        }
    }

    private class TripMonitorPostUpdate implements Runnable {
        /**
         * When set, the worker counts down this latch instead of notifying the post loop.
         */
        private CountDownLatch shutdownLatch;

        private TripMonitorPostUpdate(CountDownLatch countDownLatch) {
            shutdownLatch = countDownLatch;
        }

        private TripMonitorPostUpdate() {}

        private static final String LINE_END = "\r\n";

        /**
         * Builds a multipart body in this order: a JSON part, an optional JPEG part, then the
         * closing boundary. The body is streamed with a fixed length, so totalLength must equal
         * the bytes written. writeBytes emits one byte per char, which makes String.length() the
         * byte count for the form headers. Example: the UUID boundary is 36 chars, so jsonForm is
         * 87 chars and endMarker is 44. A 500-byte JSON body with no image therefore gives 631.
         */
        private NetworkResult postToServer(Post post) {
            // Starts as Fail, so a non-IO exception returns Fail and the loop retries in 5 s.
            postNetworkResult = NetworkResult.Fail;
            IOException exception = null;
            HttpsURLConnection connection = null;
            try {
                String boundary = UUID.randomUUID().toString();

                StringBuilder boundaryVal = new StringBuilder();
                boundaryVal.append("--");
                boundaryVal.append(boundary);
                boundaryVal.append(LINE_END);
                StringBuilder endMarker = new StringBuilder();
                endMarker.append(LINE_END);
                endMarker.append("--");
                endMarker.append(boundary);
                endMarker.append("--");
                endMarker.append(LINE_END);
                String jsonForm = boundaryVal
                        + "Content-Disposition: form-data; name=\"json\"" + LINE_END + LINE_END;

                byte[] jsonBytes = post.createJSONWithoutImageData().toString().getBytes("UTF-8");
                long totalLength = jsonForm.length() + jsonBytes.length + endMarker.length();

                String imageForm = null;
                ByteArrayInputStream imageStream = null;

                if ( !TextUtils.isEmpty(post.getImagePath()) ) {
                    File imgPath = new File(post.getImagePath());
                    imageForm = LINE_END +boundaryVal.toString()
                            + "Content-Disposition: form-data; name=\"image\"; filename=\""+imgPath.getName()+"\""+LINE_END +
                            "Content-Type: image/jpeg" +
                            LINE_END + LINE_END;
                    // Because the JPEG sits in a ByteArrayInputStream, available() gives its full
                    // remaining size, which goes into the declared length.
                    imageStream = BitmapHandler.createJpegForUpload(post.getImagePath());
                    totalLength += imageForm.length() + imageStream.available();
                }

                connection = (HttpsURLConnection)(new URL(POST_UPLOAD).openConnection());

                // Allow Inputs & Outputs
                connection.setDoInput(true);
                connection.setDoOutput(true);
                connection.setUseCaches(false);

                // Enable POST method
                connection.setRequestMethod("POST");
                connection.setRequestProperty("Connection", "Keep-Alive");
                connection.setRequestProperty("Content-Type", "multipart/form-data;charset=UTF-8;boundary=" + boundary);
                connection.setRequestProperty("Content-length", ""+totalLength);
                connection.setFixedLengthStreamingMode((int) totalLength);
                connection.setConnectTimeout(60000);

                int resp = -1;
                String uploadName = "";
                // Only one-shot uploads get a progress notification, shown at 2 % and then 5 %
                // before sending. For other uploads it is nulled, so no progress is shown.
                if ( oneShotPost ) {
                    uploadName = TextUtils.isEmpty(post.getCaption()) ? getString(R.string.yourFile) : post.getCaption();
                    progressNotification = createNotification(getString(R.string.uploading) + " " + uploadName, getString(R.string.completedUploading) + " " + uploadName);
                    progressNotification.setProgress(2);
                    Voyage.getNotificationManager().notify(UPLOAD_NOTIFICATION_ID, progressNotification);

                }

                if (oneShotPost) {
                    progressNotification.setProgress(5);
                } else {
                    progressNotification = null;
                }

                DataOutputStream dos = new DataOutputStream(connection.getOutputStream());
                // Bytes go straight to dos. The wrapper serves only as a progress counter, fed by
                // explicit updateProgress calls with the same counts.
                ProgressOutputStream outputStream = new ProgressOutputStream(dos, totalLength);

                dos.writeBytes(jsonForm);

                dos.write(jsonBytes);
                dos.flush();
                outputStream.updateProgress(jsonForm.length() + jsonBytes.length);

                if ( imageStream != null ) {
                    dos.writeBytes(imageForm);
                    dos.flush();
                    outputStream.updateProgress(imageForm.length());

                    // The image is copied in 4096-byte chunks, and each chunk is flushed and
                    // counted.
                    byte[] data = new byte[4096];
                    int nRead = imageStream.read(data);
                    while (nRead > 0) {
                        dos.write(data, 0, nRead);
                        dos.flush();
                        outputStream.updateProgress(nRead);
                        nRead = imageStream.read(data);
                    }
                    imageStream.close();
                }

                dos.writeBytes(endMarker.toString());
                dos.flush();
                outputStream.updateProgress(endMarker.length());

                dos.close();

                resp = connection.getResponseCode();

                connection.disconnect();

                // On 200, a numeric PropertyID header is stored on the post, and a non-numeric one
                // is ignored. The post is then marked uploaded and saved, and the upload is
                // broadcast. On 401 a one-shot post has its sync flag cleared so it is not
                // retried; any other code is Fail.
                switch (resp) {
                    case 200:
                        String propIdStr = connection.getHeaderField("PropertyID");
                        if (!TextUtils.isEmpty(propIdStr)) {
                            try {
                                int propId = Integer.parseInt(propIdStr);
                                post.setPropertyID(propId);
                            } catch (Exception e) {
                                // ignoring
                            }
                        }
                        post.uploadSucceeded();
                        post.updateCurrent();
                        sendBroadcast(new PostSentIntentFilter().getIntent(post));

                        if (oneShotPost) {
                            Notification doneNot = createUploadCompletedNotification(getString(R.string.completedUploading) + " " + uploadName);
                            Voyage.getNotificationManager().notify(UPLOAD_NOTIFICATION_ID, doneNot);
                        }
                        postNetworkResult = NetworkResult.Success;
                        break;
                    case 401:
                        postNetworkResult = NetworkResult.Unauthorized;
                        if ( oneShotPost ) {
                            post.setSyncRequired(false);
                            post.updateCurrent();
                        }
                        break;
                    default:
                        postNetworkResult = NetworkResult.Fail;
                        break;
                }

            } catch (IOException e) {
                exception = e;
                // A network failure maps to NetworkError and is logged after the connection is
                // released in finally.
                postNetworkResult = NetworkResult.NetworkError;
            } catch (Exception e) {
                VoyageLog.error(TAG, "Post sync " + post.getTripName() + " Fatal exception:" + e.getClass().getName() + ":" + e.getMessage());
            } finally {
                if (connection != null) {
                    connection.disconnect();
                }
            }
            if (exception != null) {
                VoyageLog.error(TAG, "Post sync " + post.getTripName() + " IOException:" + exception.getClass().getName() +":"+exception.getMessage());
            }
            return postNetworkResult;
        }

        @Override
        public void run() {
            // Holding updateLock stops overlapping workers, started by several wakeups, from
            // uploading the same posts at once.
            synchronized (updateLock) {
                if (Voyage.isNetworkConnected()) {
                    // Posts are uploaded in order, and the first failure ends the batch. The outer
                    // loop fetches again while uploads succeed and posts remain, which picks up
                    // posts queued during the upload. After each success, the syncing trip (if
                    // any) checks its cart creation.
                    do {
                        ArrayList<Post> posts = Post.getPostToSync();
                        if ( posts.isEmpty() ) {
                            postNetworkResult = NetworkResult.Success;
                        } else {
                            for (Post post : posts) {
                                NetworkResult result = postToServer(post);
                                if ( result != NetworkResult.Success ) {
                                    break;
                                } else {
                                    if ( !TextUtils.isEmpty(Credentials.getSyncingTripUUID()) ) {
                                        Trip trip = Trip.getTripByUUID(Credentials.getSyncingTripUUID());
                                        trip.checkCartCreation(TripMonitor.this);
                                    }
                                }
                            }
                        }

                    } while ( postNetworkResult == NetworkResult.Success && Post.hasPostToSync() );
                } else {
                    postNetworkResult = NetworkResult.NoNetwork;
                }
                if (shutdownLatch != null ) {
                    shutdownLatch.countDown();
                }
            }

            // The notify happens outside updateLock but under sendPostLock; the post loop releases
            // that lock while it waits.
            if ( shutdownLatch == null ) {
                synchronized (sendPostLock) {
                    sendPostLock.notifyAll();
                }
            }
        }
    }

    private class ProgressOutputStream extends FilterOutputStream {
        private long expected;
        private long transferred;
        private long lastProgress;

        ProgressOutputStream(OutputStream outputStream, long expected) {
            super(outputStream);
            this.expected = expected;
        }

        private void write(String str) throws IOException {
            out.write(str.getBytes("UTF-8"));
            out.flush();
            updateProgress(str.length());
        }

        @Override
        public void write(int i) throws IOException {
            out.write(i);
            updateProgress(1);
        }

        @Override
        public void write(byte[] bytes) throws IOException {
            out.write(bytes);
            updateProgress(bytes.length);
        }

        /**
         * Overriding the three-argument write sends a chunk in one call; FilterOutputStream's
         * default would send it one byte at a time.
         */
        @Override
        public void write(byte[] bytes, int i, int i2) throws IOException {
            out.write(bytes,i,i2);
            updateProgress(i2);
        }

        private void updateProgress(long progress) {
            if (progressNotification != null ) {
                transferred += progress;
                // Percent is transferred·100/expected, and the notification updates only when the
                // value changes and is a multiple of 5. Example: with expected 631, 587 bytes
                // gives 93, which is skipped; the 44-byte end marker then brings it to 100, which
                // is shown.
                long percent = (transferred == 0 ? 0 : (transferred * 100L)/expected);

                if ( percent != lastProgress && (percent % 5) == 0) {
                    lastProgress = percent;
                    progressNotification.setProgress((int) lastProgress);
                    Voyage.getNotificationManager().notify(UPLOAD_NOTIFICATION_ID, progressNotification);
                }
            }
        }
    }

    @Override
    public void onLocationChanged(Location location) {
        synchronized ( locationLock ) {
            // A fix that arrives with no running trip shuts the service down.
            if ( Trip.getRunningTrip() == null )  {
                getOutNow();
                return;
            }

            // A fix with accuracy above 25 m is discarded up to three times. The first discard
            // switches to 1 s sampling and arms the 30 s fallback. Example: fixes of 40 m and 30 m
            // are dropped (count 2). A 10 m fix is then stored, the rate returns to normal, the
            // count resets and samplingReset is set, so the following fix is dropped.
            if ( !samplingReset && !(location.getAccuracy() <= 25.0) ) {
                if (accuracyAttempts < 3) {
                    if ( accuracyAttempts == 0 ) {
                        schedule(stopFastUpdates, 30000L);
                        fastUpdates();
                    }
                    accuracyAttempts += 1;
                    return;
                }
            }

            if (samplingReset) {
                samplingReset = false;
            } else {

                if ( accuracyAttempts != 0 ) {
                    samplingReset = true;
                    normalUpdates();
                    accuracyAttempts = 0;
                }
                // A nonzero ID means the point was stored; it is broadcast and then pushed to the
                // server on a new thread.
                int gpsId = GPS.addGPS(Trip.getRunningTrip(), location, false);
                if ( gpsId != 0 ) {
                    sendBroadcast(new GPSSentIntentFilter().getIntent(gpsId));
                    new Thread(new PostGPSUpdate(TripMonitor.this)).start();
                }
            }
        }
    }

    /**
     * Provider and GPS status changes are not acted on; only fixes drive recording.
     */
    @Override
    public void onStatusChanged(String s, int i, Bundle bundle) {

    }

    @Override
    public void onProviderEnabled(String s) {

    }

    @Override
    public void onProviderDisabled(String s) {

    }

    @Override
    public void onGpsStatusChanged(int i) {

    }

    private ProgressNotification createNotification(String contentTitle,
                                      String uploading) {


        String packageName = this.getPackageName();
        Intent mainIntent = getPackageManager().getLaunchIntentForPackage(packageName);
        // The app's launch intent uses NEW_TASK and CLEAR_TOP, so tapping the notification brings
        // the app to the front from this service context.
        mainIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK| Intent.FLAG_ACTIVITY_CLEAR_TOP);
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, mainIntent, 0);

        ProgressNotification notification = new ProgressNotification(UPLOAD_NOTIFICATION_ICON, R.layout.notification_upload, contentTitle, uploading, MAX_PROGRESS, pendingIntent);
        return notification;
    }

    private Notification createUploadCompletedNotification(String completedText) {
        NotificationCompat.Builder notBuilder = new NotificationCompat.Builder(this)
                .setSmallIcon(android.R.drawable.stat_sys_upload_done)
                .setContentTitle(getString(R.string.uploaded))
                .setContentText(completedText);

        String packageName = this.getPackageName();
        Intent mainIntent = getPackageManager().getLaunchIntentForPackage(packageName);
        mainIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK| Intent.FLAG_ACTIVITY_CLEAR_TOP);
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, mainIntent, 0);

        notBuilder.setContentIntent(pendingIntent);
        notBuilder.setOnlyAlertOnce(true);
        // Progress 0,0 removes the bar. Because it uses the upload ID, this notification replaces
        // the progress notification. It cancels itself when tapped.
        notBuilder.setProgress(0, 0, false);
        notBuilder.setAutoCancel(true);

        return notBuilder.build();
    }

    private Notification runningNotification(String text, boolean error) {
        // Every notification is cleared first, including any left from uploads.
        Voyage.getNotificationManager().cancelAll();

        String packageName = this.getPackageName();
        Intent mainIntent = getPackageManager().getLaunchIntentForPackage(packageName);
        mainIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK| Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // A time-based action makes the intent differ from earlier ones, so
        // PendingIntent.getActivity with request code 0 and flags 0 does not match an older
        // PendingIntent.
        mainIntent.setAction(Long.toString(System.currentTimeMillis()));
        mainIntent.setData(NOTIFICATION_URI);
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, mainIntent, 0);

        Notification.Builder nBuilder = new Notification.Builder(this).setContentTitle(getString(R.string.app_name)).setContentText(text)
                .setSmallIcon(error ? android.R.drawable.stat_sys_warning : R.mipmap.ic_launcher)
                .setContentIntent(pendingIntent);

        Notification notification = nBuilder.build();
        if ( error ) {
            notification.flags |= Notification.FLAG_AUTO_CANCEL;
        }
        return notification;
    }

    /**
     * The Handler is created on the main thread with the service, so scheduled runnables run there
     * and normalUpdates uses the main Looper without blocking.
     */
    final Handler scheduler = new Handler();

    public void cancelSchedule(Runnable runnable) {
        scheduler.removeCallbacks(runnable);
    }

    public void schedule(Runnable runnable, long delay) {
        scheduler.postDelayed(runnable, delay);
    }

    private void sendAllPosts() {
        // isRunning is set before the thread starts, so a second call that arrives before the loop
        // begins notifies instead of launching a second loop.
        oneShotPost = true;
        synchronized (sendPostLock) {
            sendPost = true;
            if ( !isRunning )  {
                isRunning = true;
                new Thread(TripMonitor.this).start();
            } else {
                sendPostLock.notifyAll();
            }
        }
    }

    private synchronized void flushPostsAndTrips() {
        // The syncInProgress flag, checked and set inside this synchronized method, keeps one
        // PostAllUpdates at a time. Completion clears the flag and arms a short alarm for any
        // updates still pending.
        if ( !Credentials.syncInProgress() ) {
            Credentials.setSyncInProgress(true);
            new Thread(new PostAllUpdates(TripMonitor.this, new TaskListenerAdapter() {
                @Override
                public void completed(Object o) {
                    Credentials.setSyncInProgress(false);
                    BaseBootLauncher.startShortDelayAlarmForPendingUpdates(TripMonitor.this);
                    VoyageLog.trace(TAG, " flushing completed", VoyageLog.LogTypes.NETWORKLOG);
                }
            })).start();
        }
    }

    private void stopLocationUpdates() {
        try {
            // A SecurityException is swallowed so shutdown can go on after the location permission
            // is revoked.
            Voyage.getLocationManager().removeUpdates(this);
        } catch (SecurityException exception) {
            // ignoring
        }
    }

    /**
     * Sends offline-created trips one at a time, and each completion starts the next. The method
     * returns false only when no trips need syncing; offline it returns true without sending
     * anything.
     */
    private boolean syncOfflineTrips() {
        final List<Trip> trips = Trip.getTripsToSync();

        if ( trips.isEmpty() ) {
            return false;
        } else {
            if ( Voyage.isNetworkConnected() ) {
                final Trip offlineTrip = trips.get(0);
                new CreateOfflineTripTask(this, offlineTrip, new TaskListenerAdapter() {
                    @Override
                    public void completed(Object o) {
                        offlineTrip.setSyncRequired(false);
                        offlineTrip.updateCurrent();
                        syncOfflineTrips();
                    }
                }).execute(offlineTrip.getPostParameters());
                return true;
            } else {
                return true;
            }
        }
    }
}
