/*
 * Shows a product line as a header card followed by one card per trip post in a RecyclerView, laid
 * out as a list or a staggered grid according to the column count in Prefs. The post list and
 * product line come from the arguments or saved state in onActivityCreated(), and onResume() then
 * runs createDisplay(), which clears and refills photoCards, builds the layout manager and adapter
 * and restores the scroll position. PhotoPostsScroller, once attached as a scroll listener, calls
 * loadMore() as scrolling nears the end of the posts. The loading and loadNoMore flags it shares
 * with refresh() and update() decide whether incoming posts are appended or replace the list. A
 * configuration change rebuilds the whole view hierarchy in place, and a search from the menu
 * replaces this fragment with SearchResultsFragment.
 */
package com.calvero.voyage.shimmer.ui.fragment;

import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.calvero.voyage.R;
import com.calvero.voyage.VoyageFragment;
import com.calvero.voyage.model.HomeCard;
import com.calvero.voyage.model.ProductLine;
import com.calvero.voyage.model.ProductLineCard;
import com.calvero.voyage.model.ProductLineProductCard;
import com.calvero.voyage.model.TripPost;
import com.calvero.voyage.shimmer.model.PhotopiaProductCard;
import com.calvero.voyage.shimmer.task.SearchProductsAsyncComm;
import com.calvero.voyage.shimmer.ui.adapter.ProductLineAdapter;
import com.calvero.voyage.store.Prefs;
import com.calvero.voyage.task.TaskListener;
import com.calvero.voyage.task.TaskListenerAdapter;
import com.calvero.voyage.ui.view.ImageView16x9;

import java.util.ArrayList;

public class ProductLineFragment extends VoyageFragment {

    private static final String TAG = "ProductLineFragment";

    /**
     * Page size requested by each scroll-triggered load, read through getDefaultRows().
     */
    protected static final int DEFAULT_ROWS = 20;
    protected static final int MAX_ROWS = 500;

    /**
     * Keys shared by the arguments and the saved state, so onActivityCreated() reads the list and
     * product line the same way on both paths; KEY_NUM_COLUMNS is written only to saved state.
     */
    protected static final String KEY_MEMBER_PRODUCT_TRIP_POSTS = "memberProductTripPosts";
    protected static final String KEY_PRODUCT_LINE = "productLine";
    private static final String KEY_NUM_COLUMNS = "numColumns";

    protected RecyclerView photoPostsRecycler;
    protected ProductLineAdapter productLineAdapter;
    /**
     * Posts behind the cards; can become null after a restore or update(), so code reading it
     * checks for null.
     */
    protected ArrayList<TripPost> photoTripPosts = new ArrayList<>();
    /**
     * Cards handed to the adapter: the product line header first, then one card per post, rebuilt
     * by createPhotoCards().
     */
    protected ArrayList<HomeCard> photoCards = new ArrayList<>();
    private ProductLine productLine;
    protected SwipeRefreshLayout swipeRefreshLayout;
    protected boolean refreshInProgress;
    protected PhotoPostsScroller photoPostsScroller;
    protected int rowsToRetrieve = DEFAULT_ROWS;
    /**
     * Column count the current layout manager was built for; updateColumns() compares it with
     * Prefs to decide whether to rebuild.
     */
    protected int currentNumColumns;
    /**
     * Set by PhotoPostsScroller.loadingComplete() when a load reports no more rows; refresh() and
     * the replace branch of update() clear it.
     */
    protected boolean loadNoMore;
    protected int startIndex;
    /**
     * Last visible position captured just before a configuration change and scrolled back to by
     * gotoCurrentRecyclerPosition().
     */
    private int currentRecyclerPosition;
    protected SearchProductsAsyncComm searchProductsAsyncComm;
    /**
     * Forces the next onCreateView() to inflate a fresh view instead of returning the retained
     * containerView.
     */
    private boolean orientationChanged;
    /**
     * Tells onResume() whether the display must be built; false when onCreateView() returned the
     * existing view, which still holds its adapter.
     */
    protected boolean rebuildDisplay;

    protected int getDefaultRows() {
        return DEFAULT_ROWS;
    }

    protected int getMaxRows() {
        return MAX_ROWS;
    }

    /**
     * Returns 0 here; the value goes to the ProductLineAdapter constructor in
     * createProductLineAdapter().
     */
    protected int calculateDisplayWindowSize() {
        return 0;
    }

    protected boolean noPhotoTripPosts() {
        return (photoTripPosts == null) || photoTripPosts.isEmpty();
    }

    /**
     * Starts the next page load when the last visible position reaches the end of photoTripPosts,
     * with the loading flag keeping at most one load in flight.
     */
    public class PhotoPostsScroller extends RecyclerView.OnScrollListener {

