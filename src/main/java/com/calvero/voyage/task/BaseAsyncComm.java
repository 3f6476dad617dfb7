/*
 * Base for the queued Retrofit requests. It holds the listener, the activity and its delegate, and
 * the current call. Subclasses build call in execute and queue it. cancel stops that call and
 * marks the comm cancelled, and handleRetrofitError uses the mark so an error is shown at most
 * once.
 */
package com.calvero.voyage.task;

import android.app.Activity;

import com.calvero.voyage.VoyageActivity;
import com.calvero.voyage.service.ErrorResponse;
import com.calvero.voyage.service.RetrofitErrorHandler;
import com.calvero.voyage.service.ServerAdapter;
import com.calvero.voyage.service.ServerInterface;
import com.calvero.voyage.ui.activity.VoyageActivityDelegate;
import com.calvero.voyage.ui.activity.VoyageActivityDelegateContainer;

import retrofit2.Call;

public abstract class BaseAsyncComm {

    public static final int DEFAULT_MAX_ROWS = 100;

    /**
     * Volatile because Retrofit callbacks may check it on a different thread from the one that
     * calls cancel.
     */
    private volatile boolean isCancelled;

    protected TaskListener taskListener;
    protected Activity activity;
    protected Call call;
    protected VoyageActivityDelegateContainer voyageActivityDelegateContainer;
    protected VoyageActivityDelegate voyageActivityDelegate;
    protected int startIndex, maxRows;

    protected BaseAsyncComm(){

    }

    protected BaseAsyncComm(TaskListener taskListener){

        this.taskListener = taskListener;
    }

    /**
     * The delegate and activity are both read from the container here, so the container must be
     * non-null.
     */
    protected BaseAsyncComm(VoyageActivityDelegateContainer voyageActivityDelegateContainer, TaskListener taskListener){

        this.voyageActivityDelegateContainer = voyageActivityDelegateContainer;
        this.voyageActivityDelegate = voyageActivityDelegateContainer.getVoyageActivityDelegate();
        this.activity = voyageActivityDelegateContainer.getContainerActivity();

        this.taskListener = taskListener;
    }

    /**
     * Sets the flag before cancelling the call, so any error handling triggered by the cancel sees
     * it already set.
     */
    public void cancel(){

        isCancelled = true;

        if (call != null) {

            try {

                // Exceptions from cancelling are swallowed, so cancel is safe to call more than
                // once or after the call has finished.
                call.cancel();
            }
            catch (Exception e){

                // Intentionally doing nothing here
            }
        }

    }

    /**
     * Dropping the listener means a callback that arrives later would hit a null taskListener, so
     * call cancel before clear.
     */
    public void clear(){

        taskListener = null;
        voyageActivityDelegateContainer = null;
    }

    protected ServerInterface getServerInterface(){

        // The handler passed to the server adapter routes errors into handleRetrofitError, the
        // same path the subclasses use for non-success responses.
        return ServerAdapter.getServer(new RetrofitErrorHandler() {

            @Override
            public void handleError(ErrorResponse errorResponse) {

                handleRetrofitError(errorResponse);
            }
        });
    }

    protected void handleRetrofitError(ErrorResponse errorResponse){

        // The first error cancels the comm, and any later error is ignored because the flag is
        // already set.
        if (!isCancelled) {

            cancel();

            // activity is null for comms built with only a listener, and then the error is not
            // shown.
            if (activity != null) {

                voyageActivityDelegate.handleRetrofitError(errorResponse, true);
            }

        }
    }

    protected VoyageActivity getVoyageActivity(){

        return (VoyageActivity) activity;

    }

    public abstract void execute();
}
