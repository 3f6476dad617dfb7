/*
 * Fetches a page of featured Photopia trip posts for a fixed property UUID, passing the requested
 * start index and count to GetPhotopiaTask.
 */
package com.calvero.voyage.shimmer.task;

import com.calvero.voyage.Voyage;
import com.calvero.voyage.VoyageFragmentCallback;
import com.calvero.voyage.model.TripPost;
import com.calvero.voyage.ui.activity.VoyageActivityDelegateContainer;

import java.util.ArrayList;

public class GetFeaturedPhotopiaTask extends GetPhotopiaTask {

    public GetFeaturedPhotopiaTask(final VoyageActivityDelegateContainer container,
                                   final VoyageFragmentCallback voyageFragmentCallback,
                                   int startingIndex,
                                   int maxResults) {
        super(container, voyageFragmentCallback, startingIndex, maxResults);
    }

    @Override
    protected ArrayList<TripPost> doInBackground(String... params) {

        // A start or count of -1 becomes 0 or 20. For example, startingIndex 40 with maxResults -1
        // requests 20 rows from index 40.
        call = getServerInterface().featuredPhotopia(startIndex == -1 ? 0 : startIndex,
                                                     maxRows == -1 ? 20 : maxRows,
                                                     "YOUR_PROPERTY_UUID",
                                                     Voyage.getDeviceID());

        return executeGetTripPostsCall();
    }
}
