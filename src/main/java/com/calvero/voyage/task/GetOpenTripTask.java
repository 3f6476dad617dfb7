/*
 * Fetches one trip by UUID with a synchronous Retrofit call on the background thread and reports
 * to a VoyageFragmentCallback on the UI thread. A cancelled task triggers vif.cancel with the
 * Cancel string, and a returned trip triggers vif.completed. A null result from an IO error or an
 * empty body produces no callback at all.
 */
package com.calvero.voyage.task;

import com.calvero.voyage.R;
import com.calvero.voyage.Voyage;
import com.calvero.voyage.VoyageActivity;
import com.calvero.voyage.VoyageFragmentCallback;
import com.calvero.voyage.store.Trip;

import java.io.IOException;

import retrofit2.Response;

/**
 * Retrieves an open trip by its UUID.
 */
public class GetOpenTripTask extends BaseAsyncTask<Void, Void, Trip> {
    private VoyageFragmentCallback vif;
    private String tripUUID;

    public GetOpenTripTask(VoyageActivity voyageActivity, VoyageFragmentCallback vif, String tripUUID) {
        super(voyageActivity);

        this.vif = vif;
        this.tripUUID = tripUUID;
    }

    @Override
    protected Trip doInBackground(Void... nothing) {
        call = getServerInterface().openTrip(
                tripUUID,
                "YOUR_CONSUMER_UUID",
                Voyage.getDeviceID()
        );

        // An IOException is passed to handleException and the method returns null.
        try {
            Response response = call.execute();
            return (Trip) response.body();
        } catch (IOException exception) {
            handleException(exception);
            return null;
        }
    }

    @Override
    protected void onPostExecute(Trip trip) {
        super.onPostExecute(trip);
        if (isCancelled()) {
            vif.cancel(activity.getString(R.string.Cancel));
        } else if (trip != null) {
            vif.completed(trip);
        }
    }
}
