/*
 * Loads trip posts for one product line URI through GetTripPostsTask's shared
 * executeGetTripPostsCall path, passing useUserIDToken to the superclass unchanged.
 */
package com.calvero.voyage.task;

import com.calvero.voyage.Voyage;
import com.calvero.voyage.VoyageFragmentCallback;
import com.calvero.voyage.model.TripPost;
import com.calvero.voyage.ui.activity.VoyageActivityDelegateContainer;

import java.util.ArrayList;

/**
 * GetPostsForProductLine
 *      Get trip posts for the product line.
 */
public class GetPostsForProductLine extends GetTripPostsTask {
    public GetPostsForProductLine(VoyageActivityDelegateContainer voyageActivityDelegateContainer, VoyageFragmentCallback callback, boolean useUserIDToken) {
        super(voyageActivityDelegateContainer, callback, true, useUserIDToken);
    }

    @Override
    protected ArrayList<TripPost> doInBackground(String... productLineURIs) {
        // Only productLineURIs[0] is read, so execute must receive at least one URI. The request
        // carries the consumer UUID and device ID rather than member credentials.
        call = getServerInterface().postsForProductLine(
                productLineURIs[0],
                "YOUR_CONSUMER_UUID",
                Voyage.getDeviceID()
        );

        return executeGetTripPostsCall();
    }
}
