/*
 * Shows a photo scroll of the given trip posts without a contest, titled on each resume with the
 * Theme value from the current configuration.
 */
package com.calvero.voyage.photopia.ui.fragment;

import android.os.Bundle;

import com.calvero.voyage.model.TripPost;
import com.calvero.voyage.store.Credentials;

import java.util.ArrayList;

public class PhotopiaThemeFragment extends BasePhotoScrollFragment
{
    public static PhotopiaThemeFragment instance(ArrayList<TripPost> photopiaProductTripPosts)
    {
        Bundle args = new Bundle();
        args.putParcelableArrayList("memberProductTripPosts", photopiaProductTripPosts);
        args.putParcelable("productLine",null);
        PhotopiaThemeFragment vf = new PhotopiaThemeFragment();
        vf.setArguments(args);
        return vf;
    }
    
    @Override
    public void onResume()
    {
        super.onResume();
        // Since the title is read on every resume, a changed configuration shows up the next time
        // the fragment returns to the foreground.
        getVoyageActivityDelegateContainer().setActionBarTitle(Credentials.getConfiguration().Theme);
    }
}
