/*
 * Posts every locally queued update to the server and reports to a TaskListener when done. The
 * constructor gathers the queue once, and run() walks it only when there are no offline trips to
 * sync. Each entry is sent by sendUpdate, which maps the HTTP outcome to a NetworkResult. run()
 * uses that result to go on, delete the entry, raise an authorization notification, or pause and
 * stop.
 */
package com.calvero.voyage.task;

import android.content.Context;
import android.support.annotation.NonNull;

import com.calvero.voyage.Constants;
import com.calvero.voyage.Voyage;
import com.calvero.voyage.VoyageLog;
import com.calvero.voyage.service.ProgressNotification;
import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.CustomEvent;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.SingleClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

public class PostAllUpdates extends BaseTripUpdate implements Constants, NetworkInterface, Runnable {

    private final static String TAG = "PostAllUpdates";

    /**
     * Used only to append its entries to pendingUpdates in getPendingUpdates.
     */
    private GPSUpdateable gpsUpdateable = new GPSUpdateable();
    /**
     * Monitor used only for timed waits in run(); the thread parks on it for 120000 ms (two
     * minutes) after a network problem.
     */
    private Object waitLock = new Object();
    /**
     * The no-arg PostUpdateable holds no post; it is used only through addUpdates, which appends
     * one wrapper per post needing sync.
     */
    private PostUpdateable postUpdateable = new PostUpdateable();

    /**
     * Filled once in the constructor, and emptied only when a wait in run() is interrupted.
     */
    private List<Updateable> pendingUpdates;
    /**
     * Created on the first Unauthorized result and reused, so later 401s update the same
     * notification ID rather than adding new ones.
     */
    private ProgressNotification progressNotification;

    /**
     * The queue is gathered here at construction, so records that need sync after this point are
     * not picked up by this instance.
     */
    public PostAllUpdates(Context context, TaskListener taskListener) {
        super(context);
        this.listener = taskListener;
        getPendingUpdates();
    }

    /**
     * Order matters: post updates are appended before GPS updates, and run() sends them in list
     * order.
     */
    private void getPendingUpdates() {
        pendingUpdates = new ArrayList();
        postUpdateable.addUpdates(pendingUpdates);
        gpsUpdateable.addUpdates(pendingUpdates);
    }

    /**
     * Returns Success only for an HTTP 200 reply and Unauthorized for an HTTP 401 reply. An
     * IOException gives NetworkError. Any other exception, any other status or a null response
     * leaves the result at Fail.
     */
    private NetworkResult sendUpdate(@NonNull Updateable updateable) {
        NetworkResult networkResult = NetworkResult.Fail;
        try {
            if(!Voyage.isNetworkConnected()) {
                networkResult = NetworkResult.NoNetwork;
            } else {
                // A fresh client is built for each update and only https on port 443 is
                // registered, so getPostUrl must return an https URL.
                SchemeRegistry schemeRegistry = new SchemeRegistry();
                schemeRegistry.register(new Scheme("https", SSLSocketFactory.getSocketFactory(), 443));

                HttpParams httpParams = new BasicHttpParams();
                ClientConnectionManager clientConnectionManager = new SingleClientConnManager(httpParams, schemeRegistry);
                // Connect timeout is 60000 ms and socket read timeout 120000 ms; hitting either
                // throws an IOException, which maps to NetworkError.
                HttpConnectionParams.setConnectionTimeout(httpParams, 60000);
                HttpConnectionParams.setSoTimeout(httpParams, 120000);

                HttpClient httpClient = new DefaultHttpClient(clientConnectionManager, httpParams);
                try {

                HttpPost httpPost = new HttpPost(updateable.getPostUrl());
                HttpEntity entity = updateable.getEntity();
                httpPost.setEntity(entity);

                HttpResponse httpResponse;
                int statusCode = 0;
                if ((httpResponse = httpClient.execute(httpPost)) != null)
                    statusCode = httpResponse.getStatusLine().getStatusCode();

                // Any status other than 200 or 401, including other 2xx codes, stays Fail. run()
                // then deletes the update.
                if(statusCode == HttpURLConnection.HTTP_OK) {
                    // success runs before Success is recorded, so an exception thrown from it
                    // leaves the result as Fail, or NetworkError for an IOException.
                    updateable.success(context, httpResponse);
                    networkResult = NetworkResult.Success;
                } else if(statusCode == HttpURLConnection.HTTP_UNAUTHORIZED) {
                    networkResult = NetworkResult.Unauthorized;
                }
                } finally {
                    // Releases the single connection whether or not execute returned; it sits
                    // inside the connected branch because the manager exists only there.
                    clientConnectionManager.shutdown();
                }
            }
        } catch (IOException ioe) {
            networkResult = NetworkResult.NetworkError;
        } catch (Exception e) {
            VoyageLog.error(TAG, "sync Fatal exception:" + e.getClass().getName() + ":");
        }
        return networkResult;
    }

