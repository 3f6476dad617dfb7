/*
 * Reuses GetTripsTask's paging fields and its executeGetTripsCall path to load menu albums, with
 * an empty onPreExecute that skips the superclass pre-execute step.
 */
package com.calvero.voyage.task;

import com.calvero.voyage.Voyage;
import com.calvero.voyage.VoyageActivity;

import okhttp3.ResponseBody;

public class GetMenuAlbumsTask extends GetTripsTask {

    public GetMenuAlbumsTask(VoyageActivity voyageActivity, GetTripsTask.GetTripsCallback callback) {
        super(voyageActivity, callback);
    }
    @Override
    protected ResponseBody doInBackground(Void... nothing) {
        // A startIndex of -1 means the first page, sent as offset "0" and count "20"; any other
        // value sends the inherited startIndex and maxTrips.
        String strMaxTrips = String.valueOf(startIndex == -1 ? 20 : maxTrips);
        String strStartIndex = String.valueOf(startIndex == -1 ? 0 : startIndex);

        call = getServerInterface().getMenuAlbums("YOUR_CONSUMER_UUID", Voyage.getDeviceID(), strStartIndex, strMaxTrips);

        return executeGetTripsCall();
    }

    @Override
    protected void onPreExecute() {
    }
}
