/*
 * Builds a paged server request for the trip posts of one subsection and hands it to the inherited
 * executeGetTripPostsCall to run.
 */
package com.calvero.voyage.shimmer.task;

import com.calvero.voyage.Voyage;
import com.calvero.voyage.VoyageFragmentCallback;
import com.calvero.voyage.model.TripPost;
import com.calvero.voyage.ui.activity.VoyageActivityDelegateContainer;

import java.util.ArrayList;

public class GetPhotopiaForSubsectionTask extends GetPhotopiaTask {

    private String mSubsection;

    public GetPhotopiaForSubsectionTask(VoyageActivityDelegateContainer container,
                                        String subsection, VoyageFragmentCallback fb,
                                        int startIndex, int maxRows) {
        super(container, fb, startIndex, maxRows);
        mSubsection = subsection;
    }

    @Override
    protected ArrayList<TripPost> doInBackground(String... strings) {
        // Paging values of -1 mean "not given": start falls back to 0 and rows to 20, so (-1, -1)
        // asks for the first 20 posts of the subsection.
        call = getServerInterface().photopiaSubsection(mSubsection,
                startIndex == -1 ? 0 : startIndex, maxRows == -1 ? 20 : maxRows,  "YOUR_API_KEY", Voyage.getDeviceID());
        return executeGetTripPostsCall();
    }
}
