/*
 * Shared base for photo list screens on ProductLineFragment. Subclasses supply the view and turn
 * posts into display entries. This class shows only the search action, stops its load manager when
 * the fragment stops, and opens the product viewer with the full post list.
 */
package com.calvero.voyage.shimmer.ui.fragment;

import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.ViewGroup;

import com.calvero.voyage.R;
import com.calvero.voyage.model.TripPost;
import com.calvero.voyage.shimmer.task.ShimmerLoadManager;

import java.util.ArrayList;

public abstract class BasePhotopiaFragment extends ProductLineFragment {

    private static final String TAG = "PhotopiaFragment";

    private static final int AD_FREQUENCY = 4;

    protected ShimmerLoadManager shimmerLoadManager;

    @Override
    protected abstract void getView(LayoutInflater inflater, ViewGroup container);

    @Override
    protected abstract void appendPhotos(ArrayList<TripPost> tripPosts);

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {

        if (menu != null) {

            hideAllActionItems(menu);

            showMenuItem(menu, R.id.action_search, true);
        }
    }

    @Override
    public void onStop() {

        super.onStop();

        // The manager is stopped and dropped, so anything that needs it afterwards has to create a
        // new one.
        if (shimmerLoadManager != null) {

            shimmerLoadManager.stop();

            shimmerLoadManager = null;
        }
    }

    @Override
    public void addPhotos() {

        // photoTripPosts may not be set yet; nothing is appended then.
        if (photoTripPosts != null) {

            appendPhotos(photoTripPosts);
        }
    }

    @Override
    protected void gotoViewProduct(TripPost tripPost) {

        super.gotoViewProduct(tripPost);

        // The viewer gets the tapped post, index 0 and the whole current list, after the parent's
        // own handling has run.
        startActivity(getVoyageActivityDelegateContainer().getViewProductActivityIntent(
            getActivity(), tripPost, 0, photoTripPosts));
    }
}
