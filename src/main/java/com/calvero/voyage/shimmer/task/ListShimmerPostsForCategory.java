/*
 * Fetches a page of shimmer posts for a category, where the category comes from the first argument
 * to doInBackground and the paging values are passed through unchanged.
 */
package com.calvero.voyage.shimmer.task;

import com.calvero.voyage.Voyage;
import com.calvero.voyage.VoyageFragmentCallback;
import com.calvero.voyage.model.TripPost;
import com.calvero.voyage.task.GetTripPostsTask;
import com.calvero.voyage.ui.activity.VoyageActivityDelegateContainer;

import java.util.ArrayList;

public class ListShimmerPostsForCategory extends GetTripPostsTask {

    /**
     * No -1 fallback is applied to these, so the caller must give a real offset and row count.
     */
    private int startIndex;
    private int maxRows;

    public ListShimmerPostsForCategory(VoyageActivityDelegateContainer container,
                                       int startIndex, int maxRows,
                                       VoyageFragmentCallback fb) {
        super(container, fb, true, false);
        this.startIndex = startIndex;
        this.maxRows = maxRows;
    }

    @Override
    protected ArrayList<TripPost> doInBackground(String... topTags) {
        // Only topTags[0] is read; running the task with no arguments throws
        // ArrayIndexOutOfBoundsException here.
        call = getServerInterface().shimmerPostsForCategory(
                topTags[0], startIndex, maxRows,  "YOUR_API_KEY", Voyage.getDeviceID());
        return executeGetTripPostsCall();
    }
}
