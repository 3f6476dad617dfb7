/*
 * Fetches a page of the following feed of trip posts for the stored credentials and device ID,
 * using GetPhotopiaTask's paging fields and result handling.
 */
package com.calvero.voyage.shimmer.task;

import com.calvero.voyage.Voyage;
import com.calvero.voyage.VoyageFragmentCallback;
import com.calvero.voyage.model.TripPost;
import com.calvero.voyage.store.Credentials;
import com.calvero.voyage.ui.activity.VoyageActivityDelegateContainer;

import java.util.ArrayList;

public class GetFollowingTripPostsTask extends GetPhotopiaTask {

    public GetFollowingTripPostsTask(final VoyageActivityDelegateContainer container,
                                    VoyageFragmentCallback voyageFragmentCallback,
                                    int startingIndex,
                                    int maxResults) {
        super(container, voyageFragmentCallback, startingIndex, maxResults);
    }

    @Override
    protected ArrayList<TripPost> doInBackground(String... params) {

        // Unlike the property-scoped tasks, this request sends the authorization. A start or count
        // of -1 falls back to 0 or 20.
        call = getServerInterface().following(startIndex == -1 ? 0 : startIndex,
                                                  maxRows == -1 ? 20 : maxRows,
                                                  Credentials.authorization(), Voyage.getDeviceID());

        return executeGetTripPostsCall();
    }
}
