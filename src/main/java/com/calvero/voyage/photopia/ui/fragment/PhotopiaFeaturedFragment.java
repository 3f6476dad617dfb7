/*
 * Shows the featured photo scroll for a contest, built from the member's product posts in its
 * arguments. Its adapter gets a callback that receives a pin index. The callback runs
 * DeleteFeaturedTask with that index and refreshes the list once the task completes, so a removed
 * featured photo disappears only after the task finishes.
 */
package com.calvero.voyage.photopia.ui.fragment;

import android.os.Bundle;

import com.calvero.voyage.model.Contest;
import com.calvero.voyage.model.TripPost;
import com.calvero.voyage.photopia.R;
import com.calvero.voyage.photopia.ui.adapter.PhotopiaProductLineAdapter;
import com.calvero.voyage.shimmer.task.DeleteFeaturedTask;
import com.calvero.voyage.task.TaskListenerAdapter;

import java.util.ArrayList;

public class PhotopiaFeaturedFragment extends BasePhotoScrollFragment {

    public static PhotopiaFeaturedFragment instance(Contest contest,
                                        ArrayList<TripPost> memberProductTripPosts) {
        Bundle args = new Bundle();
        args.putParcelable("currentContest", contest);
        args.putParcelableArrayList("memberProductTripPosts", memberProductTripPosts);
        args.putParcelable("productLine", null);

        PhotopiaFeaturedFragment photopiaFeaturedFragment = new PhotopiaFeaturedFragment();
        photopiaFeaturedFragment.setArguments(args);
        return photopiaFeaturedFragment;
    }

    @Override
    protected void createProductLineAdapter() {
        // Builds the adapter with the display window size and the photoCards list, and the
        // trailing true flag. The callback's value must be an Integer pin index, because it is
        // cast before the delete task is created.
        productLineAdapter = new PhotopiaProductLineAdapter(getVoyageActivityDelegateContainer(), this,
                calculateDisplayWindowSize(), photoCards,
                new TaskListenerAdapter() {
                    @Override
                    public void completed(Object pinIndex) {
                        new DeleteFeaturedTask(getVoyageActivityDelegateContainer(), (Integer) pinIndex,
                                new TaskListenerAdapter() {
                                    @Override
                                    public void completed(Object object) {
                                        // The list is reloaded only from the task's completed
                                        // callback.
                                        refresh();
                                    }
                                }).execute();
                    }
                }, true);
    }

    @Override
    protected int getTitleResId() {
        return R.string.featured;
    }
}
