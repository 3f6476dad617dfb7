/*
 * Category screen that pages through posts of one category into the product line list. The
 * category comes from the fragment arguments in onActivityCreated. onResume sets the title and
 * loads the first page if nothing is held yet. Each page goes through loadPostsWithProducts to a
 * shared load manager, whose listener calls loadMoreCompleted. That appends cards and posts,
 * notifies the adapter and tells the scroller loading is done. refresh resets paging and reloads
 * from index 0.
 */
package com.calvero.voyage.shimmer.ui.fragment;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;

import com.calvero.voyage.model.Category;
import com.calvero.voyage.model.TripPost;
import com.calvero.voyage.shimmer.model.PhotopiaProductCard;
import com.calvero.voyage.shimmer.task.ShimmerLoadManager;
import com.calvero.voyage.task.TaskListener;

import java.util.ArrayList;

public abstract class BrowseCategoryFragment extends ProductLineFragment {

    private static final String TAG = "ShimmerCategoryFragment";

    protected static final String KEY_CATEGORY = "category";

    private Category category;

    private ShimmerLoadManager loadMemberProductsManager;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {

        super.onActivityCreated(savedInstanceState);

        // Read here and not in onCreateView; the category is used later in onResume and in every
        // load.
        category = getArguments().getParcelable(KEY_CATEGORY);
    }

    @Override
    protected void appendPhotos(ArrayList<TripPost> tripPosts) {

        if (tripPosts != null) {

            for (final TripPost tripPost : tripPosts) {

                // Each post gets exactly one card, so the card count added matches the post count
                // notified in loadMoreCompleted.
                PhotopiaProductCard photoCard = new PhotopiaProductCard(tripPost) {

                    @Override
                    public void action() {

                        gotoViewProduct(tripPost);
                    }
                };

                photoCards.add(photoCard);
            }
        }
    }

    @Override
    protected void createEndlessScroller() {

        // The scroll listener calls loadMore as the list nears its end.
        photoPostsScroller = new PhotoPostsScroller();

        photoPostsRecycler.addOnScrollListener(photoPostsScroller);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {

        if (menu != null) {

            hideAllActionItems(menu);
        }
    }

    @Override
    public void onResume() {

        super.onResume();

        getVoyageActivityDelegateContainer().setActionBarTitle(category.CategoryName);

        // Only loads when no posts are held, so returning to the screen keeps the pages already
        // fetched.
        if (photoTripPosts.isEmpty()) {

            loadPostsWithProducts(0, getDefaultRows());
        }
    }

    @Override
    public void onStop() {

        super.onStop();

        if (loadMemberProductsManager != null) {

            loadMemberProductsManager.stop();

            loadMemberProductsManager = null;
        }
    }

    @Override
    protected void changeOrientation() {

    }

    @Override
    protected void createHeader() {

    }

    @Override
    protected void gotoViewProduct(TripPost tripPost) {

        getActivity().startActivity(getVoyageActivityDelegateContainer()
            .getViewProductIntentForProductLine(getActivity(), tripPost, null));
    }

    protected void loadMoreCompleted(ArrayList<TripPost> tripPosts) {

        if (!tripPosts.isEmpty()) {

            // The old size is taken before the new posts are added, so the inserted range starts
            // after them: with 20 posts held and 10 arriving, positions 20 to 29 are reported.
            int prevSize = photoTripPosts.size();

            appendPhotos(tripPosts);

            photoTripPosts.addAll(tripPosts);

            productLineAdapter.notifyItemRangeInserted(prevSize, tripPosts.size());
        }

        // Passes true only when the page came back empty; the error and cancel paths pass false.
        photoPostsScroller.loadingComplete(tripPosts.isEmpty());

        unrefresh();
    }

    private void loadPostsWithProducts(int startIndex, int rowsToRetrieve) {

        // Built once with the listener and reused for later pages; onStop stops it and clears it,
        // so the next load after a restart creates a new one.
        if (loadMemberProductsManager == null) {

            TaskListener taskListener = new TaskListener() {

                @Override
                public void completed(Object result) {

                    // Each callback checks isAdded, so a result arriving after the fragment has
                    // detached touches no views.
                    if (isAdded()) {

                        // The result is cast without checking, so the manager must deliver an
                        // ArrayList of TripPost.
                        loadMoreCompleted((ArrayList<TripPost>) result);
                    }
                }

                @Override
                public void error(String errorMessage) {

                    if (isAdded()) {

                        showAlert(errorMessage);

                        photoPostsScroller.loadingComplete(false);

                        unrefresh();
                    }
                }

                @Override
                public void cancelled() {

                    if (isAdded()) {

                        photoPostsScroller.loadingComplete(false);

                        unrefresh();
                    }
                }
            };

            loadMemberProductsManager = new ShimmerLoadManager(getVoyageActivityDelegateContainer(),
                taskListener);
        }

        loadMemberProductsManager.loadPostsForCategory(category.CategoryID, startIndex,
            rowsToRetrieve);
    }

    @Override
    protected void loadMore(int startIndex, int rowsToRetrieve) {

        loadPostsWithProducts(startIndex, rowsToRetrieve);
    }

    @Override
    public void refresh() {

        super.refresh();

        // Paging restarts at index 0 with the default page size, and both posts and cards are
        // cleared, before the scroller is marked as loading and the first page is requested.
        startIndex = 0;

        photoTripPosts.clear();

        photoCards.clear();

        rowsToRetrieve = getDefaultRows();

        photoPostsScroller.setIsLoading();

        loadPostsWithProducts(startIndex, rowsToRetrieve);
    }
}
