/*
 * Fetches one page of active trips on a background thread. A signed-in member gets active and
 * public trips through the stored authorization, and anyone else gets active trips through the app
 * key. A start index or page size of -1 is replaced by a default before sending. The request is
 * stored in the inherited call field, which executeGetTripsCall then runs.
 */
package com.calvero.voyage.task;

import com.calvero.voyage.Voyage;
import com.calvero.voyage.service.ServerInterface;
import com.calvero.voyage.store.Credentials;
import com.calvero.voyage.ui.activity.VoyageActivityDelegateContainer;

import okhttp3.ResponseBody;

public class GetActiveTripsTask extends GetTripsTask {

    public GetActiveTripsTask(VoyageActivityDelegateContainer container, int startIndex, GetTripsCallback getTripsCallback) {
        super(container, getTripsCallback);
        this.startIndex = startIndex;
        // With -1 here, doInBackground asks for 20 trips per page.
        maxTrips = -1;
    }

    /**
     * Left empty without a super call, so no parent pre-execution step runs.
     */
    protected void onPreExecute() {
    }

    @Override
    protected ResponseBody doInBackground(Void... params) {
        ServerInterface service = getServerInterface();

        String stringMaxTrips = String.valueOf((maxTrips == -1 ? 20 : maxTrips));
        // Both values go out as strings: a startIndex of -1 becomes "0", and 40 becomes "40".
        String stringStartIndex = String.valueOf((startIndex == -1 ? 0 : startIndex));
        if (Credentials.hasCredentials()) {
            call = service.listActiveAndPublicTrips(Credentials.authorization(), Voyage.getDeviceID(), stringStartIndex, stringMaxTrips);
        } else {
            call = service.listActiveTrips("YOUR_APP_KEY", Voyage.getDeviceID(), stringStartIndex, stringMaxTrips);
        }

        // Depends on call having been assigned by one of the two branches above.
        return executeGetTripsCall();
    }
}
