/*
 * Shows search results as cards in a two-span vertical staggered grid, or a no-results view when
 * the list is empty. The list arrives through instance() as an argument or from saved state, and
 * createDisplay() turns it into cards on onResume(). A search started here runs
 * SearchCollectionsAsyncComm and rebuilds the display in place; searchWasFromHere keeps onResume()
 * from rebuilding the old results while that search is pending, and onStop() clears it and cancels
 * the search. Pressing back clears the whole back stack.
 */
package com.calvero.voyage.shimmer.ui.fragment;

import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.calvero.voyage.R;
import com.calvero.voyage.Voyage;
import com.calvero.voyage.VoyageFragment;
import com.calvero.voyage.model.ProductLine;
import com.calvero.voyage.model.TripPost;
import com.calvero.voyage.shimmer.model.SearchResultsCard;
import com.calvero.voyage.shimmer.task.SearchCollectionsAsyncComm;
import com.calvero.voyage.shimmer.ui.adapter.SearchResultsAdapter;
import com.calvero.voyage.task.TaskListener;
import com.calvero.voyage.task.TaskListenerAdapter;

import java.util.ArrayList;

public class SearchResultsFragment extends VoyageFragment {

    @BindView(R.id.search_results_recycler)
    protected RecyclerView recyclerSearchResults;
    @BindView(R.id.noResults)
    protected View noResults;

    /**
     * Same key string as ProductLineFragment uses for its post list.
     */
    protected static final String KEY_SEARCH_RESULTS = "memberProductTripPosts";
    protected SearchResultsAdapter searchResultsAdapter;
    protected ArrayList<TripPost> searchResultsTripPosts = new ArrayList<>();
    protected ArrayList<SearchResultsCard> photoCards = new ArrayList<>();
    protected SearchCollectionsAsyncComm searchProductsAsyncComm;
    /**
     * True from the start of handleSearch() until its completion or onStop().
     */
    private volatile boolean searchWasFromHere;

    /**
     * The list travels in the arguments, which onActivityCreated() reads on a fresh start.
     */
    public static SearchResultsFragment instance(ArrayList<TripPost> searchResultsTripPosts) {

        Bundle b = new Bundle();
        b.putParcelableArrayList(KEY_SEARCH_RESULTS, searchResultsTripPosts);
        SearchResultsFragment fragment = new SearchResultsFragment();
        fragment.setArguments(b);

        return fragment;
    }

    /**
     * Also binds the annotated fields, so each inflation, including the one after a configuration
     * change, rebinds noResults and recyclerSearchResults.
     */
    private View createView(LayoutInflater inflater, ViewGroup container) {

        containerView = inflater.inflate(R.layout.fragment_search_results, container, false);
        ButterKnife.bind(this, containerView);

        getVoyageActivityDelegateContainer().showUpArrow();

        return containerView;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        containerView = createView(inflater, container);
        setHasOptionsMenu(true);

        return containerView;
    }

    /**
     * Left empty, so this callback adds nothing to the menu.
     */
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {

        super.onActivityCreated(savedInstanceState);

        // A fresh start reads the arguments; a restore reads the saved bundle under the same key.
        if (savedInstanceState == null) {

            searchResultsTripPosts = getArguments().getParcelableArrayList(KEY_SEARCH_RESULTS);
        }
        else {

            searchResultsTripPosts = savedInstanceState.getParcelableArrayList(KEY_SEARCH_RESULTS);
        }

        if (searchResultsTripPosts.isEmpty()) {

            noResults.setVisibility(View.VISIBLE);
            recyclerSearchResults.setVisibility(View.GONE);
        }
        else {

            noResults.setVisibility(View.GONE);
            recyclerSearchResults.setVisibility(View.VISIBLE);
        }

        getVoyageActivityDelegateContainer().setHomeAsUp();

        Voyage.hideKeyboard(containerView);
    }

