/*
 * Posts a list of form fields to a stored URL over HTTPS on a background thread and passes a
 * status-200 response to the subclass's processResult, which also runs on that background thread.
 * Before the request, onPreExecute shows either this task's own progress dialog (when a message is
 * given) or the delegate's cancelable progress. Afterwards, onPostExecute closes the task's own
 * dialog. When a delegate container exists, failures, including no network, go through bad, which
 * schedules closing the dialog and showing an alert. With the URL-only constructor nothing is
 * shown and errors produce no alert.
 */
package com.calvero.voyage.ui;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.AsyncTask;

import com.calvero.voyage.Constants;
import com.calvero.voyage.R;
import com.calvero.voyage.Voyage;
import com.calvero.voyage.store.Credentials;
import com.calvero.voyage.ui.activity.VoyageActivityDelegateContainer;
import com.calvero.voyage.util.Scheduler;

import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.entity.BufferedHttpEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.SingleClientConnManager;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;

/**
 * The single task parameter is a list of form fields. doInBackground appends to data[0], so
 * callers must pass a modifiable list, and only the first vararg element is sent.
 */
public abstract class ManageServerTripTask extends AsyncTask<List<NameValuePair>, Void, HttpResponse> implements Constants {
    @SuppressWarnings("unused")
    private static final String TAG = ManageServerTripTask.class.getSimpleName();

    protected VoyageActivityDelegateContainer voyageActivityDelegateContainer;
    protected String message;
    /**
     * Set only by onPreExecute when both a message and a container exist. closeProgress sets it
     * back to null after dismissing, so later calls do nothing.
     */
    private ProgressDialog pd;
    protected boolean isCancelable;
    private String url;

    public ManageServerTripTask(VoyageActivityDelegateContainer voyageActivityDelegateContainer, String url, String message) {
        this.voyageActivityDelegateContainer = voyageActivityDelegateContainer;
        this.url =url;
        this.message = message;
    }

    public ManageServerTripTask(VoyageActivityDelegateContainer voyageActivityDelegateContainer, String url, String message, boolean isCancelable) {
        this.voyageActivityDelegateContainer = voyageActivityDelegateContainer;
        this.url =url;
        this.message = message;
        this.isCancelable = isCancelable;
    }

    public ManageServerTripTask(String url) {
        this.url =url;
    }

    /**
     * Does nothing without a container. bad is called from doInBackground, which runs on
     * AsyncTask's worker thread, so the dialog close and the alert are handed to a Scheduler with
     * zero delay instead of being run inline.
     */
    protected void bad(final String error) {
        if (voyageActivityDelegateContainer != null) {
            new Scheduler(true).schedule(new Runnable() {
                public void run() {
                    closeProgress();
                    voyageActivityDelegateContainer.getVoyageActivityDelegate().showAlert(error);
                }
            }, 0);
        }
    }

    /**
     * Returns early when no message was given (no dialog was built here) or the activity is
     * finishing, so no dismiss is tried on a window that is going away.
     */
    protected void closeProgress() {
        if (message == null || voyageActivityDelegateContainer == null || voyageActivityDelegateContainer.getContainerActivity().isFinishing())
             return;
        if (pd != null && pd.isShowing())
        {
            pd.dismiss();
            pd = null;
        }
    }

    @Override
    protected HttpResponse doInBackground(List<NameValuePair> ... data) {
        HttpResponse response = null;
        SingleClientConnManager mgr = null;
        try {
            // When offline, no request is made, mgr stays null and the returned response is null.
            if (Voyage.isNetworkConnected()) {
                // A new registry and single-connection manager are built for every call and shut
                // down in finally. Only the https scheme on port 443 is registered.
                SchemeRegistry schemeRegistry = new SchemeRegistry();
                schemeRegistry.register(
                        new Scheme("https", SSLSocketFactory.getSocketFactory(), 443));

                BasicHttpParams params = new BasicHttpParams();

                mgr = new SingleClientConnManager(params, schemeRegistry);
                HttpConnectionParams.setConnectionTimeout(params, 60000); // establishing connection - 1 min
                HttpConnectionParams.setSoTimeout(params, 120000); // data transfer - 2 mins

                HttpClient httpclient = new DefaultHttpClient(mgr, params);
                HttpPost httpPost = new HttpPost(url);

                // Authorization and device id are sent as form fields.
                data[0].add(new BasicNameValuePair("X-Authorization", Credentials.authorization()));
                data[0].add(new BasicNameValuePair("Device-ID", Voyage.getDeviceID()));
                httpPost.setEntity(new UrlEncodedFormEntity(data[0]));
                response = httpclient.execute(httpPost);
                // Read here, so subclasses can still use the body after the connection is shut down.
                if (response != null && response.getEntity() != null)
                    response.setEntity(new BufferedHttpEntity(response.getEntity()));
                // A null response maps to status 0. Any status other than 200 skips processResult
                // without calling bad, and the response is still returned to onPostExecute.
                int statusCode = response != null ? response.getStatusLine().getStatusCode() : 0;
                if (statusCode == 200)
                    processResult(response);
            } else {
                bad(Voyage.getGlobalString(R.string.NetworkUnavailable));
            }
        } catch (Exception e) {
            // Any exception, including one thrown inside processResult, is reported with this
            // prefix. response keeps the value it already had, so a failure after execute still
            // returns the response.
            bad("Start trip exception:" + e.getMessage());
        } finally {
            // mgr is null when offline or when setup failed before the manager was built.
            if (mgr != null)
                mgr.shutdown();
        }
        return response;
    }

    @Override
    protected void onPreExecute() {
        // With a message, the dialog is indeterminate and cannot be dismissed by the user. Without
        // a message, the delegate's progress gets a listener that cancels this task with
        // interruption, and after that AsyncTask does not run onPostExecute. Without a container,
        // nothing is shown.
        if (message != null && voyageActivityDelegateContainer != null) {
            pd = new ProgressDialog(voyageActivityDelegateContainer.getContainerActivity());
            pd.setTitle(R.string.PleaseWait);
            pd.setMessage(message);
            pd.setCancelable(false);
            pd.setIndeterminate(true);
            pd.show();
        }
        else if (message == null && voyageActivityDelegateContainer != null) {
            voyageActivityDelegateContainer.getVoyageActivityDelegate().createProgress(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    cancel(true);
                }
            });
        }
    }

    @Override
    protected void onPostExecute(HttpResponse results) {
        // Runs for every task that finished without cancellation, whatever the status code. It
        // closes only the dialog built in onPreExecute.
        closeProgress();
    }

    /**
     * Called on the background thread, and only for status 200. The entity is already buffered, so
     * its content stays readable after the connection manager shuts down.
     */
    protected abstract void processResult(HttpResponse results);

}
