/*
 * Deletes a trip post on the server, then refreshes the local trips. doInBackground sends a
 * synchronous delete with the ID in args[0] and the current authorization, returning the server's
 * string list or null on IOException. Unless the task was cancelled, onPostExecute clears the
 * OkHttp cache so the following GetTripsTask fetches fresh data. It then replaces the member trip
 * group and calls fragment.ok().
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

public class DeleteTripPostTask extends BaseAsyncTask<String, Void, ArrayList<String>> {
    private VoyageFragmentIF fragment;

    public DeleteTripPostTask(VoyageActivityDelegateContainer vadc, VoyageFragmentIF fragment) {
        super(vadc);
        this.fragment = fragment;
    }

    @Override
    protected ArrayList<String> doInBackground(String... args) {
        // The caller must pass at least one argument; args[0] is the ID sent to the server.
        call = getServerInterface().deleteTripPost(args[0], Credentials.authorization(), Voyage.getDeviceID());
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
        // The refresh depends only on cancellation; the returned list is not read.
        if(!isCancelled()) {
            ServerAdapter.clearOkHttpCache();
            new GetTripsTask(voyageActivityDelegateContainer, Credentials.memberID(), new GetTripsTask.GetTripsCallback() {
                @Override
                public void completed(JSONArray result) {
                    Trip.replaceTrips(result, Trip.TripGroup.Member);
                    fragment.ok();
                }

                @Override
                public void error(String message) {

                }
            }).execute();
        }
    }
}
