/*
 * Fetches a page of the credentialed user's favorite trip posts. GetPhotopiaTask runs the call and
 * hands the posts on.
 */
package com.calvero.voyage.shimmer.task;

import com.calvero.voyage.Voyage;
import com.calvero.voyage.VoyageFragmentCallback;
import com.calvero.voyage.model.TripPost;
import com.calvero.voyage.store.Credentials;
import com.calvero.voyage.ui.activity.VoyageActivityDelegateContainer;

import java.util.ArrayList;

public class GetFavoriteTripPostsTask extends GetPhotopiaTask {

    public GetFavoriteTripPostsTask(final VoyageActivityDelegateContainer container,
                                    VoyageFragmentCallback voyageFragmentCallback) {
        super(container, voyageFragmentCallback);
    }

    public GetFavoriteTripPostsTask(final VoyageActivityDelegateContainer container,
                                    VoyageFragmentCallback voyageFragmentCallback,
                                    int fromIndex, int numberOfRows) {

        super(container, voyageFragmentCallback);
        // Set after super, so these values override whatever the parent constructor left in the
        // fields.
        this.startIndex = fromIndex;
        this.maxRows = numberOfRows;
    }

    @Override
    protected ArrayList<TripPost> doInBackground(String... params) {

        // A value of -1 falls back to index 0 and 20 rows, so an unset task asks for the first 20
        // favorites.
        call = getServerInterface().myFavorites(startIndex == -1 ? 0 : startIndex,
                                                   maxRows == -1 ? 20 : maxRows ,
                                                   Credentials.authorization(), Voyage.getDeviceID());

        return executeGetTripPostsCall();
    }
}
