/*
 * Requests a random set of trip posts from either the featured pool or the general one, and
 * returns what the inherited executeGetTripPostsCall produces.
 */
package com.calvero.voyage.shimmer.task;

import com.calvero.voyage.Voyage;
import com.calvero.voyage.VoyageFragmentCallback;
import com.calvero.voyage.model.TripPost;
import com.calvero.voyage.service.ServerInterface;
import com.calvero.voyage.task.GetTripPostsTask;
import com.calvero.voyage.ui.activity.VoyageActivityDelegateContainer;

import java.util.ArrayList;

public class GetRandomPhotopiaTask extends GetTripPostsTask {

    /**
     * Set at construction and read once in doInBackground to pick one of the two random endpoints;
     * neither request takes paging arguments.
     */
    private boolean featured;

    public GetRandomPhotopiaTask(VoyageActivityDelegateContainer container,
                                 VoyageFragmentCallback fb, boolean featured) {
        super(container, fb, true, true);
        this.featured = featured;
    }

    @Override
    protected ArrayList<TripPost> doInBackground(String... strings) {
        ServerInterface service = getServerInterface();
        call = (featured) ?
                service.randomFeaturedPhotopia( "YOUR_API_KEY", Voyage.getDeviceID()):
                service.randomPhotopia( "YOUR_API_KEY", Voyage.getDeviceID());
        return executeGetTripPostsCall();
    }
}
