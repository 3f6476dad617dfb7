/*
 * Loads a member's product posts through the open endpoint only, even when credentials are stored,
 * and leaves execution to GetTripPostsTask.
 */
package com.calvero.voyage.task;

import com.calvero.voyage.Voyage;
import com.calvero.voyage.VoyageFragmentCallback;
import com.calvero.voyage.model.TripPost;
import com.calvero.voyage.ui.activity.VoyageActivityDelegateContainer;

import java.util.ArrayList;

public class GetMemberProductPostsTask extends GetTripPostsTask {

    private int memberID;

    public GetMemberProductPostsTask(VoyageActivityDelegateContainer vaDelegate,
                               VoyageFragmentCallback callback,
                               int memberID) {
        super(vaDelegate, callback, true);
        this.memberID = memberID;
    }

    @Override
    protected ArrayList<TripPost> doInBackground(String... params) {
        // The fixed arguments 0 and 20 are sent on every request, and the constructor offers no
        // way to change them.
        call = getServerInterface().memberProductPosts(String.valueOf(memberID), 0, 20, "YOUR_CONSUMER_UUID", Voyage.getDeviceID());
        return executeGetTripPostsCall();

    }

}
