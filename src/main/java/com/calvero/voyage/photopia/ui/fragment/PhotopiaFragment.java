/*
 * Shows the main photo feed. refresh fetches the first 20 posts through a new ShimmerLoadManager
 * and hands them to update. appendPhotos turns each post into a card that opens the product view,
 * with an ad card taking every seventh position. The previous loader is stopped before refresh
 * replaces it, and onStop stops and drops the current one.
 */
package com.calvero.voyage.photopia.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.calvero.voyage.model.AdCard;
import com.calvero.voyage.model.TripPost;
import com.calvero.voyage.photopia.R;
import com.calvero.voyage.shimmer.model.PhotopiaProductCard;
import com.calvero.voyage.shimmer.task.ShimmerLoadManager;
import com.calvero.voyage.shimmer.ui.fragment.BasePhotopiaFragment;
import com.calvero.voyage.task.TaskListener;

import java.util.ArrayList;

public class PhotopiaFragment extends BasePhotopiaFragment {
    private static final String TAG = "PhotopiaFragment";
    /**
     * Every seventh position in an appended batch becomes an ad card.
     */
    private static final int AD_FREQUENCY = 7;

    protected ShimmerLoadManager shimmerLoadManager;

    public static PhotopiaFragment instance(ArrayList<TripPost> memberProductTripPosts) {
        Bundle args = new Bundle();
        args.putParcelableArrayList("memberProductTripPosts", memberProductTripPosts);
        args.putParcelable("productLine", null);

        PhotopiaFragment photopiaFragment = new PhotopiaFragment();
        photopiaFragment.setArguments(args);
        return photopiaFragment;
    }

    @Override
    protected void appendPhotos(ArrayList<TripPost> photoTripPosts) {
        // A detached fragment or a null list adds nothing.
        if (isAdded() && (photoTripPosts != null)) {
            // count starts at 1 and is incremented after each test, so positions 7, 14, 21 and so
            // on become ad cards; the post at such a position gets no product card, so a batch of
            // 14 posts yields 12 product cards and 2 ads.
            int count = 1;
            for (final TripPost tripPost: photoTripPosts) {
                if (count++ % AD_FREQUENCY == 0) {
                    photoCards.add(new AdCard(getString(R.string.home_fragment_ad_unit_id)));
                } else {
                    photoCards.add(new PhotopiaProductCard(tripPost) {
                        @Override
                        public void action() {
                            gotoViewProduct(tripPost);
                        }
                    });
                }
            }
        }
    }

    @Override
    protected void getView(LayoutInflater inflater, ViewGroup container) {
        containerView = inflater.inflate(R.layout.fragment_photopia, container, false);
    }

    @Override
    protected void gotoViewProduct(TripPost tripPost) {
        super.gotoViewProduct(tripPost);

        // Opens the product view at index 0, passing the whole loaded list along with the chosen
        // post.
        startActivity(getVoyageActivityDelegateContainer().getViewProductActivityIntent(getActivity(), tripPost, 0, photoTripPosts));
    }

    @Override
    public void refresh() {
        // The previous loader is stopped before a new one takes its place.
        if (shimmerLoadManager != null) {
            shimmerLoadManager.stop();
        }
        shimmerLoadManager = new ShimmerLoadManager(getVoyageActivityDelegateContainer());
        shimmerLoadManager.loadPhotopia(
                new TaskListener() {
                    @Override
                    public void completed(Object object) {
                        // Results are applied only while the fragment is attached; the error path
                        // also shows the message in an alert.
                        if (isAdded()) {
                            ArrayList<TripPost> photoTripPosts = (ArrayList<TripPost>) object;
                            update(photoTripPosts, null);
                            unrefresh();
                        }
                    }

                    @Override
                    public void cancelled() {
                        unrefresh();
                    }

                    @Override
                    public void error(String message) {
                        if (isAdded()) {
                            unrefresh();
                            showAlert(message);
                        }
                    }
                }, 0, 20);
    }

    @Override
    public void onStop() {
        super.onStop();

        // The loader is stopped and dropped, so the next refresh creates a fresh one.
        if (shimmerLoadManager != null) {
            shimmerLoadManager.stop();
            shimmerLoadManager = null;
        }
    }
}