        /**
         * Set before loadMore() and cleared by loadingComplete() or refresh().
         */
        private volatile boolean loading;

        protected void setIsLoading() {
            loading = true;
        }

        /**
         * Called when a page load finishes; noMore true stops all later scroll loads until the
         * flag is cleared.
         */
        public void loadingComplete(boolean noMore) {
            loadNoMore = noMore;
            loading = false;
        }

        @Override
        public void onScrolled(RecyclerView view, int dx, int dy) {

            super.onScrolled(view, dx, dy);

            // Once a load reports no more rows, scrolling never fetches again until refresh() or
            // a replaced list clears loadNoMore.
            if (loadNoMore) {
                return;
            }

            // Example: with 20 posts the size check below passes once the last visible position
            // reaches 19, giving photoPosition 20.
            int photoPosition = getCurrentRecyclerPosition() + 1;

            if ((photoTripPosts == null) || loading || (photoPosition < photoTripPosts.size())) {
                return;
            }

            // Set before loadMore() so scroll events arriving during the load return early.
            loading = true;

            int defaultRows = getDefaultRows();

            // The next page starts at the current post count, e.g. index 20 after 20 posts, and
            // asks for getDefaultRows() rows.
            loadMore(photoTripPosts.size(), defaultRows);
        }
    };

    /**
     * Registers a listener that clears Glide loads from views leaving the window: image views
     * directly, otherwise the R.id.Image and R.id.Image16x9 children of a card view when present.
     */
    protected void clearOffscreenViews() {

        photoPostsRecycler.addOnChildAttachStateChangeListener(new RecyclerView.OnChildAttachStateChangeListener() {

            @Override
            public void onChildViewAttachedToWindow(View view) {

            }

            @Override
            public void onChildViewDetachedFromWindow(View view) {

                if (view instanceof ImageView) {

                    Glide.clear(view);
                }
                else if (view instanceof ImageView16x9) {

                    Glide.clear(view);
                }
                else {

                    // A card layout may hold either image id, so each lookup is null-checked
                    // before clearing.
                    ImageView img = (ImageView) view.findViewById(R.id.Image);
                    if (img != null) {

                        Glide.clear(img);
                    }
                    ImageView16x9 img1 = (ImageView16x9) view.findViewById(R.id.Image16x9);
                    if (img1 != null) {

                        Glide.clear(img1);
                    }
                }
            }
        });
    }

    /**
     * Returns the highest last-visible item position, or 0 when there is no layout manager.
     */
    protected int getCurrentRecyclerPosition() {
        RecyclerView.LayoutManager layoutManager = photoPostsRecycler.getLayoutManager();
        int pastVisibleItems = 0;
        if (layoutManager != null) {

            if (layoutManager instanceof LinearLayoutManager) {

                pastVisibleItems = ((LinearLayoutManager) layoutManager).findLastVisibleItemPosition();
            }
            else {

                int[] positions = null;

                try {

                    // Staggered grid yields one completely visible position per span; the larger
                    // of the first two wins, e.g. {7, 9} gives 9.
                    positions = ((StaggeredGridLayoutManager) layoutManager).findLastCompletelyVisibleItemPositions(positions);
                    pastVisibleItems = Math.max(positions[0], positions[1]);
                }
                catch (Exception e) {
                    // If reading the spans throws, 0 is returned, since pastVisibleItems has not
                    // been assigned yet at that point.
                    return pastVisibleItems;
                }
                try {

                    // A third span counts when present; spans beyond the third are not considered.
                    pastVisibleItems = Math.max(positions[2], pastVisibleItems);
                }
                catch (Exception e) {
                    // fewer than three columns
                }
            }
        }
        return pastVisibleItems;
    }

    protected void gotoCurrentRecyclerPosition() {

        // Position 0 is skipped; a newly set layout manager already starts at the top.
        if (currentRecyclerPosition != 0) {

            RecyclerView.LayoutManager layoutManager = photoPostsRecycler.getLayoutManager();
            if (layoutManager != null) {
                layoutManager.scrollToPosition(currentRecyclerPosition);
            }
        }
    }

    /**
     * Reassigns photoPostsRecycler, so any position must be read from the old recycler first, as
     * changeOrientation() does.
     */
    protected View createView(LayoutInflater inflater, ViewGroup container) {

        getView(inflater, container);

        photoPostsRecycler = (RecyclerView) containerView.findViewById(R.id.menu_trip_posts_recycler);

        return containerView;
    }

