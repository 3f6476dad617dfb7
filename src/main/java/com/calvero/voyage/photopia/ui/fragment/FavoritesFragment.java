/*
 * Shows a list of trip posts fetched by LoadManager.loadFavorites. When there are no posts, an
 * empty-state view takes the place of the swipe-refresh list. The factory fills the arguments with
 * an initial post list and no product line. onCreateView binds views against the layout that the
 * getView override inflates, and onResume hides the host's take-photo button and sets the title.
 * refresh fetches a new list and passes it to update, and addPhotos decides whether the empty view
 * or the list is visible.
 */
package com.calvero.voyage.photopia.ui.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.calvero.voyage.model.TripPost;
import com.calvero.voyage.photopia.R;
import com.calvero.voyage.task.TaskListenerAdapter;
import com.calvero.voyage.ui.LoadManager;

import java.util.ArrayList;

public class FavoritesFragment extends PhotopiaFragment {
    /**
     * Each refresh call replaces this with a new LoadManager, so only the latest one is
     * referenced.
     */
    private LoadManager loadManager;

    /**
     * The binder leaves this null instead of failing when the layout lacks it, but addPhotos
     * dereferences it, so the favorites layout must supply it.
     */
    @Nullable
    @BindView(R.id.noPhotos)
    protected View noPhotos;

    public static FavoritesFragment instance(ArrayList<TripPost> memberProductTripPosts) {
        Bundle bundle = new Bundle();
        bundle.putParcelableArrayList("memberProductTripPosts", memberProductTripPosts);
        // The product line is set explicitly to null, and the post list gives the initial content.
        bundle.putParcelable("productLine", null);

        FavoritesFragment fragment = new FavoritesFragment();
        fragment.setArguments(bundle);

        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        containerView = super.onCreateView(inflater, container, savedInstanceState);
        // Binding uses the view just returned by super, so it must come after the line above.
        ButterKnife.bind(this, containerView);

        getVoyageActivityDelegateContainer().showUpArrow();
        // Without this, onCreateOptionsMenu is not called and the host's menu items would stay
        // visible.
        setHasOptionsMenu(true);

        return containerView;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        getVoyageActivityDelegate().hideAllMenuItems(menu);
    }

    @Override
    public void onResume() {
        super.onResume();

        if (isAdded()) {
            // The button belongs to the host activity's layout and may be missing, hence the null
            // check before hiding it.
            if (getActivity().findViewById(R.id.fabTakePhoto) != null) {
                getActivity().findViewById(R.id.fabTakePhoto).setVisibility(View.GONE);
            }
            getVoyageActivityDelegateContainer().setActionBarTitle(getString(R.string.myFavorites), null);
        }
    }

    @Override
    public void addPhotos() {
        // With no photo posts, the empty view replaces the list and super.addPhotos is skipped
        // entirely.
        if (noPhotoTripPosts()) {
            noPhotos.setVisibility(View.VISIBLE);
            swipeRefreshLayout.setVisibility(View.GONE);
        } else {
            noPhotos.setVisibility(View.GONE);
            swipeRefreshLayout.setVisibility(View.VISIBLE);
            super.addPhotos();
        }
    }

    @Override
    protected void getView(LayoutInflater inflater, ViewGroup container) {
        // attachToRoot is false because the fragment manager attaches the view that onCreateView
        // returns.
        containerView = inflater.inflate(R.layout.fragment_favorites, container, false);
    }

    /**
     * Left empty so this screen builds no header.
     */
    @Override
    protected void createHeader() {
    }

    @Override
    public void refresh() {
        loadManager = new LoadManager(getVoyageActivityDelegateContainer());
        loadManager.loadFavorites(new TaskListenerAdapter() {
            @Override
            public void completed(Object object) {
                // The load may finish after the fragment is detached, and then getString or view
                // access would fail, so the result is dropped.
                if (isAdded()) {
                    ArrayList<TripPost> tripPosts = (ArrayList<TripPost>) object;
                    update(tripPosts, null);
                    unrefresh();
                }
            }

            @Override
            public void cancelled() {
                // Cancelling only stops the refresh indicator and shows no data or alert.
                unrefresh();
            }

            @Override
            public void error(String errMsg) {
                if (isAdded()) {
                    // The indicator stops before the error text is shown in an alert.
                    unrefresh();
                    showAlert(errMsg);
                }
            }
        });
    }
}
