/*
 * Shows a list of Member objects in a RecyclerView and reloads it with pull-to-refresh through a
 * ShimmerLoadManager. The list comes from the arguments set by instance(), or from saved state
 * after recreation, and onSaveInstanceState writes it back under the same key. The inflated view
 * is kept in containerView and reused, so onResume builds the adapter only after a fresh
 * inflation, as signalled by rebuildDisplay. A refresh creates a load manager whose listener
 * either replaces the list and rebuilds the display, or stops the spinner and shows an alert.
 * onStop stops any manager still held and drops it.
 */
package com.calvero.voyage.ui.fragment;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;

import com.calvero.voyage.R;
import com.calvero.voyage.VoyageFragment;
import com.calvero.voyage.model.Member;
import com.calvero.voyage.shimmer.task.ShimmerLoadManager;
import com.calvero.voyage.task.TaskListener;
import com.calvero.voyage.ui.adapter.ArtistsAdapter;

import java.util.ArrayList;

public class ArtistsFragment extends VoyageFragment {

    /**
     * Bundle key shared by the factory arguments and the saved instance state, so both paths
     * restore the list the same way.
     */
    protected static final String KEY_ARTISTS =  "artists";

    /**
     * True right after onCreateView inflates a new view, telling onResume to attach the layout
     * manager and adapter; onResume clears it once that is done.
     */
    private boolean rebuildDisplay;
    protected RecyclerView artistsRecycler;
    private ArtistsAdapter artistsAdapter;
    /**
     * Starts empty; onActivityCreated reads the arguments only while the list is still empty.
     */
    protected ArrayList<Member> artists = new ArrayList<>();
    protected SwipeRefreshLayout swipeRefreshLayout;
    /**
     * Created by each refresh() and set back to null by onStop.
     */
    protected ShimmerLoadManager shimmerLoadManager;

    /**
     * The list goes into the arguments bundle, so the framework can rebuild the fragment with the
     * same list.
     */
    public static ArtistsFragment instance(ArrayList<Member> artists){
        Bundle args = new Bundle();
        args.putParcelableArrayList(KEY_ARTISTS, artists);

        ArtistsFragment artistsFragment = new ArtistsFragment();
        artistsFragment.setArguments(args);

        return artistsFragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // When containerView survives from an earlier call, the same view and its already-attached
        // adapter are returned, so no rebuild is requested.
        if (containerView == null) {
            containerView = inflater.inflate(R.layout.fragment_artists, container, false);
            artistsRecycler = (RecyclerView) containerView.findViewById(R.id.artists_recycler);
            rebuildDisplay = true;
        }
        else {
            rebuildDisplay = false;
        }

        getVoyageActivityDelegateContainer().showUpArrow();
        setHasOptionsMenu(true);

        return containerView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Saved state wins over arguments. With no saved state, a non-empty in-memory list is
        // kept; for example, five members set by update() are not replaced by the older argument
        // list.
        if (savedInstanceState != null) {
            artists = savedInstanceState.getParcelableArrayList(KEY_ARTISTS);
        } else {
            if (artists.isEmpty()) {
                Bundle args = getArguments();
                artists = args.getParcelableArrayList(KEY_ARTISTS);
            }
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // The options menu is enabled only so that this hook runs and hides every item while the
        // list is showing.
        getVoyageActivityDelegate().hideAllMenuItems(menu);
    }

    @Override
    public void onResume() {
        super.onResume();

        // Resume can arrive when the fragment is no longer attached; getString and the delegate
        // are only used while it is added.
        if (isAdded()) {
            getVoyageActivityDelegateContainer().setActionBarTitle(getString(R.string.members));
            // The display is built once per inflation; resuming with a kept view leaves the
            // existing adapter alone.
            if (rebuildDisplay) {
                createDisplay();
                rebuildDisplay = false;
            }
        }
    }

    @Override
    public void onStop() {
        super.onStop();

        // A manager exists only if a refresh ran since the last stop; it is stopped and released
        // here.
        if (shimmerLoadManager != null) {
            shimmerLoadManager.stop();
            shimmerLoadManager = null;
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // The current list is stored, including one replaced by update(), so a recreated fragment
        // shows the latest data.
        outState.putParcelableArrayList(KEY_ARTISTS, artists);
        super.onSaveInstanceState(outState);
    }

    /**
     * Runs on the first resume and after every successful refresh; each call rewires the refresh
     * listener and replaces the adapter instead of updating it.
     */
    protected void createDisplay() {
        swipeRefreshLayout = (SwipeRefreshLayout) containerView.findViewById(R.id.swipeRefreshLayout);
        // If the layout has no swipe container, pull-to-refresh is simply not wired.
        if (swipeRefreshLayout != null) {
            swipeRefreshLayout.setOnRefreshListener(
                    new SwipeRefreshLayout.OnRefreshListener() {
                        @Override
                        public void onRefresh() {
                            refresh();
                        }
                    }
            );
        }

        createLayoutAdapter();
        setHasOptionsMenu(true);
    }

    protected void createLayoutAdapter() {
        // A new adapter is built over the current list on every call, so after update() the
        // recycler reflects the new list reference.
        artistsAdapter = null;
        artistsRecycler.setLayoutManager(new LinearLayoutManager(getActivity()));
        artistsAdapter = new ArtistsAdapter(getVoyageActivityDelegateContainer(), this, this.artists);
        artistsRecycler.setAdapter(artistsAdapter);
        artistsAdapter.notifyDataSetChanged();
    }

    /**
     * Subclasses can override this to request a different load while reusing refresh()'s listener.
     * It needs shimmerLoadManager to be non-null, which refresh() ensures just before calling it.
     */
    protected void callLoadManager(TaskListener taskListener){
        shimmerLoadManager.listMembersWithProducts(true, taskListener);
    }

    protected void refresh() {
        // completed and error check isAdded because the load can finish after the fragment
        // detaches; cancelled relies on the isAdded check inside unrefresh().
        TaskListener taskListener = new TaskListener() {
            @Override
            public void completed(Object result) {
                if (isAdded()) {
                    unrefresh();
                    getVoyageActivityDelegate().cancelProgress();
                    // The result is cast without a check and assumed to be the member list.
                    ArrayList<Member> artists = (ArrayList<Member>) result;
                    update(artists);
                }
            }

            @Override
            public void cancelled() {
                unrefresh();
            }

            @Override
            public void error(String errorMessage) {
                if (isAdded()) {
                    unrefresh();
                    getVoyageActivityDelegate().showAlert(errorMessage);
                }
            }
        };

        // A fresh manager per refresh, which is also what onStop later stops.
        shimmerLoadManager = new ShimmerLoadManager(getVoyageActivityDelegateContainer());
        callLoadManager(taskListener);
    }

    /**
     * Ends the pull-to-refresh spinner only while attached and only when the layout has one.
     */
    protected void unrefresh() {
        if (isAdded() && swipeRefreshLayout != null) {
            swipeRefreshLayout.setRefreshing(false);
        }
    }

    /**
     * Swaps in the new list reference and rebuilds the whole display around it.
     */
    public void update(ArrayList<Member> artists){
        this.artists = artists;
        createDisplay();
    }
}
