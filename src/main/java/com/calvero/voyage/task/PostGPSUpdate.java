/*
 * Uploads GPS records that still need syncing, one HTTPS form post per record, and retries later
 * when the network fails. run() loads the records from GPS.getGPSToSync and posts them in order
 * through postGPS, which maps the HTTP outcome to a NetworkResult. A 200 clears the record's sync
 * flag and saves it. A network problem stops the loop and schedules a fresh PostGPSUpdate on a new
 * thread two minutes later. A 401 raises a notification, and a plain failure deletes the record.
 */
package com.calvero.voyage.task;

import android.content.Context;

import com.calvero.voyage.Constants;
import com.calvero.voyage.Voyage;
import com.calvero.voyage.VoyageLog;
import com.calvero.voyage.service.ProgressNotification;
import com.calvero.voyage.store.Credentials;
import com.calvero.voyage.store.GPS;
import com.calvero.voyage.util.Scheduler;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.concurrent.CountDownLatch;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.SingleClientConnManager;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

public class PostGPSUpdate extends BaseTripUpdate implements Constants, NetworkInterface, Runnable {

    private final static String TAG = "PostGPSUpdate";

    private Object waitLock = new Object();
    /**
     * When set, run() schedules no retry, and this latch is counted down once at the end of every
     * run() whatever path it took.
     */
    private CountDownLatch shutdownLatch;
    /**
     * Built lazily on the first 401 of this run and reused afterwards; a retry instance starts
     * without one.
     */
    private ProgressNotification progressNotification;

    public PostGPSUpdate(Context context) {
        super(context);
    }

    /**
     * Returns Success only for HTTP 200, Unauthorized for HTTP 401, and NetworkError for an
     * IOException or a server error status. Every other outcome is Fail, which makes run() delete
     * the record.
     */
    private NetworkResult postGPS(GPS gps) {
        NetworkResult networkResult = NetworkResult.Fail;
        ClientConnectionManager clientConnectionManager = null;
        try {
            if (!Voyage.isNetworkConnected()) {
                networkResult = NetworkResult.NoNetwork;
            } else {
                // The record's parameter list is extended below with the authorization and device
                // ID, sent as form fields rather than HTTP headers.
                ArrayList<NameValuePair> postParameters = gps.getPostParameters();

                SchemeRegistry schemeRegistry = new SchemeRegistry();
                schemeRegistry.register(new Scheme("https", SSLSocketFactory.getSocketFactory(), 443));

                HttpParams httpParams = new BasicHttpParams();
                clientConnectionManager = new SingleClientConnManager(httpParams, schemeRegistry);
                // 60000 ms to connect and 120000 ms per read; a timeout is an IOException and so
                // counts as NetworkError, which is retried.
                HttpConnectionParams.setConnectionTimeout(httpParams, 60000);
                HttpConnectionParams.setSoTimeout(httpParams, 120000);

                HttpClient httpClient = new DefaultHttpClient(clientConnectionManager, httpParams);

                HttpPost httpPost = new HttpPost("https://www.server.example/services/member/Voyage.svc/AddGPS");

                postParameters.add(new BasicNameValuePair("X-Authorization", Credentials.authorization()));
                postParameters.add(new BasicNameValuePair("Device-ID", Voyage.getDeviceID()));

                httpPost.setEntity(new UrlEncodedFormEntity(postParameters));

                HttpResponse httpResponse;

                int statusCode = 0;
                if ((httpResponse = httpClient.execute(httpPost)) != null)
                    statusCode = httpResponse.getStatusLine().getStatusCode();

                // Status mapping, for example: 200 gives Success, 401 Unauthorized, 503
                // NetworkError (retried later), while 404 or a null response (status 0) stays
                // Fail, so run() deletes the record.
                if(statusCode == HttpURLConnection.HTTP_OK) {
                    // The sync flag is cleared before updateCurrent saves the record, so the saved
                    // copy no longer has sync required.
                    gps.setSyncRequired(false);
                    gps.updateCurrent();
                    networkResult = NetworkResult.Success;
                } else if (statusCode == HttpURLConnection.HTTP_UNAUTHORIZED) {
                    networkResult = NetworkResult.Unauthorized;
                } else if (statusCode >= HttpURLConnection.HTTP_INTERNAL_ERROR) {
                    networkResult = NetworkResult.NetworkError;
                }
            }
        } catch (IOException ioe) {
            networkResult = NetworkResult.NetworkError;
        } catch (Exception e) {
            VoyageLog.error(TAG, "GPS sync exception:" + e.getClass().getName() + ":" + e.getMessage());
        } finally {
            // The manager is null when there was no network, hence the check; otherwise the
            // connection is released even after an exception.
            if (clientConnectionManager != null)
                clientConnectionManager.shutdown();
        }
        return networkResult;
    }

    @Override
    public void run() {
        // If the list is empty or the device is offline here, nothing is posted and no retry is
        // scheduled; only the latch is handled.
        ArrayList<GPS> gpsList = GPS.getGPSToSync();
        if (!gpsList.isEmpty()) {
            if(Voyage.isNetworkConnected()) {
                for(final GPS gps: gpsList) {
                    startUpdate();
                    NetworkResult result = postGPS(gps);
                    // Success, Unauthorized and Fail continue with the next record; the network
                    // cases break out of the switch and then out of the loop, leaving later
                    // records for the retry.
                    switch(result) {
                        case Success:
                            continue;
                        case NetworkError:
                        case NoNetwork:
                            // Schedule a retry unless shutting down.
                            if(shutdownLatch == null) {
                                // The retry instance reads the records to sync afresh, and the
                                // failed record and those after it are still unsynced because only
                                // a 200 clears the flag.
                                Scheduler scheduler = new Scheduler(true);
                                scheduler.schedule(new Runnable() {
                                    @Override
                                    public void run() {
                                        new Thread(new PostGPSUpdate(context)).start();
                                    }
                                }, 120000L);
                            }
                            break;
                        case Unauthorized:
                            if(progressNotification == null) {
                                progressNotification = ProgressNotification.createNotification(context, Voyage.getLauncher(), "Authorization failed", "Authorization failed");
                                progressNotification.setProgress(2);
                            }
                            // Each 401 refreshes the same notification ID; the record is kept, not
                            // deleted.
                            progressNotification.fatalError("Authorization failed during GPS tracking. Please login to the app to obtain authorization");
                            Voyage.getNotificationManager().notify(progressNotification.getNotificationID(), progressNotification);
                            continue;
                        case Fail:
                            VoyageLog.error(TAG, "Unable to post GPS to server, DELETE:" + gps);
                            // Fail deletes rather than retries, so an unexpected status such as
                            // 400, or a non-IO exception in postGPS, drops the record.
                            gps.deleteCurrent();
                            continue;
                        default:
                            continue;
                    }
                    break;
                }
            }
        }

        if(shutdownLatch != null)
            shutdownLatch.countDown();
    }
}
