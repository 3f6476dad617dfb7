/*
 * Fetches the image bytes for a TripPost on a background thread and hands them to a TaskListener.
 * Remote posts are downloaded over HTTPS with up to five attempts. Local posts are re-encoded as
 * JPEG from a content Uri or a file path. onPreExecute shows the progress bar and registers a
 * cancel receiver. closeProgress undoes both, and it is reached from onPostExecute, onCancelled or
 * the error paths. The post's size, main image name and modified flag are updated in place during
 * the download.
 */
package com.calvero.voyage.task;

import android.app.Activity;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.ProgressBar;

import com.calvero.voyage.Constants;
import com.calvero.voyage.Voyage;
import com.calvero.voyage.VoyageLog;
import com.calvero.voyage.media.BitmapHandler;
import com.calvero.voyage.model.TripPost;
import com.calvero.voyage.store.Credentials;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;

import javax.net.ssl.HttpsURLConnection;

public class GetImageTask extends AsyncTask<String, Void, byte[]> implements Constants {
    
    public static final String HTTP_HEADER_FILENAME = "Filename";

    private static final String TAG = "GetImageTask";

    /**
     * Written by doInBackground and read by the cancel receiver, which disconnects it to unblock a
     * read in progress.
     */
    private HttpURLConnection conn;

    private Activity activity;

    protected Service service;

    private String fixedUrl;
    private int attempts;

    private String fileName;

    private BroadcastReceiver receiver = null;

    //Holds the progress control for the activity that created this task
    private ProgressBar progressBar;

    protected TaskListener listener;

    protected TripPost post;

    public GetImageTask() { }

    public GetImageTask(Activity activity, TripPost post, ProgressBar progressBar, TaskListener listener) {
        this.activity = activity;
        this.post = post;
        this.listener = listener;
        this.progressBar = progressBar;
    }

    private Context getContext() {
        if (service != null) {
            return service;
        }
        return activity;
    }

