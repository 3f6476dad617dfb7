/*
 * Shows the home photo list with a horizontal row of filter buttons, and each button switches the
 * hosting PhotopiaMain to another show state. Loading goes through the activity: refresh and
 * performLoad register a listener on PhotopiaMain and then call loadPhotopia, and the results come
 * back to refreshCompleted or loadMoreCompleted. createDisplay reads the activity's show state to
 * highlight a button, set the title, track the page and fetch the following count. A Chromecast
 * manager is created in onActivityCreated, closed on pause, rebuilt on configuration change and
 * stopped on destroy. A local broadcast marks the following list as stale, and onResume clears it.
 */
package com.calvero.voyage.photopia.ui.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.calvero.voyage.Voyage;
import com.calvero.voyage.cast.PlayList;
import com.calvero.voyage.model.Contest;
import com.calvero.voyage.model.Following;
import com.calvero.voyage.model.TripPost;
import com.calvero.voyage.photopia.R;
import com.calvero.voyage.photopia.cast.PhotopiaChromecastManager;
import com.calvero.voyage.photopia.ui.activity.PhotopiaMain;
import com.calvero.voyage.photopia.ui.adapter.PhotopiaProductLineAdapter;
import com.calvero.voyage.photopia.ui.adapter.TutorialPagerAdapter;
import com.calvero.voyage.shimmer.task.AddFeaturedTask;
import com.calvero.voyage.shimmer.ui.fragment.ProductLineFragment;
import com.calvero.voyage.store.Cart;
import com.calvero.voyage.store.Credentials;
import com.calvero.voyage.store.Prefs;
import com.calvero.voyage.task.GetFollowingCountAsyncComm;
import com.calvero.voyage.task.TaskListener;
import com.calvero.voyage.task.TaskListenerAdapter;
import com.calvero.voyage.ui.adapter.BasePagerAdapter;
import com.calvero.voyage.ui.view.VoyageSnackbar;
import com.google.android.gms.cast.framework.CastButtonFactory;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;

import java.util.ArrayList;

/**
 * Main photo display fragment on photopia
 */
public class BasePhotoScrollFragment extends PhotopiaFragment implements PhotopiaChromecastManager.CastInfoTypeProvider {

    private static final String TAG = "PhotopiaHomeFragment";

    /**
     * Bundle key for the id of the highlighted filter button, so the highlight survives
     * recreation.
     */
    private static final String KEY_LAST_SELECTED_BUTTON = "lastSelected";
    private static final int PLAY_SERVICES_RESOLUTION_REQUEST = 9000;
    /**
     * Used both as a factory argument key in instance and as a saved-state key, so one lookup name
     * serves both restore paths in onActivityCreated.
     */
    protected static final String KEY_CONTEST = "currentContest";

    @BindView(R.id.buttonScroller)
    protected HorizontalScrollView scroller;

    /**
     * Taken from containerView in createDisplay, and ScrollButtonsRight removes itself from this
     * same observer.
     */
    protected ViewTreeObserver viewTreeObserver;

    @BindView(R.id.buttonLayout)
    protected LinearLayout buttonLayout;

    @BindView(R.id.following)
    protected TextView following;

    @BindView(R.id.favorites)
    protected TextView favorites;

    @BindView(R.id.faces)
    protected TextView faces;

    @BindView(R.id.theme)
    protected TextView theme;

    @BindView(R.id.loungeText)
    protected TextView lounge;

    @BindView(R.id.recent)
    protected TextView recent;

    @BindView(R.id.featured)
    protected TextView featured;

    @BindView(R.id.talkPhoto)
    protected TextView talkPhoto;

    @BindView(R.id.contest)
    protected TextView contest;

    /**
     * Written from updateCurrentContest, onActivityCreated and createDisplay; createDisplay falls
     * back to the activity's contest only while this is still null.
     */
    protected volatile Contest currentContest;

    protected ScrollButtonsRight scrollButtonsRight = new ScrollButtonsRight();

