/*
 * Fetches one page of theme trip posts by building the server call in doInBackground and passing
 * it to the inherited executeGetTripPostsCall.
 */
package com.calvero.voyage.shimmer.task;

import com.calvero.voyage.Voyage;
import com.calvero.voyage.VoyageFragmentCallback;
import com.calvero.voyage.model.TripPost;
import com.calvero.voyage.ui.activity.VoyageActivityDelegateContainer;

import java.util.ArrayList;

public class GetPhotopiaForThemeTask extends GetPhotopiaTask {

    public GetPhotopiaForThemeTask(VoyageActivityDelegateContainer container,
                                   VoyageFragmentCallback fb, int startIndex, int maxRows) {
        super(container, fb, startIndex, maxRows);
    }

    @Override
    protected ArrayList<TripPost> doInBackground(String... strings) {
        // A -1 start becomes 0 and a -1 row count becomes 20; for example, start 40 with maxRows
        // -1 asks for 20 rows starting at row 40.
        call = getServerInterface().photopiaTheme(
                startIndex == -1 ? 0 : startIndex, maxRows == -1 ? 20 : maxRows,  "YOUR_API_KEY", Voyage.getDeviceID());
        return executeGetTripPostsCall();
    }
}