    @Override
    public void run() {
        // Trip sync takes precedence: when getTripsToSync reports work, this run does only
        // syncOfflineTrips and leaves the queue unsent.
        boolean tripSync = getTripsToSync();
        if(tripSync) {
            syncOfflineTrips();
        } else if(pendingUpdates.isEmpty()) {
            // Nothing queued, so the listener is told at once with a null result.
            listener.completed(null);
        } else {
            // Connectivity is checked here once and again inside sendUpdate for each entry, so a
            // connection lost mid-queue yields NoNetwork for the next entry.
            if (Voyage.isNetworkConnected()) {
                for (Updateable updateable : pendingUpdates) {
                    startUpdate();
                    NetworkResult result = sendUpdate(updateable);
                    // Success, Unauthorized and Fail use continue to go on to the next entry; only
                    // the network cases fall out of the switch to the loop break below. Example:
                    // with entries A, B, C, a NetworkError on B waits two minutes and C is not
                    // sent this run.
                    switch (result) {
                        case Success:
                            continue;
                        case NoNetwork:
                        case NetworkError:
                            synchronized (waitLock) {
                                try {
                                    // On interrupt the queue is cleared, and the break that
                                    // follows leaves the loop, so the for-each iterator is not
                                    // advanced over the changed list.
                                    waitLock.wait(120000L);
                                } catch (InterruptedException e) {
                                    // Just empty the queue.
                                    pendingUpdates.clear();
                                }
                            }
                            break;
                        case Unauthorized:
                            if(progressNotification == null) {
                                progressNotification = ProgressNotification.createNotification(context, Voyage.getLauncher(), "Authorization failed", "Authorization failed");
                                progressNotification.setProgress(2);
                            }
                            // Each Unauthorized entry refreshes the same notification, and the
                            // entry itself is kept, not deleted.
                            progressNotification.fatalError("Authorization failed during GPS tracking. Please login to the app to obtain authorization");
                            Voyage.getNotificationManager().notify(progressNotification.getNotificationID(), progressNotification);
                            continue;
                        case Fail:
                            // Unlike the other results, Fail removes the record through delete
                            // after reporting it as an analytics event and logging it.
                            Answers.getInstance().logCustom(new CustomEvent("Error: Update DELETED")
                                    .putCustomAttribute("Updateable", updateable.toString()));
                            VoyageLog.error(TAG, "DELETED, Unable to post Updateable to server:" + updateable);
                            updateable.delete();
                            continue;
                        default:
                            continue;
                    }
                    break;
                }
                // Reached whether the queue finished or stopped on a network error, so
                // completed(null) does not tell the two apart.
                listener.completed(null);
            } else {
                // With no network at the start nothing is sent; the listener is called only if
                // this 120000 ms wait is interrupted, not when it times out.
                synchronized (waitLock) {
                    try {
                        waitLock.wait(120000L);
                    } catch (InterruptedException e) {
                        // Just empty the queue.
                        pendingUpdates.clear();
                        listener.completed(null);
                    }
                }
            }
        }
    }
}
