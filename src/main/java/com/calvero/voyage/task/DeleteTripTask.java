/*
 * Deletes a whole trip on the server and clears its local data. doInBackground looks up the local
 * trip by the UUID in args[0] before the synchronous delete call and keeps it in the trip field.
 * Unless the task was cancelled, onPostExecute clears the OkHttp cache and deletes the trip's
 * local posts. It then reloads the trips into the group the deleted trip belonged to and calls
 * fragment.ok().
 */
package com.calvero.voyage.task;

import com.calvero.voyage.Voyage;
import com.calvero.voyage.VoyageFragmentIF;
import com.calvero.voyage.service.ServerAdapter;
import com.calvero.voyage.store.Credentials;
import com.calvero.voyage.store.Trip;
import com.calvero.voyage.ui.activity.VoyageActivityDelegateContainer;

import java.io.IOException;
import java.util.ArrayList;

import org.json.JSONArray;

public class DeleteTripTask extends BaseAsyncTask<String, Void, ArrayList<String>> {
    private VoyageFragmentIF fragment;
    private Trip trip;

    public DeleteTripTask(VoyageActivityDelegateContainer vadc, VoyageFragmentIF fragment) {
        super(vadc);
        this.fragment = fragment;
    }

    @Override
    protected ArrayList<String> doInBackground(String... args) {
        // The lookup happens before the delete call, so onPostExecute still holds the trip and its
        // group after the server has removed it.
        trip = Trip.getTripByUUID(args[0]);
        call = getServerInterface().deleteTrip(args[0], Credentials.authorization(), Voyage.getDeviceID());
        try {
            return (ArrayList<String>) call.execute().body();
        } catch (IOException e) {
            handleException(e);
        }
        return null;
    }

    @Override
    protected void onPostExecute(ArrayList<String> result) {
        super.onPostExecute(result);
        if(!isCancelled()) {
            ServerAdapter.clearOkHttpCache();
            trip.deletePosts();
            new GetTripsTask(voyageActivityDelegateContainer, Credentials.memberID(), new GetTripsTask.GetTripsCallback() {
                @Override
                public void completed(JSONArray result) {
                    // Refreshes the deleted trip's own group, whereas DeleteTripPostTask always
                    // refreshes the Member group.
                    Trip.replaceTrips(result, trip.getTripGroup());
                    fragment.ok();
                }

                @Override
                public void error(String message) {

                }
            }).execute();
        }
    }
}
