/*
 * Requests the first 20 menu posts that carry products, sending the app key and device ID. It then
 * lets the parent's executeGetTripPostsCall run the stored call and return the posts as a TripPost
 * list.
 */
package com.calvero.voyage.task;

import com.calvero.voyage.Voyage;
import com.calvero.voyage.VoyageFragmentCallback;
import com.calvero.voyage.model.TripPost;
import com.calvero.voyage.service.ServerInterface;
import com.calvero.voyage.ui.activity.VoyageActivityDelegateContainer;

import java.util.ArrayList;

public class GetAllMenuPostsWithProductsTask extends  GetTripPostsTask {

    public GetAllMenuPostsWithProductsTask(VoyageActivityDelegateContainer container, VoyageFragmentCallback getUserPostsCallback) {
        super(container, getUserPostsCallback, true);
    }

    protected void onPreExecute() {
    }

    @Override
    protected ArrayList<TripPost> doInBackground(String... params) {
        ServerInterface service = getServerInterface();

        // Offset 0 and count 20 are fixed, so each run fetches the same first page.
        call =
            service.menuPostsWithProducts("YOUR_APP_KEY",
                Voyage.getDeviceID(), 0, 20);

        return executeGetTripPostsCall();
    }
 }
