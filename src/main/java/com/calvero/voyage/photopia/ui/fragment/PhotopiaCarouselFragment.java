/*
 * Shows trip posts as a grid of photo cards in place of the product-line adapter. addPhotos turns
 * photoTripPosts into RecentPhotoCard entries whose action opens that post's product.
 * createLayoutAdapter sizes a vertical grid to the display width and attaches a
 * RecentPhotosAdapter over recentPhotoCards. The endless scroller is left out, and createDisplay
 * adds the scrollButtonsRight layout listener.
 */
package com.calvero.voyage.photopia.ui.fragment;

import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;

import com.calvero.voyage.Voyage;
import com.calvero.voyage.model.Contest;
import com.calvero.voyage.model.TripPost;
import com.calvero.voyage.photopia.R;
import com.calvero.voyage.shimmer.model.RecentPhotoCard;
import com.calvero.voyage.shimmer.task.ShimmerLoadManager;
import com.calvero.voyage.shimmer.ui.adapter.RecentPhotosAdapter;

import java.util.ArrayList;

public class PhotopiaCarouselFragment extends BasePhotoScrollFragment {
    private ShimmerLoadManager shimmerLoadManager;

    private RecentPhotosAdapter recentPhotosAdapter;
    /**
     * This list is refilled by addPhotos and handed to the adapter in createLayoutAdapter.
     */
    private ArrayList<RecentPhotoCard> recentPhotoCards = new ArrayList<>();

    public static PhotopiaCarouselFragment instance(Contest contest, ArrayList<TripPost> memberProductTripPosts) {
        Bundle bundle = new Bundle();
        // Unlike FavoritesFragment, the arguments here also carry the current contest.
        bundle.putParcelable("currentContest", contest);
        bundle.putParcelableArrayList("memberProductTripPosts", memberProductTripPosts);
        bundle.putParcelable("productLine", null);

        PhotopiaCarouselFragment fragment = new PhotopiaCarouselFragment();
        fragment.setArguments(bundle);

        return fragment;
    }

    @Override
    public void onResume() {
        super.onResume();
        getVoyageActivityDelegateContainer().setActionBarTitle(getString(R.string.carousel));
    }

    @Override
    public void onStop() {
        super.onStop();

        if (shimmerLoadManager != null) {
            shimmerLoadManager.stop();
        }
    }

    @Override
    public void addPhotos() {
        // Rebuilt from the whole list each time, as createPhotoCards does for photoCards.
        recentPhotoCards.clear();
        // A null post list leaves the card list empty instead of failing.
        if (photoTripPosts != null) {
            // The final variable lets each anonymous card capture its own post for action().
            for (final TripPost tripPost : photoTripPosts) {
                RecentPhotoCard recentPhotoCard = new RecentPhotoCard(tripPost.getCaption(), tripPost.getThumbnailHref()) {
                    @Override
                    public void action() {
                        gotoViewProduct(tripPost);
                    }
                };

                recentPhotoCards.add(recentPhotoCard);
            }
        }
    }

    @Override
    protected void createDisplay() {
        super.createDisplay();

        // Adding a listener to a ViewTreeObserver that is no longer alive throws
        // IllegalStateException, hence the check.
        if (viewTreeObserver.isAlive()) {
            viewTreeObserver.addOnGlobalLayoutListener(scrollButtonsRight);
        }
    }

    @Override
    protected void createLayoutAdapter() {
        // Set to null so no product-line adapter is used; this grid shows recentPhotosAdapter
        // instead.
        productLineAdapter = null;

        // column width in dp
        int columnWidth = 100;
        // Integer division rounds down. If 100 dp converts to 300 pixels on a 1080-pixel-wide
        // display, 1080 / 300 gives 3 columns.
        int columns = Voyage.getDisplayWidth() / Voyage.convertDpToPixel(columnWidth);
        photoPostsRecycler.setLayoutManager(new GridLayoutManager(getActivity(), columns, GridLayoutManager.VERTICAL, false));

        recentPhotosAdapter = new RecentPhotosAdapter(getVoyageActivityDelegateContainer(), this, recentPhotoCards);
        photoPostsRecycler.setAdapter(recentPhotosAdapter);
        recentPhotosAdapter.notifyDataSetChanged();
    }

    /**
     * Left empty so this screen creates no endless scroller.
     */
    @Override
    protected void createEndlessScroller() {
    }
}