    /**
     * Overload distinct from Fragment.getView(); an override can inflate another layout, which
     * must still contain R.id.menu_trip_posts_recycler.
     */
    protected void getView(LayoutInflater inflater, ViewGroup container) {
        containerView = inflater.inflate(R.layout.fragment_photos, container, false);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // A new view is inflated on first creation or after changeOrientation(); otherwise the
        // retained containerView is returned and onResume() skips rebuilding it.
        if (orientationChanged || (containerView == null)) {

            containerView = createView(inflater, container);
            orientationChanged = false;
            rebuildDisplay = true;

        }
        else {

            rebuildDisplay = false;
        }

        setHasOptionsMenu(true);

        return containerView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {

        super.onActivityCreated(savedInstanceState);

        // A fresh start reads the arguments and takes the column count from Prefs; a restore reads
        // the saved bundle, where a missing list stays null.
        if (savedInstanceState == null) {

            photoTripPosts = getArguments().getParcelableArrayList(KEY_MEMBER_PRODUCT_TRIP_POSTS);
            if (photoTripPosts == null) {
                photoTripPosts = new ArrayList<>();
            }
            productLine = getArguments().getParcelable(KEY_PRODUCT_LINE);
            currentNumColumns = Prefs.getNumColumns();
        }
        else {
            photoTripPosts = savedInstanceState.getParcelableArrayList(KEY_MEMBER_PRODUCT_TRIP_POSTS);
            productLine = savedInstanceState.getParcelable(KEY_PRODUCT_LINE);
            currentNumColumns = savedInstanceState.getInt(KEY_NUM_COLUMNS);
        }

        getVoyageActivityDelegateContainer().showUpArrow();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {

        if (menu != null) {

            // Only the search action is shown on this screen.
            hideAllActionItems(menu);

            showMenuItem(menu, R.id.action_search, true);
        }
    }

    public void onResume() {

        super.onResume();

        if (isAdded()) {

            getVoyageActivityDelegate().showActionAndStatus(true);

            // Builds only when onCreateView() produced a new view, so returning to a reused view
            // keeps its cards and scroll position.
            if (rebuildDisplay) {

                createDisplay();
                rebuildDisplay = false;
            }
        }
    }

    public void onStop() {

        super.onStop();

        // Cancels a search started by handleSearch() that may still be pending and drops the
        // reference.
        if (searchProductsAsyncComm != null) {

            searchProductsAsyncComm.cancel();
            searchProductsAsyncComm = null;
        }
    }

    @Override
    public synchronized void onConfigurationChanged(Configuration newConfig) {

        super.onConfigurationChanged(newConfig);

        changeOrientation();
    }

    protected void changeOrientation() {

        // Read before createView() replaces photoPostsRecycler, so createLayoutAdapter() can
        // scroll the new layout back to it.
        currentRecyclerPosition = getCurrentRecyclerPosition();

        containerView = createView(getActivity().getLayoutInflater(), null);
        // Fragment.getView() is the root from the first creation; its children are swapped for the
        // new view rather than the root being replaced.
        ViewGroup viewGroup = (ViewGroup) getView();
        viewGroup.removeAllViews();
        viewGroup.addView(containerView);
        viewGroup.invalidate();

        // Makes the next onCreateView() inflate again rather than reuse this view.
        orientationChanged = true;

        createDisplay();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {

        // Same keys that onActivityCreated() reads on restore.
        outState.putParcelableArrayList(KEY_MEMBER_PRODUCT_TRIP_POSTS, photoTripPosts);
        outState.putParcelable(KEY_PRODUCT_LINE, productLine);
        outState.putInt(KEY_NUM_COLUMNS, this.currentNumColumns);

        super.onSaveInstanceState(outState);
    }

    protected void createLayoutManager() {

        // One column uses a plain vertical list; any other count becomes a vertical staggered grid
        // with that many spans, e.g. 3 gives three spans.
        if (Prefs.getNumColumns() == 1) {

            photoPostsRecycler.setLayoutManager(new LinearLayoutManager(getActivity()));
        }
        else {

            photoPostsRecycler.setLayoutManager(new StaggeredGridLayoutManager(Prefs.getNumColumns(), LinearLayoutManager.VERTICAL));
        }
    }

    protected void createProductLineAdapter() {

        productLineAdapter = new ProductLineAdapter(getVoyageActivityDelegateContainer(),
                this, calculateDisplayWindowSize(), photoCards);
    }

    /**
     * Rebuilds layout manager, scroller hook and adapter from scratch and records the column
     * count, so updateColumns() sees no change until Prefs differs.
     */
    protected void createLayoutAdapter() {

        productLineAdapter = null;

        photoPostsRecycler.removeAllViews();

        createLayoutManager();

        currentNumColumns = Prefs.getNumColumns();

        photoPostsRecycler.setItemAnimator(null);
        // Hook for attaching a scroll listener such as PhotoPostsScroller; empty here.
        createEndlessScroller();
        createProductLineAdapter();
        photoPostsRecycler.setAdapter(productLineAdapter);
        productLineAdapter.notifyDataSetChanged();

        // Runs after setAdapter() so the restored position refers to the new items.
        gotoCurrentRecyclerPosition();
    }

    protected void createEndlessScroller() {

    }

    protected void createDisplay() {
        swipeRefreshLayout = (SwipeRefreshLayout) containerView.findViewById(R.id.swipeRefreshLayout);
        if (swipeRefreshLayout != null) {

            // Pull-to-refresh calls refresh(); the layout may lack this view, so it is looked up
            // and null-checked.
            swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh() {

                    ProductLineFragment.this.refresh();
                }
            });
        }

        // Cards are built before the adapter, which is created over photoCards.
        createPhotoCards();
        createLayoutAdapter();
        setHasOptionsMenu(true);
    }

    /**
     * Adds one PhotopiaProductCard per given post to photoCards without clearing it; tapping a
     * card passes that post to gotoViewProduct().
     */
    protected void appendPhotos(ArrayList<TripPost> tripPosts) {

        if (tripPosts != null) {

            for (final TripPost tripPost : tripPosts) {

                PhotopiaProductCard card = new PhotopiaProductCard(tripPost) {
                    @Override
                    public void action() {
                        gotoViewProduct(tripPost);
                    }
                };
                photoCards.add(card);
            }
        }
    }

    /**
     * Like appendPhotos() but with ProductLineProductCard and the fragment's own list; a null list
     * adds nothing.
     */
    protected void addPhotos() {

        if (photoTripPosts != null) {

            for (final TripPost tripPost : photoTripPosts) {

                ProductLineProductCard card = new ProductLineProductCard(tripPost) {
                    @Override
                    public void action() {
                        gotoViewProduct(tripPost);
                    }
                };
                photoCards.add(card);
            }
        }
    }

    protected void createHeader() {

        ProductLineCard card = new ProductLineCard(productLine);
        photoCards.add(card);
    }


    /**
     * The header goes in first, so it precedes all post cards.
     */
    protected void createPhotoCards() {

        photoCards.clear();

        createHeader();

        addPhotos();
    }

    @Override
    public boolean handleSearch(String searchText, final TaskListener callback) {

        searchProductsAsyncComm = new SearchProductsAsyncComm(getVoyageActivityDelegateContainer(),
                searchText, -1, -1, new TaskListenerAdapter() {
            @Override
            public void completed(Object o) {

                // Only while attached is the result passed to the caller and this fragment
                // replaced by the results screen; when detached, the callback is not called.
                if (isAdded()) {

                    ArrayList<TripPost> tripPosts = (ArrayList<TripPost>) o;
                    callback.completed(o);
                    getVoyageActivityDelegate().replaceFragment(SearchResultsFragment.instance(tripPosts));
                }
            }
        });
        searchProductsAsyncComm.execute();

        return true;
    }

    /**
     * Fetches nothing and reports the end at once, so loadNoMore turns true after the first scroll
     * to the bottom; both arguments are ignored here.
     */
    protected void loadMore(int startIndex, int rowsToRetrieve) {

        photoPostsScroller.loadingComplete(true);
    }

    /**
     * Re-enables paging; it does not stop the swipe spinner, which unrefresh() does.
     */
    public void refresh() {

        loadNoMore = false;
        photoPostsScroller.loading = false;
    }

    protected void unrefresh() {

        if (swipeRefreshLayout != null) {
            swipeRefreshLayout.setRefreshing(false);
        }
        refreshInProgress = false;
    }

    protected void gotoViewProduct(TripPost tripPost) {
    }

    /**
     * Rebuilds the layout only when the Prefs column count differs from the one in use, and
     * re-enables paging in either case.
     */
    public void updateColumns() {

        if (Prefs.getNumColumns() != currentNumColumns) {

            createLayoutAdapter();
        }
        refresh();
    }

    public void update(ArrayList<TripPost> photoTripPosts, ProductLine productLine) {

        // While a page is loading, incoming posts are appended without redrawing. Otherwise the
        // list and header are replaced, paging starts again, the swipe spinner is stopped and the
        // whole display is rebuilt.
        if ((photoPostsScroller != null) && photoPostsScroller.loading && (photoTripPosts != null)) {
            // Appended posts are not turned into cards here; only the next createPhotoCards() does
            // that.
            this.photoTripPosts.addAll(photoTripPosts);
        }
        else {
            // A null list is kept as is; addPhotos() then adds no post cards, leaving only the
            // header.
            this.photoTripPosts = photoTripPosts;
            this.productLine = productLine;
            loadNoMore = false;
            unrefresh();
            createDisplay();
        }
    }

    /**
     * Swaps the list without rebuilding photoCards or the display.
     */
    public void updateTripPosts(ArrayList<TripPost> posts) {

        photoTripPosts = posts;
    }
}
