/*
 * Base for AsyncTask based requests that run a blocking Retrofit call in doInBackground.
 * onPreExecute shows a cancellable progress dialog through the activity delegate, and
 * onPostExecute dismisses it or cancels everything if the activity is gone. The helpers give
 * subclasses a server interface whose errors come back into this task, report IO exceptions as
 * alerts, and turn server errors into a cancel plus a delegate call. Subclasses are expected to
 * call super.onPostExecute before checking isCancelled.
 */
package com.calvero.voyage.task;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.AsyncTask;

import com.calvero.voyage.Voyage;
import com.calvero.voyage.VoyageActivity;
import com.calvero.voyage.VoyageLog;
import com.calvero.voyage.service.ErrorResponse;
import com.calvero.voyage.service.RetrofitErrorHandler;
import com.calvero.voyage.service.ServerAdapter;
import com.calvero.voyage.service.ServerInterface;
import com.calvero.voyage.ui.activity.VoyageActivityDelegate;
import com.calvero.voyage.ui.activity.VoyageActivityDelegateContainer;

import retrofit2.Call;

public abstract class BaseAsyncTask<P, G, R> extends AsyncTask<P, G, R> {

    public static final int DEFAULT_MAX_TRIPS = 20;
    protected static final int DEFAULT_START_INDEX = 0;
    private static final String TAG = "BaseAsyncTask";

    protected Call call;
    protected Activity activity;
    protected VoyageActivityDelegateContainer voyageActivityDelegateContainer;
    protected VoyageActivityDelegate voyageActivityDelegate;

    /**
     * The argument is not used. All fields stay null, so the progress and alert steps below are
     * skipped for such tasks.
     */
    protected BaseAsyncTask(boolean addToCollection) {

    }

    protected BaseAsyncTask(VoyageActivityDelegateContainer voyageActivityDelegateContainer) {

        activity = voyageActivityDelegateContainer.getContainerActivity();
        this.voyageActivityDelegateContainer = voyageActivityDelegateContainer;
        voyageActivityDelegate = voyageActivityDelegateContainer.getVoyageActivityDelegate();
    }

    /**
     * The activity acts as its own delegate container here.
     */
    protected BaseAsyncTask(VoyageActivity activity) {

        this.activity = activity;
        this.voyageActivityDelegate = activity.getVoyageActivityDelegate();
        this.voyageActivityDelegateContainer = activity;

    }

    /**
     * Shows an alert from a worker thread by posting to the UI thread, and closes the progress
     * dialog first so the alert is not covered.
     */
    protected void bad(final String message) {

        if(voyageActivityDelegate != null) {

            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {

                    voyageActivityDelegate.cancelProgress();
                    voyageActivityDelegate.showAlert(message);

                }
            });
        }

    }

    /**
     * Always logs the exception. With a delegate it shows a no-connection alert when offline.
     * Otherwise it shows the exception message, except when the message is null or contains
     * "thread interrupted", which is what cancel(true) can cause. handleException does not cancel
     * the task, so onPostExecute still runs.
     */
    protected void handleException(Exception e) {

        VoyageLog.error(TAG, e.getMessage());

        if(voyageActivityDelegate != null) {

            if (!Voyage.isNetworkConnected()) {

                // Without a connection, show a nicer error message

                voyageActivityDelegate.showAlert("There is no Internet connection");

            }

            else if (e.getMessage() != null && !e.getMessage().toLowerCase().contains("thread interrupted")){

                voyageActivityDelegate.showAlert(e.getMessage());

            }
        }

    }

    /**
     * Progress is closed every time, but only the first error cancels the task and reaches the
     * delegate. isCancelled is true after that, so later errors stop at the check.
     */
    protected void handleRetrofitError(ErrorResponse errorResponse){

        if (voyageActivityDelegate != null){

            voyageActivityDelegate.cancelProgress();

        }

        if(!isCancelled()) {

            cancel(true);

            if (activity != null) {

                // activity and voyageActivityDelegate are set together by the activity-based
                // constructors, so the activity check also covers the delegate.
                voyageActivityDelegate.handleRetrofitError(errorResponse, true);

            }

        }

    }

    /**
     * Synchronous variant: it cancels unconditionally and returns the delegate's answer to whether
     * the caller should retry. With no delegate it answers true.
     */
    protected boolean handleRetrofitError(ErrorResponse errorResponse, boolean async){

        boolean tryAgain;
        cancel(true);

        if (voyageActivityDelegate != null){

            voyageActivityDelegate.cancelProgress();
            tryAgain = voyageActivityDelegate.handleRetrofitError(errorResponse, false);

        }
        else{

            tryAgain = true;
        }

        return tryAgain;
    }

    protected ServerInterface getServerInterface(RetrofitErrorHandler retrofitErrorHandler)
    {

        // Each call builds a new server interface through getNewServer, while BaseAsyncComm uses
        // getServer.
        return ServerAdapter.getNewServer(retrofitErrorHandler);

    }

    protected ServerInterface getServerInterface()
    {

        // Errors reported by the server adapter are routed to the one-argument
        // handleRetrofitError, which cancels this task.
        return ServerAdapter.getNewServer(new RetrofitErrorHandler() {

            @Override
            public void handleError(ErrorResponse errorResponse) {

                handleRetrofitError(errorResponse);
            }
        });
    }

    protected VoyageActivity getVoyageActivity(){

        return (VoyageActivity) activity;

    }

    @Override
    protected R doInBackground(P... params) {
        return null;
    }

    @Override
    protected void onPreExecute() {

        if(voyageActivityDelegate != null) {

            // Dismissing the progress dialog cancels the task as well, so onPostExecute will not
            // run and subclass callbacks are skipped.
            voyageActivityDelegate.createProgress(new DialogInterface.OnCancelListener() {

                @Override
                public void onCancel(DialogInterface dialog) {

                    voyageActivityDelegate.cancelProgress();

                    cancel(true);

                }
            });
        }

    }

    @Override
    protected void onPostExecute(R result) {

        // Once the activity is gone, cancel the task and any in-flight call
        // instead of touching the progress dialog

        if (activity != null && activity.isDestroyed()){

            // Cancelling here makes the subclasses' isCancelled check false-proof: their callbacks
            // are skipped when the activity is destroyed.
            cancel(true);

            if (call != null) {

                try {
                    call.cancel();
                } catch (Exception e) {
                    // intentionally doing nothing here
                }
            }

        }

        else if(voyageActivityDelegate != null) {

            // Normal finish: just close the progress dialog opened in onPreExecute.
            voyageActivityDelegate.cancelProgress();
        }
    }
}
