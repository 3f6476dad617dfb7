/*
 * Sends a changed Trip to the server with a blocking Retrofit call inside doInBackground. Back on
 * the UI thread, it calls the fragment's ok only when the task was not cancelled and the server
 * answered 2xx.
 */
package com.calvero.voyage.task;

import com.calvero.voyage.Voyage;
import com.calvero.voyage.VoyageFragmentIF;
import com.calvero.voyage.store.Credentials;
import com.calvero.voyage.store.Trip;
import com.calvero.voyage.ui.activity.VoyageActivityDelegateContainer;

import java.io.IOException;

import retrofit2.Response;

public class UpdateTripTask extends BaseAsyncTask<Void, Void, Response> {

    private VoyageFragmentIF callback;
    private Trip trip;

    public UpdateTripTask(VoyageActivityDelegateContainer activity, VoyageFragmentIF callback, Trip trip) {
        super(activity);
        this.callback = callback;
        this.trip = trip;
    }

    @Override
    protected Response doInBackground(Void... params) {
        call = getServerInterface().updateTrip(trip, Credentials.authorization(), Voyage.getDeviceID());
        try {
            // A network failure raises IOException, which goes to handleException and yields a
            // null result that onPostExecute treats as failure.
            return call.execute();
        } catch (IOException e) {
            handleException(e);
            return null;
        }
    }

    @Override
    protected void onPostExecute(Response response) {
        super.onPostExecute(response);
        // A non-2xx response, a null response or cancellation produces no callback, so callback
        // never learns of a failure from this class.
        if ( !isCancelled() && response != null && response.isSuccessful()) {
            callback.ok();
        }
    }

}
