/*
 * Shows the favorites photo scroll for a contest, built from the member's product posts passed in
 * its arguments and titled with the favorites string. After the base class builds the display, it
 * registers the scrollButtonsRight layout listener on viewTreeObserver.
 */
package com.calvero.voyage.photopia.ui.fragment;

import android.os.Bundle;

import com.calvero.voyage.model.Contest;
import com.calvero.voyage.model.TripPost;
import com.calvero.voyage.photopia.R;

import java.util.ArrayList;

public class PhotopiaFavoritesFragment extends BasePhotoScrollFragment {

    public static PhotopiaFavoritesFragment instance(Contest contest,
                                                     ArrayList<TripPost> memberProductTripPosts) {
        Bundle args = new Bundle();
        args.putParcelable("currentContest", contest);
        args.putParcelableArrayList("memberProductTripPosts", memberProductTripPosts);
        args.putParcelable("productLine", null);

        PhotopiaFavoritesFragment photopiaFavoritesFragment = new PhotopiaFavoritesFragment();
        photopiaFavoritesFragment.setArguments(args);
        return photopiaFavoritesFragment;
    }

    @Override
    protected int getTitleResId() {
        return R.string.favorites;
    }

    @Override
    protected void createDisplay() {
        super.createDisplay();

        // A ViewTreeObserver that is no longer alive throws when a listener is added, hence the
        // check.
        if (viewTreeObserver.isAlive()) {
            viewTreeObserver.addOnGlobalLayoutListener(scrollButtonsRight);
        }
    }
}
