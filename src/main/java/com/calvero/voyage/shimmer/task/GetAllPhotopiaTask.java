/*
 * Fetches one page of all Photopia trip posts for a fixed property UUID and device ID.
 * GetPhotopiaTask turns the response into the result list.
 */
package com.calvero.voyage.shimmer.task;

import com.calvero.voyage.Voyage;
import com.calvero.voyage.VoyageFragmentCallback;
import com.calvero.voyage.model.TripPost;
import com.calvero.voyage.ui.activity.VoyageActivityDelegateContainer;

import java.util.ArrayList;

public class GetAllPhotopiaTask extends GetPhotopiaTask {

    public GetAllPhotopiaTask(final VoyageActivityDelegateContainer container,
                              final VoyageFragmentCallback voyageFragmentCallback) {
        super(container, voyageFragmentCallback);
    }

    @Override
    protected ArrayList<TripPost> doInBackground(String... params) {

        // A value of -1 in startIndex or maxRows means unset, so a task with both at -1 asks from
        // index 0 for at most 100 rows.
        call = getServerInterface().allPhotopia(startIndex == -1 ? 0 : startIndex,
                                                maxRows == -1 ? 100 : maxRows,
                                                  "YOUR_PROPERTY_UUID",
                                                  Voyage.getDeviceID());

        return executeGetTripPostsCall();
    }
}
