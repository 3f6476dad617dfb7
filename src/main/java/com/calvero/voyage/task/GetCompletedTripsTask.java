/*
 * Fetches one page of the member's completed trips with the stored authorization and device ID.
 * The stored call is then run by the parent's executeGetTripsCall. Unlike the active-trips task,
 * it has no credentials branch and no app-key path.
 */
package com.calvero.voyage.task;

import com.calvero.voyage.Voyage;
import com.calvero.voyage.service.ServerInterface;
import com.calvero.voyage.store.Credentials;
import com.calvero.voyage.ui.activity.VoyageActivityDelegateContainer;

import okhttp3.ResponseBody;

public class GetCompletedTripsTask extends GetTripsTask {

    public GetCompletedTripsTask(VoyageActivityDelegateContainer container, int startIndex, int maxTrips, GetTripsCallback getTripsCallback) {
        super(container, getTripsCallback);
        this.startIndex = startIndex;
        this.maxTrips = maxTrips;
    }

    @Override
    protected ResponseBody doInBackground(Void... params) {
        ServerInterface service = getServerInterface();
        String stringMaxTrips = String.valueOf((startIndex == -1 ? 20 : maxTrips));
        // Sent as text; a startIndex of -1 becomes "0".
        String stringStartIndex = String.valueOf((startIndex == -1 ? 0 : startIndex));
        call = service.listCompletedTrips(Credentials.authorization(), Voyage.getDeviceID(), stringStartIndex, stringMaxTrips);

        return executeGetTripsCall();
    }
}
