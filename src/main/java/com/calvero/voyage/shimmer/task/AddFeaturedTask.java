/*
 * Background task that asks the server to add a featured entry for one property ID, using the
 * stored credentials and device ID, then notifies the listener.
 */
package com.calvero.voyage.shimmer.task;

import com.calvero.voyage.Constants;
import com.calvero.voyage.Voyage;
import com.calvero.voyage.store.Credentials;
import com.calvero.voyage.task.BaseAsyncTask;
import com.calvero.voyage.task.TaskListener;
import com.calvero.voyage.ui.activity.VoyageActivityDelegateContainer;

import java.io.IOException;

public class AddFeaturedTask extends BaseAsyncTask<Void, Void, Void> implements Constants {

    private TaskListener taskListener;
    private int propertyID;

    public AddFeaturedTask(final VoyageActivityDelegateContainer container, int propertyID,
                         final TaskListener taskListener) {
        super(container);
        this.taskListener = taskListener;
        this.propertyID = propertyID;
    }

    @Override
    protected Void doInBackground(Void... params) {

        // Runs the request synchronously, which doInBackground permits because it runs off the
        // main thread.
        call = getServerInterface().addFeatured(propertyID, Credentials.authorization(), Voyage.getDeviceID());
        try {
            return (Void) call.execute().body();
        } catch (IOException e) {
            handleException(e);
            return null;
        }
    }

    @Override
    protected void onPostExecute(Void returnCode) {
        super.onPostExecute(returnCode);
        // Also runs after failures, since an IOException only returns null, so completed(null)
        // does not mean the server accepted the change. Cancelled tasks skip it.
        if (!isCancelled() )taskListener.completed(null);
    }
}