    /**
     * One-shot layout listener that scrolls the button row right by half the display width, for
     * example 540 px on a 1080 px wide display, and then unregisters itself so later layouts do
     * not scroll again. Any exception thrown here is ignored.
     */
    protected class ScrollButtonsRight implements
            ViewTreeObserver.OnGlobalLayoutListener {

        @Override
        public void onGlobalLayout() {
            try {
                int to = Voyage.getDisplayWidth() / 2;
                scroller.scrollBy(to, 0);

                viewTreeObserver.removeOnGlobalLayoutListener(scrollButtonsRight);
            }
            catch (Exception e) {
            }
        }
    }

    /**
     * The in-flight following-count request, cancelled and dropped in onStop.
     */
    private GetFollowingCountAsyncComm getFollowingCountAsyncComm;
    /**
     * Id of the highlighted button. createDisplay's default branch reuses it, and it is saved in
     * onSaveInstanceState.
     */
    private int lastSelectedButton;
    /**
     * Last fetched following count. It is used to show or hide the following button when there are
     * no credentials, and it starts at 0, which hides the button.
     */
    private int followingCount;
    /**
     * Set by FollowingChangedReceiver and consumed in onResume, and only while the show state is
     * Following.
     */
    private boolean refreshFollowing;
    private FollowingChangedReceiver followingChangedReceiver;

    /**
     * Nullable because the layout may not contain this view; showFollowingTripPosts checks it
     * before use.
     */
    @Nullable
    @BindView(R.id.notFollowing)
    protected View notFollowing;

    /**
     * Casts the host activity, so this fragment only works inside PhotopiaMain.
     */
    protected PhotopiaMain getPhotopiaMain() {
        return (PhotopiaMain)getActivity();
    }

    @BindView(R.id.castControlsContainer)
    protected View castControlsContainer;

    // Keep reference to the PhotopiaChromecastManager
    private PhotopiaChromecastManager chromecastManager;

