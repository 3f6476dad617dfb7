/*
 * Gives BasePhotoScrollFragment a factory that stores a contest, an initial trip-post list and a
 * null product line in the arguments; all display behaviour comes from the base class.
 */
package com.calvero.voyage.photopia.ui.fragment;

import android.os.Bundle;

import com.calvero.voyage.model.Contest;
import com.calvero.voyage.model.TripPost;

import java.util.ArrayList;

public class PhotopiaContestFragment extends BasePhotoScrollFragment {
    private static final String TAG = "PhotopiaContestFragment";

    public static PhotopiaContestFragment instance(Contest contest, ArrayList<TripPost> memberProductTripPosts) {
        Bundle bundle = new Bundle();
        bundle.putParcelable("currentContest", contest);
        bundle.putParcelableArrayList("memberProductTripPosts", memberProductTripPosts);
        bundle.putParcelable("productLine", null);

        PhotopiaContestFragment fragment = new PhotopiaContestFragment();
        fragment.setArguments(bundle);

        return fragment;
    }
}