    /**
     * Synchronized because it runs both on the UI thread and from doInBackground's error handlers.
     * Hiding the bar is posted with runOnUiThread for the background case and skipped once the
     * activity is destroyed. The receiver is reset to null, so it is unregistered only once.
     */
    private synchronized void closeProgress() {
        if (activity != null && progressBar != null && !activity.isDestroyed()) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    progressBar.setVisibility(View.GONE);
                }
            });
        }
        if (receiver != null) {
            LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(receiver);
            receiver = null;
        }
    }

    @Override
    protected void onCancelled(byte[] bytes) {
        closeProgress();
        listener.cancelled();
    }

    @Override
    protected void onPreExecute() {
        if (progressBar != null) {
            progressBar.setVisibility(View.VISIBLE);
        }
        LocalBroadcastManager lbm = LocalBroadcastManager.getInstance(getContext());
        // Any intent with the cancel action stops this task, and every GetImageTask registered at
        // that moment receives the same broadcast.
        receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context,
                                  Intent intent) {
                cancel(true);
                // Interrupting the worker does not end a blocked socket read, so the connection is
                // also disconnected. This runs on a separate thread rather than on the main thread
                // that delivers the broadcast.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        if (conn != null) conn.disconnect();
                    }
                }).start();
            }
        };
        lbm.registerReceiver(receiver, new GetImageTaskCancelBroadcast());
    }

    @Override
    protected byte[] doInBackground(String... params) {
        boolean success;
        byte[] image = null;

        // Without a URL nothing is fetched, not even for a local post. onPostExecute then skips
        // the listener because the result is null.
        if (params == null || params[0] == null) return image;

        if (!post.IsLocal) {
            // Repeats until a pass succeeds, the task is cancelled or attempts reaches 5. A
            // changed main image name also forces another pass without counting as an attempt.
            do {
                fixedUrl = params[0].replace('\\', '/');

                success = true;
                image = null;
                BufferedInputStream in = null;
                ByteArrayOutputStream baos = null;

                try {
                    // This is a JVM-wide system property, so keep-alive is turned off for every
                    // later HttpURLConnection in the process, not only this one.
                    System.setProperty("http.keepAlive", "false");
                    // Only HTTPS URLs work. For an http URL the cast throws, and the generic
                    // Exception handler reports an error and stops retrying.
                    conn = (HttpsURLConnection) new URL(fixedUrl).openConnection();
                    if (Credentials.hasCredentials()) {
                        conn.setRequestProperty("X-Authorization", Credentials.authorization());
                        conn.setRequestProperty("Device-ID", Voyage.getDeviceID());
                    }

                    conn.setRequestProperty("Consumer-UUID", "YOUR_CONSUMER_UUID");
                    conn.setConnectTimeout(60000);
                    conn.setReadTimeout(120000);
                    conn.setUseCaches(true);

                    if (isCancelled()) {
                        break;
                    }

                    // A post flagged as modified bypasses caches for this one request. The flag is
                    // cleared before connecting, so later passes use the cache again unless the
                    // filename check sets it once more.
                    if (post.IsModified) {
                        conn.addRequestProperty("Cache-Control", "no-cache");
                        post.IsModified = false;
                    }
                    conn.connect();
                    in = new BufferedInputStream(conn.getInputStream());
                    baos = new ByteArrayOutputStream(245760);
                    byte[] buffer = new byte[245760];
                    int bytesRead;
                    // Reads in 240 KiB chunks and checks for cancellation between chunks, so a
                    // cancel is noticed once the current read returns.
                    while (!isCancelled()) {
                        bytesRead = in.read(buffer, 0, 245760);
                        if (bytesRead == -1)
                            break;
                        baos.write(buffer, 0, bytesRead);
                    }
                    if (isCancelled()) break;
                    image = baos.toByteArray();
                    conn.disconnect();

                    //The server returns the current main image filename in a response header.
                    //A change in that name makes the image be loaded again without the cache.
                    fileName = conn.getHeaderField(HTTP_HEADER_FILENAME);

                    if (post.ImageHeight == 0 || post.ImageWidth == 0) {
                        int[] wh = BitmapHandler.getBounds(image);
                        post.ImageWidth = wh[0];
                        post.ImageHeight = wh[1];
                    }
                    // Example: MainImage is a.jpg and the header says b.jpg. The post is marked
                    // modified, MainImage becomes b.jpg and the loop runs again. That pass sends
                    // no-cache, clears the flag, sees b.jpg match and succeeds.
                    if (fileName != null && ! fileName.equals(post.MainImage)) {
                        if (post.IsModified)
                            VoyageLog.trace(TAG, "TripPost MainImage:" + post.MainImage);
                        post.IsModified = true;
                        post.MainImage = fileName;
                        success = false;
                    }

                } catch (SocketTimeoutException e) {
                    success = false;
                    attempts++;
                    // Only a timeout allows a retry. The fifth timeout reports the error from this
                    // background thread, and the loop condition then ends the retries.
                    if (attempts == 5) {
                        closeProgress();
                        listener.error(e.getMessage());
                    }
                } catch (Exception ee) {
                    success = false;
                    // Failures after cancellation are expected, since the receiver disconnects the
                    // connection, so they are neither logged nor reported.
                    if (!isCancelled()) {
                        VoyageLog.error(TAG, "reading " + fixedUrl + ", exception:" + ee.getMessage());
                        attempts = 5;
                        closeProgress();
                        listener.error(ee.getMessage());
                    }
                } catch (Error err) {
                    success = false;
                    if (!isCancelled()) {
                        VoyageLog.error(TAG, "ERROR reading " + fixedUrl + ":" + err.getMessage());
                        attempts = 5;
                        closeProgress();
                        listener.error(err.getMessage());
                    }
                }
                finally {
                    try {
                        if (in != null)
                            in.close();
                    } catch (IOException ee) {
                    }
                    try {
                        if (baos != null)
                            baos.close();
                    } catch (IOException ee) {
                    }
                    if (conn != null) {
                        conn.disconnect();
                    }
                }
            } while (!success && !isCancelled() && attempts < 5);
        } else {
            //Not stored on the server, need to get actual image file
            BitmapHandler bmh = new BitmapHandler();
            // Local sources are tried in order: content Uri, then the image href as a file path,
            // then the original href. Width and height are always replaced here, unlike the remote
            // path.
            if (post.hasUri()) {
                image = bmh.createJpeg(post.getImageUri(), 1920, 1920, 60);
                setDimensionsFromUri(post.getImageUri(), post);
            } else {
                if (post.hasFilePath()) {
                    Uri uri = Uri.fromFile(new File(post.getImageHref()));
                    image = bmh.createJpeg(uri, 1920, 1920, 60);
                    setDimensionsFromUri(uri, post);
                } else {
                    File f = new File(post.getOriginalHref());
                    image = bmh.createJpeg(Uri.fromFile(f), 1920, 1920, 60);
                    setDimensionsFromUri(Uri.fromFile(f), post);
                }
            }
        }
        return image;
    }


    @Override
    synchronized protected void onPostExecute(byte[] result) {
        closeProgress();
        if (result != null) {
            listener.completed(result);
        }
    }

    private void setDimensionsFromUri(Uri uri, TripPost tp) {
        int[] wh = BitmapHandler.getDimensionsFromUri(uri);
        tp.ImageWidth = wh[0];
        tp.ImageHeight = wh[1];
    }

}
