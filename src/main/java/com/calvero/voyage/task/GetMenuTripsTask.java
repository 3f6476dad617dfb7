/*
 * Loads a page of menu trips, or menu plus public trips for a signed-in member, by filling
 * GetTripsTask's startIndex and maxTrips and handing the built call to executeGetTripsCall. The
 * three constructors leave different state. The first keeps the superclass paging defaults, and
 * the second sets an explicit page. The third sets a start index and the public flag, and turns on
 * progress display.
 */
package com.calvero.voyage.task;

import com.calvero.voyage.Voyage;
import com.calvero.voyage.VoyageActivity;
import com.calvero.voyage.service.ServerInterface;
import com.calvero.voyage.store.Credentials;
import com.calvero.voyage.ui.activity.VoyageActivityDelegateContainer;

import okhttp3.ResponseBody;

public class GetMenuTripsTask extends GetTripsTask {
    private boolean withProgress;
    /**
     * Asks for public trips as well, but takes effect only when stored credentials exist;
     * otherwise the plain menu request is sent.
     */
    private boolean withPublic;

    public GetMenuTripsTask(VoyageActivityDelegateContainer voyageActivityDelegateContainer, GetTripsTask.GetTripsCallback callback) {
        super(voyageActivityDelegateContainer, callback);
    }
    public GetMenuTripsTask(VoyageActivityDelegateContainer voyageActivityDelegateContainer, int startIndex, int maxTrips, GetTripsTask.GetTripsCallback callback) {
        super(voyageActivityDelegateContainer, callback);
        this.startIndex = startIndex;
        this.maxTrips = maxTrips;
    }
    /**
     * maxTrips is not set here, so unless startIndex is -1 the inherited maxTrips value is sent as
     * the count.
     */
    public GetMenuTripsTask(VoyageActivity voyageActivity, int startIndex, boolean withPublic, GetTripsTask.GetTripsCallback callback) {
        super(voyageActivity, callback);
        this.startIndex = startIndex;
        this.withPublic = withPublic;
        this.withProgress = true;
    }

    @Override
    protected void onPreExecute() {
        // Progress is only shown when created through the VoyageActivity constructor.
        if (withProgress) {
            super.onPreExecute();
        }
    }

    @Override
    protected ResponseBody doInBackground(Void... nothing) {
        ServerInterface serverInterface = getServerInterface();

        // Example: startIndex -1 sends offset "0" and count "20"; startIndex 40 with maxTrips 20
        // sends "40" and "20".
        String strMaxTrips = String.valueOf(startIndex == -1 ? 20 : maxTrips);
        String strStartIndex = String.valueOf(startIndex == -1 ? 0 : startIndex);

        // The public variant authorizes with the member's stored credentials, so it needs them;
        // callers without credentials fall back to the consumer UUID request.
        if (withPublic &&  Credentials.hasCredentials()) {
            call = serverInterface.getMenuAndPublicTrips(Credentials.authorization(), Voyage.getDeviceID(), strStartIndex, strMaxTrips);
        } else {
            call = serverInterface.getMenuTrips("YOUR_CONSUMER_UUID", Voyage.getDeviceID(), strStartIndex, strMaxTrips);
        }

        return executeGetTripsCall();
    }
}
