/*
 * Loads a member's photo posts and leaves execution of the call to GetTripPostsTask. The endpoint
 * is the authenticated one when credentials are stored and the open one otherwise.
 */
package com.calvero.voyage.task;

import com.calvero.voyage.Voyage;
import com.calvero.voyage.VoyageFragmentCallback;
import com.calvero.voyage.model.TripPost;
import com.calvero.voyage.store.Credentials;
import com.calvero.voyage.ui.activity.VoyageActivityDelegateContainer;

import java.util.ArrayList;

public class GetMemberPhotosTask extends GetTripPostsTask {

    private static final int DEFAULT_MAX_PHOTOS = 200;

    private int memberID;
    private boolean isPhotopia;
    private int startIndex;
    private int maxRows;

    public GetMemberPhotosTask(VoyageActivityDelegateContainer vaDelegate,
                               VoyageFragmentCallback callback,
                               int memberID, boolean isPhotopia,
                               int startIndex, int maxRows) {
        super(vaDelegate, callback, true);
        this.memberID = memberID;
        this.isPhotopia = isPhotopia;
        this.startIndex = startIndex;
        this.maxRows = maxRows;
    }

    @Override
    protected ArrayList<TripPost> doInBackground(String... params) {
        // Both endpoints get the same member, flag, start and row arguments. Only the
        // identification differs: authorization plus device ID, or consumer ID plus device ID.
        if (Credentials.hasCredentials()) {
            // The boolean isPhotopia is sent as 1 or 0.
            call = getServerInterface().memberPhotos(memberID, isPhotopia ? 1 : 0, startIndex, maxRows, Credentials.authorization(), Voyage.getDeviceID());
        } else {
            call = getServerInterface().openMemberPhotos(memberID, isPhotopia ? 1 : 0, startIndex, maxRows, "YOUR_CONSUMER_UUID", Voyage.getDeviceID());
        }
        return executeGetTripPostsCall();

    }

}
