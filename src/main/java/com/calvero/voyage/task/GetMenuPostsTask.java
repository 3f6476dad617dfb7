/*
 * Loads the trip posts for one menu file key through GetTripPostsTask's shared
 * executeGetTripPostsCall path. It passes true as the superclass's third argument and leaves
 * onPreExecute empty, so the inherited pre-execute step does not run.
 */
package com.calvero.voyage.task;

import com.calvero.voyage.Voyage;
import com.calvero.voyage.VoyageFragmentCallback;
import com.calvero.voyage.model.TripPost;
import com.calvero.voyage.ui.activity.VoyageActivityDelegateContainer;

import java.util.ArrayList;

public class GetMenuPostsTask extends GetTripPostsTask {
    public GetMenuPostsTask(VoyageActivityDelegateContainer voyageActivityDelegateContainer, VoyageFragmentCallback callback) {
        super(voyageActivityDelegateContainer, callback, true);
    }

    @Override
    protected ArrayList<TripPost> doInBackground(String... menuFileKeys) {
        // Only the first vararg is read, so execute must be given at least one key; calling it
        // with none throws ArrayIndexOutOfBoundsException.
        call = getServerInterface().menuPosts(
                menuFileKeys[0],
                "YOUR_CONSUMER_UUID",
                Voyage.getDeviceID()
        );

        return executeGetTripPostsCall();
    }

    @Override
    protected void onPreExecute() {
    }
}
