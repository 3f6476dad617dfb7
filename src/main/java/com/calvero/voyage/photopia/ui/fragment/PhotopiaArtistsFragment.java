/*
 * Lists members in one of three modes, picked with three toggle buttons: recent, A-to-Z, and a
 * text search. currentState holds the mode. It is saved in onSaveInstanceState and restored in
 * onActivityCreated. It also decides which button is highlighted and which request callLoadManager
 * makes. The two listing modes reload through refresh. Search mode shows a form whose button runs
 * shimmerLoadManager.searchMembers and passes the matches to update. showSearch swaps the search
 * form and the swipe-refresh list so that only one of them is visible.
 */
package com.calvero.voyage.photopia.ui.fragment;

import android.graphics.Typeface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.calvero.voyage.Voyage;
import com.calvero.voyage.model.Member;
import com.calvero.voyage.photopia.R;
import com.calvero.voyage.shimmer.task.ShimmerLoadManager;
import com.calvero.voyage.task.TaskListener;
import com.calvero.voyage.task.TaskListenerAdapter;
import com.calvero.voyage.ui.fragment.ArtistsFragment;

import java.util.ArrayList;

public class PhotopiaArtistsFragment extends ArtistsFragment {
    /**
     * Bundle key for currentState, stored by enum name and read back with valueOf, which needs the
     * exact constant name.
     */
    private static final String KEY_ARTISTS_STATE = "artistsState";

    @BindView(R.id.search)
    protected EditText search;

    @BindView(R.id.searchLayout)
    protected View searchLayout;

    private enum ArtistsState {
        None,
        Recent,
        AToZ,
        Search,
    }

    /**
     * Starts as Recent, so a fresh fragment highlights the recent button and lists with
     * listMembersWithProducts(true).
     */
    private ArtistsState currentState = ArtistsState.Recent;

    public static PhotopiaArtistsFragment instance(ArrayList<Member> members) {
        Bundle bundle = new Bundle();
        bundle.putParcelableArrayList("artists", members);

        PhotopiaArtistsFragment fragment = new PhotopiaArtistsFragment();
        fragment.setArguments(bundle);

        return fragment;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Only set on recreation; a first launch keeps the Recent default.
        if (savedInstanceState != null) {
            currentState = ArtistsState.valueOf(savedInstanceState.getString(KEY_ARTISTS_STATE));
        }

        // This runs here because onActivityCreated follows onCreateView, so containerView already
        // holds the buttons. None falls to default and looks like Recent.
        switch (currentState) {
            case Recent:
            default:
                setSelectedButton(R.id.recent);
                break;

            case AToZ:
                setSelectedButton(R.id.aToZ);
                break;

            case Search:
                setSelectedButton(R.id.searchMembers);
                break;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // The return value of super.onCreateView is ignored. Binding and the return both use the
        // containerView field, which the superclass must already have assigned.
        ButterKnife.bind(this, containerView);

        return containerView;
    }

    @Override
    public void onResume() {
        super.onResume();

        getVoyageActivityDelegateContainer().setActionBarTitle(getString(R.string.members), null);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putString(KEY_ARTISTS_STATE, currentState.name());
        super.onSaveInstanceState(outState);
    }

    @OnClick(R.id.recent)
    protected void showArtists() {
        // Tapping the mode that is already selected does nothing, so repeated taps cause no
        // reloads.
        if (currentState != ArtistsState.Recent) {
            currentState = ArtistsState.Recent;
            setSelectedButton(R.id.recent);
            // Hides the search form, for instance when leaving Search, and shows the list before
            // reloading.
            showSearch(false);
            refresh();
        }
    }

    @OnClick(R.id.searchButton)
    protected void doSearch() {
        // The input is trimmed, so text of only spaces counts as empty and no request is sent.
        String searchStr = search.getText().toString().trim();
        if (!TextUtils.isEmpty(searchStr)) {
            // The manager is created lazily on the first search. The field is not declared in this
            // class, so a manager created elsewhere is reused.
            if (shimmerLoadManager == null) {
                shimmerLoadManager = new ShimmerLoadManager(getVoyageActivityDelegateContainer());
            }

            shimmerLoadManager.searchMembers(searchStr, new TaskListenerAdapter() {
                @Override
                public void completed(Object object) {
                    // Results that arrive after the fragment is detached are dropped.
                    if (isAdded()) {
                        ArrayList<Member> members = (ArrayList<Member>) object;
                        // Hiding the form brings the list of matches into view; currentState stays
                        // Search.
                        showSearch(false);
                        update(members);
                    }
                }
            });
        }
    }

    @OnClick(R.id.searchMembers)
    protected void searchArtists() {
        // This has no same-state guard and starts no load: it only reveals the form, and results
        // come from doSearch.
        currentState = ArtistsState.Search;
        setSelectedButton(R.id.searchMembers);
        showSearch(true);
    }

    @OnClick(R.id.aToZ)
    protected void showArtLovers() {
        if (currentState != ArtistsState.AToZ) {
            currentState = ArtistsState.AToZ;
            setSelectedButton(R.id.aToZ);
            showSearch(false);
            refresh();
        }
    }

    @Override
    protected void callLoadManager(TaskListener taskListener) {
        // Search and None make no request here, so the listener is never called and search results
        // arrive only through doSearch. For example, after tapping A-to-Z the state is AToZ and
        // false is passed.
        switch (currentState) {
            case Recent:
                shimmerLoadManager.listMembersWithProducts(true, taskListener);
                break;

            case AToZ:
                shimmerLoadManager.listMembersWithProducts(false, taskListener);
                break;
        }
    }

    /**
     * Restores the unselected look: white rounded background, dark text, normal weight and the
     * selected flag cleared. invalidate forces a redraw.
     */
    private void unselectButton(int id) {
        TextView textView = (TextView) containerView.findViewById(id);
        textView.setBackground(Voyage.getResourceDrawable(R.drawable.rounded_white));
        textView.setTextColor(Voyage.getResourceColor(R.color.colorPrimaryDark));
        textView.setTypeface(null, Typeface.NORMAL);
        textView.setSelected(false);
        textView.invalidate();
    }

    private void setSelectedButton(int id) {
        // Gives the tapped button the positive-action background, white bold text and the selected
        // flag.
        TextView textView = (TextView) containerView.findViewById(id);
        textView.setBackground(Voyage.getResourceDrawable(R.drawable.rounded_positive_action));
        textView.setTextColor(Voyage.getResourceColor(R.color.white));
        textView.setTypeface(null, Typeface.BOLD);
        textView.setSelected(true);
        textView.invalidate();

        // Selecting a mode button clears the other two mode buttons.
        switch (id) {
            case R.id.recent:
                unselectButton(R.id.searchMembers);
                unselectButton(R.id.aToZ);
                break;

            case R.id.aToZ:
                unselectButton(R.id.recent);
                unselectButton(R.id.searchMembers);
                break;

            case R.id.searchMembers:
                unselectButton(R.id.recent);
                unselectButton(R.id.aToZ);
                break;
        }
    }

    /**
     * The form and the list are always opposite: true shows the form and hides the list, false
     * does the reverse.
     */
    private void showSearch(boolean show) {
        searchLayout.setVisibility(show ? View.VISIBLE : View.GONE);
        swipeRefreshLayout.setVisibility(!show ? View.VISIBLE : View.GONE);
    }
}
