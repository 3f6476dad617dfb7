/*
 * Fetches a page of talk photo trip posts, reusing the paging fields and the progress setting from
 * the GetPhotopiaTask constructor.
 */
package com.calvero.voyage.shimmer.task;

import com.calvero.voyage.Voyage;
import com.calvero.voyage.VoyageFragmentCallback;
import com.calvero.voyage.model.TripPost;
import com.calvero.voyage.ui.activity.VoyageActivityDelegateContainer;

import java.util.ArrayList;

public class GetTalkPhotoTask extends GetPhotopiaTask {

    public GetTalkPhotoTask(VoyageActivityDelegateContainer container, VoyageFragmentCallback fb,
                            int startIndex, int maxRows) {
        super(container, fb, startIndex, maxRows);
    }

    @Override
    protected ArrayList<TripPost> doInBackground(String... strings) {
        // The -1 fallbacks match the other paged tasks: offset 0 and 20 rows, so (0, -1) loads
        // rows 0 to 19.
        call = getServerInterface().talkPhoto(
                startIndex == -1 ? 0 : startIndex, maxRows == -1 ? 20 : maxRows,  "YOUR_API_KEY", Voyage.getDeviceID());
        return executeGetTripPostsCall();
    }
}
