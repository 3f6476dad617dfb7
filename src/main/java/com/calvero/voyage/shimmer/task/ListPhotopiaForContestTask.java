/*
 * Fetches a page of trip posts for one contest, named by the integer ID that comes first in the
 * constructor, and reuses the inherited paging and call execution.
 */
package com.calvero.voyage.shimmer.task;

import com.calvero.voyage.Voyage;
import com.calvero.voyage.VoyageFragmentCallback;
import com.calvero.voyage.model.TripPost;
import com.calvero.voyage.ui.activity.VoyageActivityDelegateContainer;

import java.util.ArrayList;

public class ListPhotopiaForContestTask extends GetPhotopiaTask {

    private int contestID;

    public ListPhotopiaForContestTask(int contestID, VoyageActivityDelegateContainer container,
                                   VoyageFragmentCallback fb, int startIndex, int maxRows) {
        super(container, fb, startIndex, maxRows);
        this.contestID = contestID;
    }

    @Override
    protected ArrayList<TripPost> doInBackground(String... strings) {
        // The contest ID comes first in the request; paging values of -1 become 0 and 20.
        call = getServerInterface().photopiaContest(contestID,
                startIndex == -1 ? 0 : startIndex, maxRows == -1 ? 20 : maxRows,  "YOUR_API_KEY", Voyage.getDeviceID());
        return executeGetTripPostsCall();
    }
}