    /**
     * Only raises a flag; the reload is deferred to onResume so that no view work happens while
     * the fragment is in the background.
     */
    private class FollowingChangedReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            refreshFollowing = true;
        }
    }

    /**
     * Replaces the contest when exactly one side is null or the contest ids differ; a contest with
     * the same id keeps the existing object. The display is refreshed in every case, and nothing
     * happens when the fragment is not attached.
     */
    public void updateCurrentContest(Contest contest) {
        if(isAdded()) {
            if ((currentContest == null && contest != null) ||
                    (currentContest != null && contest == null) ||
                    (currentContest != null && contest != null && currentContest.getContestID() != contest.getContestID())) {
                currentContest = contest;
            }

            // sanity check to be sure things are displayed correctly
            displayCurrentContest();
            buttonLayout.invalidate();
        }
    }

    /**
     * Of these arguments, only KEY_CONTEST is read in this class, in onActivityCreated.
     */
    public static BasePhotoScrollFragment instance(Contest currentContest, ArrayList<TripPost> photos) {
        BasePhotoScrollFragment fragment = new BasePhotoScrollFragment();
        Bundle args = new Bundle();
        args.putParcelable(KEY_CONTEST, currentContest);
        args.putParcelableArrayList("memberProductTripPosts", photos);
        args.putParcelable("productLine", null);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Saved state wins over arguments. Arguments are read only when no contest has been set yet,
     * for example by an earlier updateCurrentContest. A missing saved button falls back to the
     * featured button id. The null guard keeps a single cast manager if this runs again.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        if(savedInstanceState != null) {
            currentContest = savedInstanceState.getParcelable(KEY_CONTEST);
            lastSelectedButton = savedInstanceState.getInt(KEY_LAST_SELECTED_BUTTON, R.id.featured);
        }
        else if(currentContest == null) {
            currentContest = getArguments().getParcelable(KEY_CONTEST);
        }

        if (chromecastManager == null) {
            chromecastManager = new PhotopiaChromecastManager(getVoyageActivityDelegateContainer(), this, castControlsContainer);
        }
    }

    /**
     * Only ConnectionResult.SUCCESS counts. Any other code, such as an update being required,
     * returns false, so the cast button is left unset.
     */
    private boolean checkPlayServices() {
        GoogleApiAvailability apiAvailability = GoogleApiAvailability.getInstance();
        int resultCode = apiAvailability.isGooglePlayServicesAvailable(getActivity());
        return resultCode == ConnectionResult.SUCCESS;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // Binds the @BindView fields and @OnClick methods to containerView, which getView assigns.
        ButterKnife.bind(this, containerView);
        return containerView;
    }

    @Override
    protected void getView(LayoutInflater inflater, ViewGroup container) {
        // Inflates without attaching; the container only supplies layout parameters.
        containerView = inflater.inflate(R.layout.fragment_photopia_home, container, false);
    }

    /**
     * Called when the options menu is first created.
     */
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {

        // Hides every item and then re-shows only the columns action, so this screen never shows
        // the other items.
        hideAllActionItems(menu);
        getVoyageActivityDelegate().showMenuItem(menu, R.id.action_columns, true);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == R.id.action_columns) {
            changeColumns();
            return true;
        }

        // False lets the activity or other fragments handle every other item.
        return false;
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        boolean canCast = false;

        // Casting is offered only when signed in, and never in the Faces, Theme, Lounge or
        // TalkPhoto states.
        if(Credentials.hasCredentials()) {
            PhotopiaMain.ShowState showState = ((PhotopiaMain)getActivity()).getShowState();

            switch (showState) {
                case Faces:
                case Theme:
                case Lounge:
                case TalkPhoto:
                    canCast = false;
                    break;
                default:
                    canCast = true;
                    break;
            }
        }

        // Play services must also be available. Any failure while setting up the route button is
        // ignored, so the rest of the menu is still prepared.
        if (canCast && checkPlayServices()) {
            try {
                CastButtonFactory.setUpMediaRouteButton(getActivity(), menu, R.id.action_chromecast);
            }
            catch(Exception e) {
            }
        }

        // The cart action is visible exactly when the cart has items.
        getVoyageActivityDelegate().showMenuItem(menu, R.id.action_cart, Cart.hasItems());
    }

    /**
     * Cycles the column count 1→2→3→1; for example, a stored 3 becomes 1. Any other stored value
     * is left unchanged, but updateColumns still runs.
     */
    private void changeColumns() {
        int numColumns = Prefs.getNumColumns();

        switch (numColumns) {
            case 1:
                Prefs.saveNumColumns(2);
                break;
            case 2:
                Prefs.saveNumColumns(3);
                break;
            case 3:
                Prefs.saveNumColumns(1);
                break;
        }

        updateColumns();
    }

    @Override
    public void onPause() {
        super.onPause();

        // Passes true here, as in onConfigurationChanged and onDestroy, whereas onBackPressed
        // passes false.
        if(isAdded() && chromecastManager != null) {
            chromecastManager.closeCastControls(true);
        }
    }

    @Override
    public void fragmentResumed() {
        getPhotopiaMain().resetShowState();
    }

    @Override
    public void onResume() {
        super.onResume();

        getVoyageActivityDelegateContainer().showUpArrow();

        // The camera action button is hidden only in the TalkPhoto state.
        getPhotopiaMain().showCameraActionButton(getPhotopiaMain().getShowState() != PhotopiaMain.ShowState.TalkPhoto);

        // Stale following posts are cleared only when the Following list is the one on screen;
        // otherwise the flag stays set until a later resume in that state.
        if(refreshFollowing && getPhotopiaMain().getShowState() == PhotopiaMain.ShowState.Following) {
            refreshFollowing = false;
            photoTripPosts.clear();
        }

        // The first load waits until the tutorial has been shown, and runs only when no posts are
        // loaded yet.
        if(Prefs.isTutorialShown() && noPhotoTripPosts()) {
            initialLoad();
        }

        updateLoungeActivity();
        setTitle();
        getPhotopiaMain().showTakePhotoButton(false);
    }

    /**
     * Hook for subclasses; here it is a plain refresh from index 0.
     */
    protected void initialLoad() {
       refresh();
    }

    @Override
    public void onStart() {
        super.onStart();

        // onStart runs on every return to the foreground, and the guard keeps a single
        // registration. The receiver is unregistered only in onDestroy, so the flag is still
        // raised while the fragment is stopped.
        if(followingChangedReceiver == null) {
            followingChangedReceiver = new FollowingChangedReceiver();

            IntentFilter filter = new IntentFilter("com.calvero.voyage.photopia.ACTION_FOLLOWING_MEMBERS_CHANGED");
            LocalBroadcastManager.getInstance(getPhotopiaMain()).registerReceiver(followingChangedReceiver, filter);
        }
    }

    @Override
    public void onStop() {
        super.onStop();

        // Cancelling here keeps the count callback from arriving after stop; the broadcast
        // receiver deliberately stays registered.
        if(getFollowingCountAsyncComm != null) {
            getFollowingCountAsyncComm.cancel();
            getFollowingCountAsyncComm = null;
        }

        if(productLineAdapter != null) {
            productLineAdapter.stop();
        }
    }

    @Override
    public boolean onBackPressed() {
        boolean isHandled = false;

        // When the cast controls are visible, back closes them and consumes the press instead of
        // passing it on.
        if(chromecastManager != null && castControlsContainer.getVisibility() == View.VISIBLE) {
            chromecastManager.closeCastControls(false);
            isHandled = true;
        }
        else{
            isHandled = super.onBackPressed();
        }

        return isHandled;
    }

    /**
     * Closes the old manager and builds a new one bound to the current container view;
     * synchronized so that two configuration changes cannot interleave.
     */
    @Override
    public synchronized void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        if (chromecastManager != null) {
            chromecastManager.closeCastControls(true);
            chromecastManager = new PhotopiaChromecastManager(getVoyageActivityDelegateContainer(), this, castControlsContainer);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        if(followingChangedReceiver != null) {
            LocalBroadcastManager.getInstance(getPhotopiaMain()).unregisterReceiver(followingChangedReceiver);
            followingChangedReceiver = null;
        }

        // Closes the cast controls before stopping the manager.
        if(chromecastManager != null) {
            chromecastManager.closeCastControls(true);
            chromecastManager.stop();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Both values are written before calling super, matching the keys read in
        // onActivityCreated.
        outState.putParcelable(KEY_CONTEST, currentContest);
        outState.putInt(KEY_LAST_SELECTED_BUTTON, lastSelectedButton);
        super.onSaveInstanceState(outState);
    }

    private void displayCurrentContest() {
        // The contest button appears only for a contest with a non-empty name.
        if(currentContest != null && !TextUtils.isEmpty(currentContest.getName())) {
            contest.setVisibility(View.VISIBLE);
            contest.setText(currentContest.getName());
        }
        else{
            contest.setVisibility(View.GONE);
        }
    }

    /**
     * Following uses the following menu title; every other state shows the recent title.
     * Subclasses may override this.
     */
    protected int getTitleResId() {
        if(getPhotopiaMain().getShowState() == PhotopiaMain.ShowState.Following) {
            return R.string.menu_following;
        }
        else{
         return R.string.recent;
        }
    }

    protected void setTitle() {
        getVoyageActivityDelegateContainer().setActionBarTitle(getString(getTitleResId()));
    }

    /**
     * Falls back to the featured button when the id is not in the view, for example a
     * lastSelectedButton of 0. The requested id is still stored, not the fallback. Every other
     * child of the layout is then unselected, so each child must carry the id of a TextView in
     * containerView.
     */
    protected void setSelectedButton(int button, ViewGroup buttonLayout) {
        TextView buttonView = (TextView)containerView.findViewById(button);

        if(buttonView == null) {
            buttonView = (TextView)containerView.findViewById(R.id.featured);
        }

        buttonView.setBackground(Voyage.getResourceDrawable(R.drawable.rounded_positive_action));
        buttonView.setTextColor(Voyage.getResourceColor(R.color.white));
        buttonView.setTypeface(null, Typeface.BOLD);

        buttonView.setSelected(true);
        buttonView.invalidate();

        lastSelectedButton = button;

        for(int i=0; i<buttonLayout.getChildCount(); i++) {
            View childView = buttonLayout.getChildAt(i);
            int id = childView.getId();
            if(id != buttonView.getId()) {
                unselectButton(id);
            }
        }
    }

    /**
     * Restores the default background, color and weight that setSelectedButton overrides.
     */
    protected void unselectButton(int id){
        TextView buttonView = (TextView)containerView.findViewById(id);

        buttonView.setBackground(Voyage.getResourceDrawable(R.drawable.button_selector));
        buttonView.setTextColor(Voyage.getResourceColor(R.color.colorPrimaryDark));
        buttonView.setTypeface(null, Typeface.NORMAL);
        buttonView.setSelected(false);
        buttonView.invalidate();
    }

    /**
     * Featured and Recent toggle a flag on the activity instead of replacing the show state.
     */
    @OnClick(R.id.featured)
    protected void showFeatured() {
        getPhotopiaMain().setIsFeatured(true);
    }

    @OnClick(R.id.carousel)
    protected void showCarousel() {
        getPhotopiaMain().setShowStateAndReplace(PhotopiaMain.ShowState.Carousel);
    }

    @OnClick(R.id.contest)
    protected void showContest() {
        getPhotopiaMain().setShowStateAndReplace(PhotopiaMain.ShowState.Contest);
    }

    @OnClick(R.id.following)
    protected void showFollowing() {
        getPhotopiaMain().setShowStateAndReplace(PhotopiaMain.ShowState.Following);
    }

    @OnClick(R.id.favorites)
    protected void showFavorites() {
        getPhotopiaMain().setShowStateAndReplace(PhotopiaMain.ShowState.Favorites);
    }

    @OnClick(R.id.recent)
    protected void showRecent() {
        getPhotopiaMain().setIsFeatured(false);
    }

    @OnClick(R.id.talkPhoto)
    protected void showTalkPhoto() {
        getPhotopiaMain().setShowStateAndReplace(PhotopiaMain.ShowState.TalkPhoto);
    }

    /**
     * Lounge is opened through gotoLounge rather than through a show state.
     */
    @OnClick(R.id.loungeText)
    protected void showLounge() {
        getPhotopiaMain().gotoLounge(true, null, null);
    }

    @OnClick(R.id.theme)
    protected void showTheme() {
        getPhotopiaMain().setShowStateAndReplace(PhotopiaMain.ShowState.Theme);
    }

    /**
     * Records the current show state on the activity before switching to Faces.
     */
    @OnClick(R.id.faces)
    protected void showPeople() {
        getPhotopiaMain().pushCallingShowState();
        getPhotopiaMain().setShowStateAndReplace(PhotopiaMain.ShowState.Faces);
    }

    /**
     * Binds again because the view may have been recreated. The lounge button is always hidden
     * here. The show state picks the highlighted button, and any state not listed reuses
     * lastSelectedButton.
     */
    @Override
    protected void createDisplay() {
        super.createDisplay();

        ButterKnife.bind(this, containerView);
        viewTreeObserver = containerView.getViewTreeObserver();
        lounge.setVisibility(View.GONE);

        switch(getPhotopiaMain().getShowState()) {
            case Featured:
                setSelectedButton(R.id.featured, buttonLayout);
                break;
            case Recent:
                setSelectedButton(R.id.recent, buttonLayout);
                break;
            case Carousel:
                setSelectedButton(R.id.carousel, buttonLayout);
                break;
            case Contest:
                setSelectedButton(R.id.contest, buttonLayout);
                break;
            case Favorites:
                setSelectedButton(R.id.favorites, buttonLayout);
                break;
            case Following:
                setSelectedButton(R.id.following, buttonLayout);
                // Following also toggles between the list and the not-following message.
                showFollowingTripPosts();
                break;
            case TalkPhoto:
                setSelectedButton(R.id.talkPhoto, buttonLayout);
                break;
            case Theme:
                setSelectedButton(R.id.theme, buttonLayout);
                break;
            case Faces:
                setSelectedButton(R.id.faces, buttonLayout);
                break;
            default:
                setSelectedButton(lastSelectedButton, buttonLayout);
                break;
        }

        track();
        setTitle();

        // The theme button is shown only when the configuration names a theme, and its text is
        // that name.
        if(!TextUtils.isEmpty(Credentials.getConfiguration().Theme)) {
            theme.setText(Credentials.getConfiguration().Theme);
            theme.setVisibility(View.VISIBLE);
        }

        if(currentContest == null) {
            currentContest = getPhotopiaMain().getCurrentContest();
        }

        displayCurrentContest();

        if(Credentials.hasCredentials()) {
            // The callback checks isAdded because it can arrive after detach. It uses the
            // qualified this because the local Following variable shadows the following field.
            getFollowingCountAsyncComm = new GetFollowingCountAsyncComm(new TaskListenerAdapter() {

                @Override
                public void completed(Object data) {
                    if(isAdded()) {
                        Following following = (Following) data;
                        followingCount = following.getFollowingCount();
                        BasePhotoScrollFragment.this.following.setVisibility(following.getFollowingCount() != 0 ? View.VISIBLE : View.GONE);
                    }
                }
            });

            getFollowingCountAsyncComm.execute();
        }
        else{
            // Without credentials no request is made, and the last known count decides; it is 0 at
            // first, so the button is hidden.
            following.setVisibility(followingCount != 0 ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    protected void createEndlessScroller() {
        // createDisplay runs again on every update: the previous scroller must not keep paging.
        photoPostsRecycler.removeOnScrollListener(photoPostsScroller);
        photoPostsScroller = new ProductLineFragment.PhotoPostsScroller();
        photoPostsRecycler.addOnScrollListener(photoPostsScroller);
    }

    /**
     * Sums the screen height taken above the list. For example, a 72 px status bar, a 168 px
     * action bar, a 150 px ad view and 40 dp converting to 120 px give 510 px.
     */
    @Override
    protected int calculateDisplayWindowSize() {
        return Voyage.getStatusBarHeight(getActivity()) + getPhotopiaMain().getActionBarHeight() + getPhotopiaMain().getAdViewHeight() + Voyage.convertDpToPixel(40);
    }

    /**
     * Intentionally empty: this screen has no list header.
     */
    @Override
    protected void createHeader() {
    }

    @Override
    protected void createProductLineAdapter() {
        productLineAdapter = new PhotopiaProductLineAdapter(getVoyageActivityDelegateContainer(), this, calculateDisplayWindowSize(), photoCards,
                new TaskListenerAdapter() {
            @Override
            public void completed(Object data) {
                // The adapter's callback delivers an int that is passed to AddFeaturedTask; once
                // that task completes, the list reloads from index 0.
                AddFeaturedTask addFeaturedTask = new AddFeaturedTask(getVoyageActivityDelegateContainer(), (int) data, new TaskListenerAdapter() {
                    @Override
                    public void completed(Object data) {
                        refresh();
                    }
                });

                addFeaturedTask.execute();
            }
        }, false);
    }

    protected BasePagerAdapter getTutorialAdapter() {
        return new TutorialPagerAdapter(getVoyageActivityDelegateContainer());
    }

    /**
     * The old size is captured before appending, so the inserted range starts at the previous end.
     * For example, 20 existing posts and 10 new ones give notifyItemRangeInserted(20, 10). An
     * empty page tells the scroller that loading finished with nothing more.
     */
    protected void loadMoreCompleted(ArrayList<TripPost> tripPosts) {

        if (!tripPosts.isEmpty()) {

            int position = photoTripPosts.size();
            appendPhotos(tripPosts);
            photoTripPosts.addAll(tripPosts);
            productLineAdapter.notifyItemRangeInserted(position, tripPosts.size());
        }

        photoPostsScroller.loadingComplete(tripPosts.isEmpty());
    }

    /**
     * The listener is registered before loadPhotopia so that the result is routed here. Cancel and
     * error reset the scroller; the error snackbar is shown only while attached.
     */
    protected void performLoad(int startIndex, int numRows) {
        TaskListener loadMoreListener = new TaskListener() {

            @Override
            public void cancelled() {
                photoPostsScroller.loadingComplete(false);
            }

            @Override
            public void error(String error) {
                photoPostsScroller.loadingComplete(false);
                if(isAdded()) {
                    VoyageSnackbar.show(getActivity(), error);
                }
            }

            @Override
            public void completed(Object data) {
                if(isAdded()) {
                    // Cleared so later first-page loads do not append to this list.
                    getPhotopiaMain().setLoadPhotopiaListener(null);
                    loadMoreCompleted((ArrayList<TripPost>) data);
                }
            }
        };

        // Replaces any listener left by refresh, so only the most recent request's listener
        // receives the result.
        getPhotopiaMain().setLoadPhotopiaListener(loadMoreListener);
        getPhotopiaMain().loadPhotopia(startIndex, numRows, false);
    }

    @Override
    protected void loadMore(int startIndex, int numRows) {
        performLoad(startIndex, numRows);
    }

    /**
     * Clearing the listener before unrefresh keeps later results from reaching a finished refresh.
     */
    protected void refreshCompleted() {
        if(isAdded()) {
            getPhotopiaMain().setLoadPhotopiaListener(null);
            unrefresh();
        }
    }

    @Override
    public void refresh() {
        // Cancel, error and success all end the same way, in refreshCompleted.
        TaskListener refreshListener = new TaskListener() {

            @Override
            public void cancelled() {
                refreshCompleted();
            }

            @Override
            public void error(String error) {
                refreshCompleted();
            }

            @Override
            public void completed(Object data) {
               refreshCompleted();
            }
        };

        // Registered before loading so the first page reaches this listener; it replaces any
        // pending load-more listener.
        getPhotopiaMain().setLoadPhotopiaListener(refreshListener);
        // A refresh always starts again from index 0, and endless scroll may page again, also
        // while a page is still on its way. The Carousel has no scroller.
        if(photoPostsScroller != null) {
            photoPostsScroller.loadingComplete(false);
        }
        getPhotopiaMain().loadPhotopia(0, getDefaultRows(), false);
    }

    /**
     * An empty list shows the not-following message and hides the swipe list; a non-empty list
     * does the reverse.
     */
    private void showFollowingTripPosts() {
        if(notFollowing != null) {
            notFollowing.setVisibility(photoTripPosts.isEmpty() ? View.VISIBLE : View.GONE);
        }

        swipeRefreshLayout.setVisibility(!photoTripPosts.isEmpty() ? View.VISIBLE : View.GONE);
    }

    /**
     * The named states are tracked by their enum name, Theme by the configured theme text, and
     * every other state, such as Recent, by the recent string.
     */
    private void track() {
        PhotopiaMain.ShowState showState = getPhotopiaMain().getShowState();

        switch(((PhotopiaMain)getActivity()).getShowState()) {
            case Carousel:
            case Contest:
            case Favorites:
            case Featured:
            case Faces:
            case Following:
            case TalkPhoto:
                getPhotopiaMain().trackPage(showState.name());
                break;
            case Theme:
                getPhotopiaMain().trackPage(Credentials.getConfiguration().Theme);
                break;
            default:
                getPhotopiaMain().trackPage(getString(R.string.recent));
                break;
        }
    }

    private void updateLoungeActivity() {
        if(Prefs.isLoungeActive()) {
            // A trailing asterisk marks the lounge as active.
            lounge.setText(getString(R.string.menu_lounge) + "*");
        }
        else{
            lounge.setText(getString(R.string.menu_lounge));
        }
    }

    @Override
    public PlayList.CastInfoType getCastInfoType() {
        // PhotopiaRecent is the default when the fragment is detached and for states without a
        // case, such as Recent, Theme or Faces.
        PlayList.CastInfoType castInfoType = PlayList.CastInfoType.PhotopiaRecent;

        if(isAdded()) {
            switch (((PhotopiaMain) getActivity()).getShowState()) {
                case Carousel:
                    castInfoType = PlayList.CastInfoType.PhotopiaCarousel;
                    break;
                case Contest:
                    castInfoType = PlayList.CastInfoType.PhotopiaContest;
                    break;
                case Favorites:
                    castInfoType = PlayList.CastInfoType.PhotopiaFavorites;
                    break;
                case Featured:
                    castInfoType = PlayList.CastInfoType.PhotopiaFeatured;
                    break;
                case Following:
                    castInfoType = PlayList.CastInfoType.PhotopiaFollowing;
                    break;
            }
        }

        return castInfoType;
    }
}