    /**
     * Clears the whole back stack rather than popping one entry, and returns true to mark the
     * press as handled.
     */
    @Override
    public boolean onBackPressed() {
        if (getVoyageActivityDelegate() != null) {

            getVoyageActivityDelegate().clearBackStack();
        }

        return true;
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {

        Voyage.hideKeyboard(recyclerSearchResults);
    }

    @Override
    public void onPause() {

        super.onPause();

        Voyage.hideKeyboard(recyclerSearchResults);
    }

    @Override
    public void onResume() {

        super.onResume();

        if (isAdded()) {

            getVoyageActivityDelegateContainer().setActionBarTitle("");
            getVoyageActivityDelegate().showActionAndStatus(true);

            // Skipped while a search from this screen is pending, since its completion rebuilds
            // the display with the new results.
            if (!searchWasFromHere) {

                createDisplay();
            }
        }
    }

    @Override
    public void onStop() {

        super.onStop();

        // Reset so the next onResume() rebuilds even though a cancelled search may never complete.
        searchWasFromHere = false;

        if (searchProductsAsyncComm != null) {

            searchProductsAsyncComm.cancel();
            searchProductsAsyncComm = null;
        }
    }

    @Override
    public synchronized void onConfigurationChanged(Configuration newConfig) {

        super.onConfigurationChanged(newConfig);

        // Reinflates and rebinds, replaces the children of the existing root, then rebuilds the
        // cards for the new view.
        containerView = createView(getActivity().getLayoutInflater(), null);
        ViewGroup viewGroup = (ViewGroup) getView();
        viewGroup.removeAllViews();
        viewGroup.addView(containerView);
        viewGroup.invalidate();

        createDisplay();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {

        outState.putParcelableArrayList(KEY_SEARCH_RESULTS, searchResultsTripPosts);

        super.onSaveInstanceState(outState);
    }

    protected void createLayoutAdapter() {

        searchResultsAdapter = null;

        // Always two spans, regardless of the column count preference.
        recyclerSearchResults.setLayoutManager(new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL));

        recyclerSearchResults.setItemAnimator(null);

        searchResultsAdapter = new SearchResultsAdapter(getVoyageActivityDelegateContainer(), SearchResultsFragment.this, photoCards);
        recyclerSearchResults.setAdapter(searchResultsAdapter);
        searchResultsAdapter.notifyDataSetChanged();
    }

    protected void createDisplay() {

        createPhotoCards();

        createLayoutAdapter();

        setHasOptionsMenu(true);
    }

    /**
     * Each card passes its own post to gotoViewProduct() when tapped.
     */
    protected void addPhotos() {

        for (final TripPost tripPost : searchResultsTripPosts) {

            SearchResultsCard card = new SearchResultsCard(tripPost) {
                @Override
                public void action() {
                    gotoViewProduct(tripPost);
                }
            };
            photoCards.add(card);
        }
    }

    protected void createPhotoCards() {

        photoCards.clear();

        addPhotos();
    }

    @Override
    public boolean handleSearch(String searchText, final TaskListener callback) {

        searchWasFromHere = true;

        searchProductsAsyncComm = new SearchCollectionsAsyncComm(getVoyageActivityDelegateContainer(),
                searchText, -1, -1, new TaskListenerAdapter() {
            @Override
            public void completed(Object o) {

                // Results replace the list first; createDisplay() runs only when there are
                // results, so an empty search leaves the old cards in a hidden recycler.
                SearchResultsFragment.this.searchResultsTripPosts = (ArrayList<TripPost>) o;
                Voyage.hideKeyboard(containerView);
                boolean didShowResults = showResults();
                if (didShowResults) {
                    createDisplay();
                }
                searchWasFromHere = false;
                callback.completed(searchResultsTripPosts);
            }
        });
        searchProductsAsyncComm.execute();

        return true;
    }

    protected void gotoViewProduct(TripPost post) {

        // Passes the chosen post together with the full result list into the intent.
        startActivity(getVoyageActivityDelegateContainer().getViewProductActivityIntent(getActivity(), post, 0, searchResultsTripPosts));
    }

    /**
     * Shows exactly one of the two views by emptiness and returns true when there are results.
     */
    private boolean showResults() {

        if (searchResultsTripPosts.isEmpty()) {

            noResults.setVisibility(View.VISIBLE);
            recyclerSearchResults.setVisibility(View.GONE);
        }
        else {

            noResults.setVisibility(View.GONE);
            recyclerSearchResults.setVisibility(View.VISIBLE);
        }
        return !searchResultsTripPosts.isEmpty();
    }

    /**
     * Unlike handleSearch(), rebuilds the cards even for an empty list; productLine is not used.
     */
    public void update(ArrayList<TripPost> tripPosts, ProductLine productLine) {

        searchResultsTripPosts = tripPosts;

        showResults();
        createDisplay();
    }
}
