/*
 * Lists the signed-in user's favorite posts, with no header and all menu items hidden, and sets
 * the action bar title on each resume. Paging and refresh both run through the host PhotopiaMain:
 * a TaskListener is registered with setLoadPhotopiaListener and then loadPhotopia is called with
 * an offset and a row count. The listener either appends the returned page or ends the refresh.
 * The adapter's listener adds a chosen photo to the featured list and then refreshes. The host
 * activity must be a PhotopiaMain, because it is cast without a check.
 */
package com.calvero.voyage.photopia.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;

import com.calvero.voyage.model.TripPost;
import com.calvero.voyage.photopia.R;
import com.calvero.voyage.photopia.ui.activity.PhotopiaMain;
import com.calvero.voyage.photopia.ui.adapter.PhotopiaProductLineAdapter;
import com.calvero.voyage.shimmer.task.AddFeaturedTask;
import com.calvero.voyage.shimmer.ui.fragment.ProductLineFragment;
import com.calvero.voyage.task.TaskListener;
import com.calvero.voyage.task.TaskListenerAdapter;
import com.calvero.voyage.ui.view.VoyageSnackbar;

import java.util.ArrayList;

//=================================================================================================
public class PhotopiaMyFavoritesFragment extends PhotopiaFragment {
    private static final String TAG = "PhotopiaMyFavoritesFragment";

    //---------------------------------------------------------------------------------------------

    public static PhotopiaMyFavoritesFragment instance(ArrayList<TripPost> memberProductTripPosts) {
        Bundle args = new Bundle();
        // The favorites already loaded by the caller go in as the initial post list; there is no
        // product line.
        args.putParcelableArrayList("memberProductTripPosts", memberProductTripPosts);
        args.putParcelable("productLine", null);

        PhotopiaMyFavoritesFragment fragment = new PhotopiaMyFavoritesFragment();
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    protected void createProductLineAdapter() {
        // The adapter reports a photo through this listener as an Integer, which is passed to
        // AddFeaturedTask. When that task completes, refresh() reloads the list so it matches the
        // server.
        productLineAdapter = new PhotopiaProductLineAdapter(getVoyageActivityDelegateContainer(), this,
                calculateDisplayWindowSize(), photoCards,
                new TaskListenerAdapter() {
                    @Override
                    public void completed(Object result) {
                        // Add this photo to the featured list
                        new AddFeaturedTask(getVoyageActivityDelegateContainer(), (Integer) result, new TaskListenerAdapter() {
                            @Override
                            public void completed(Object result) {
                                // Refresh the favorites list
                                refresh();
                            }
                        }).execute();
                    }
                }, false);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        containerView = super.onCreateView(inflater, container, savedInstanceState);
        // setHasOptionsMenu(true) makes the fragment receive the menu callbacks, so
        // onPrepareOptionsMenu can hide the items.
        getVoyageActivityDelegateContainer().showUpArrow();

        setHasOptionsMenu(true);

        return containerView;
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        // Hides every item, including any the activity added, so this screen shows no menu
        // actions.
        getVoyageActivityDelegate().hideAllMenuItems(menu);
    }

    @Override
    public void onResume() {
        super.onResume();

        // Setting the title on every resume restores it after returning from another screen; the
        // empty subtitle clears any earlier one.
        getVoyageActivityDelegateContainer().setActionBarTitle(
                getString(R.string.myFavorites),
                "");
    }

    @Override
    public void onStop() {
        super.onStop();

        if (productLineAdapter != null)
            productLineAdapter.stop();
    }

    /**
     * Left empty so this screen has no header.
     */
    @Override
    protected void createHeader() {
    }

    @Override
    protected void createEndlessScroller() {
        // The base PhotoPostsScroller is attached to the recycler, so scrolling near the end calls
        // loadMore.
        photoPostsScroller = new ProductLineFragment.PhotoPostsScroller();
        photoPostsRecycler.addOnScrollListener(photoPostsScroller);
    }

    protected void loadMoreCompleted(ArrayList<TripPost> moreTripPosts)
    {
        // moreTripPosts must not be null, because it is dereferenced directly. startIndex is taken
        // before the lists grow, so the insert notice covers only the new rows; for example, 20
        // existing posts plus 10 new ones gives notifyItemRangeInserted(20, 10). The scroller is
        // always told loading ended, with true when the page was empty.
        if (!moreTripPosts.isEmpty()) {
            int startIndex = photoTripPosts.size();
            appendPhotos(moreTripPosts);
            photoTripPosts.addAll(moreTripPosts);
            productLineAdapter.notifyItemRangeInserted(startIndex, moreTripPosts.size());
        }

        // Turn off loader
        photoPostsScroller.loadingComplete(moreTripPosts.isEmpty());
    }

    @Override
    protected void loadMore(int offset, int rows) {
        // The listener is set on the host before loadPhotopia is called, so it is in place when
        // the page comes back.
        TaskListener processCompleted = new TaskListener() {
            @Override
            public void completed(Object result) {
                if (isAdded())
                    loadMoreCompleted((ArrayList<TripPost>)result);
            }

            // Cancel and error both end loading with false, so the scroller can start another
            // load. The error snackbar appears only while the fragment is attached.
            public void cancelled() {
                photoPostsScroller.loadingComplete(false);
            }

            @Override
            public void error(String message) {
                photoPostsScroller.loadingComplete(false);
                if (isAdded())
                    VoyageSnackbar.show(getActivity(), message);
            }
        };
        ((PhotopiaMain)getActivity()).setLoadPhotopiaListener(processCompleted);
        ((PhotopiaMain)getActivity()).loadPhotopia(offset, rows, false);
    }

    @Override
    public void refresh() {
        // Reloads from offset 0 with the default row count. All three outcomes go to
        // refreshCompleted, so the refresh indicator is cleared whether the load succeeds, is
        // cancelled or fails.
        TaskListener processCompleted = new TaskListener() {
            @Override
            public void completed(Object result) {
                refreshCompleted();
            }

            public void cancelled() {
                refreshCompleted();
            }

            @Override
            public void error(String message) {
                refreshCompleted();
            }
        };

        ((PhotopiaMain)getActivity()).setLoadPhotopiaListener(processCompleted);
        ((PhotopiaMain)getActivity()).loadPhotopia(0, getDefaultRows(), false);
    }

    /**
     * Removing the host listener stops later host loads from calling back into this fragment.
     * Nothing is done once the fragment is detached.
     */
    private void refreshCompleted() {
        if (isAdded())
        {
            ((PhotopiaMain)getActivity()).setLoadPhotopiaListener(null);
            unrefresh();
        }
    }

}
