/*
 * Runs the main photo-browsing screen. It keeps a current ShowState, turns it into a load request
 * on ShimmerLoadManager, and then either replaces the fragment in content_frame or updates it in
 * place when results arrive. The state comes from the saved Bundle or from Prefs in onCreate, is
 * checked again in onResume, and is written back to Prefs by saveCurrentShowState whenever a
 * setter changes it. Launch intents (notification, purchase complete, wizard, lounge image) and
 * search intents are dispatched from onCreate and onNewIntent. Three receivers, registered in
 * onStart and removed in onStop, react to uploads, following changes and notifications.
 */
package com.calvero.voyage.photopia.ui.activity;

import android.app.Fragment;
import android.app.FragmentManager;
import android.app.SearchManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.calvero.voyage.VoyageFragment;
import com.calvero.voyage.VoyageFragmentCallbackAdapter;
import com.calvero.voyage.content.PostSentIntentFilter;
import com.calvero.voyage.media.ImageSelector;
import com.calvero.voyage.model.Allowances;
import com.calvero.voyage.model.Contest;
import com.calvero.voyage.model.Member;
import com.calvero.voyage.model.TripPost;
import com.calvero.voyage.photopia.R;
import com.calvero.voyage.photopia.ui.PhotopiaTooltip;
import com.calvero.voyage.photopia.ui.TooltipCallbackAdapter;
import com.calvero.voyage.photopia.ui.fragment.BasePhotoScrollFragment;
import com.calvero.voyage.photopia.ui.fragment.EventsFragment;
import com.calvero.voyage.photopia.ui.fragment.PhotopiaArtistsFragment;
import com.calvero.voyage.photopia.ui.fragment.PhotopiaCarouselFragment;
import com.calvero.voyage.photopia.ui.fragment.PhotopiaContestFragment;
import com.calvero.voyage.photopia.ui.fragment.PhotopiaFacesFragment;
import com.calvero.voyage.photopia.ui.fragment.PhotopiaFavoritesFragment;
import com.calvero.voyage.photopia.ui.fragment.PhotopiaFeaturedFragment;
import com.calvero.voyage.photopia.ui.fragment.PhotopiaHomeFragment;
import com.calvero.voyage.photopia.ui.fragment.PhotopiaMyFavoritesFragment;
import com.calvero.voyage.photopia.ui.fragment.PhotopiaMyPhotosFragment;
import com.calvero.voyage.photopia.ui.fragment.PhotopiaTalkPhotoFragment;
import com.calvero.voyage.photopia.ui.fragment.PhotopiaThemeFragment;
import com.calvero.voyage.service.ServerAdapter;
import com.calvero.voyage.shimmer.task.GetAllowancesAsyncComm;
import com.calvero.voyage.shimmer.task.SearchProductsAsyncComm;
import com.calvero.voyage.shimmer.task.ShimmerLoadManager;
import com.calvero.voyage.shimmer.ui.fragment.BrowseCategoryFragment;
import com.calvero.voyage.shimmer.ui.fragment.ProductLineFragment;
import com.calvero.voyage.shimmer.ui.fragment.SearchResultsFragment;
import com.calvero.voyage.store.Credentials;
import com.calvero.voyage.store.Prefs;
import com.calvero.voyage.store.Product;
import com.calvero.voyage.task.GetTripPostTask;
import com.calvero.voyage.task.TaskListener;
import com.calvero.voyage.task.TaskListenerAdapter;
import com.calvero.voyage.ui.view.VoyageSnackbar;
import com.crashlytics.android.Crashlytics;

import firebase.FirebaseNotificationManager;

import io.fabric.sdk.android.Fabric;

import it.sephiroth.android.library.tooltip.Tooltip;

import java.util.ArrayList;
import java.util.List;

/**
 * Helpers called here but not defined in this class, such as createToolbarAndDrawer,
 * getVoyageActivityDelegate, showMenuIcon, hideActionBarTitle and trackError, are inherited from
 * BasePhotopiaActivity or its ancestors.
 */
public class PhotopiaMain extends BasePhotopiaActivity {
    private static final String TAG = "PhotopiaMain";

    /**
     * The enum name is what goes into Prefs and the Bundle, and it is read back with valueOf. A
     * stored name that is no longer a constant makes valueOf throw, and the state then falls back
     * to Main when read from Prefs or to Featured when read from the Bundle.
     */
    public enum ShowState {
        None,
        Main,
        MyPhotos,
        MyPhotosUploading,
        Search,
        SignIn,
        Artists,
        Featured,
        Recent,
        Theme,
        Following,
        Contest,
        Faces,
        Favorites,
        MyFavorites,
        Carousel,
        MyActivity,
        Lounge,
        TalkPhoto,
    };
    /**
     * Bundle keys written in onSaveInstanceState; onCreate reads back all of them except
     * KEY_CURRENT_PHOTOPIA.
     */
    private final static String KEY_SHOW_STATE = "showState";
    private static final String KEY_PHOTOPIA_FACES = "photopiaFaces";
    private static final String KEY_SEARCH_IN_PROGRESS = "searchInProgress";
    private static final String KEY_CURRENT_CONTEST = "currentContest";
    private static final String KEY_CURRENT_PHOTOPIA = "currentPhotopia";
    /**
     * 1000 * 60 * 2 = 120000 ms, which is two minutes. checkNewEventCount skips a non-forced check
     * when the last one is no older than this.
     */
    private static final long MIN_EVENT_CHECK_PERIOD = 1000 * 60 * 2;
    /**
     * 1000 * 60 * 60 = 3600000 ms, which is one hour. Without a forced reason, checkForContest
     * asks for contests again only after this much time and only while no contest is held.
     */
    private static final long MIN_CONTEST_CHECK_PERIOD = 1000 * 60 * 60;

    /**
     * Injected by ButterKnife.bind in onCreate, so it is null before that call.
     */
    @BindView(R.id.fabTakePhoto)
    protected View fabTakePhoto;

    /**
     * These three fields are non-null only between onStart and onStop. The null checks in onStart
     * keep each receiver registered at most once.
     */
    private UploadCompletedReceiver uploadCompletedReceiver;
    private FollowingChangedReceiver followingChangedReceiver;
    private NotificationsReceiver notificationsReceiver;
    /**
     * Static, so the flag is shared by every instance of this activity and outlives recreation; it
     * is also saved in the Bundle. handleSearch sets it, the search callbacks clear it, and both
     * handleSearch and createDisplay skip their work while it is true.
     */
    private static volatile boolean searchInProgress;
    /**
     * The view currently being shown. UI code, task callbacks and receivers all write it; only the
     * setters and a few paths also save it to Prefs.
     */
    private volatile ShowState     currentShowState = ShowState.Main;
    /**
     * The state most recently saved through saveCurrentShowState, or, after showMyPhotos succeeds,
     * the state that was current before MyPhotos; resetShowState returns to it.
     */
    private ShowState     lastShowState = ShowState.Main;
    /**
     * Copied from currentShowState by pushCallingShowState and handed to the PhotopiaFacesFragment
     * factories.
     */
    private volatile ShowState     callingShowState = ShowState.Featured;
    /**
     * Set when artists, events, my photos or submissions are shown on demand, so that the next
     * onResume leaves the content alone. onResume, onStop and FollowingChangedReceiver clear it.
     */
    private boolean dontRefresh;
    /**
     * Set while loadPhotopia pops the back stack for a new load, so landing on the home fragment
     * then keeps the state that is being loaded.
     */
    private boolean clearingBackStack;
    /**
     * The first active contest returned by listActiveContests, or the one restored from the
     * Bundle; null when there is none. It is passed to most fragment factories and to
     * updateCurrentContest.
     */
    private volatile Contest currentContest;
    /**
     * Also created lazily by getShimmerLoadManager; onStop calls stop on it.
     */
    private ShimmerLoadManager shimmerLoadManager;
    /**
     * The latest allowance request started by takePhoto or takeFace; onStop cancels it and clears
     * the field.
     */
    private GetAllowancesAsyncComm getAllowancesAsyncComm;
    /**
     * Optional outside listener. LoadPhotopiaListener forwards results, cancellations and errors
     * to it when it is non-null.
     */
    private TaskListener loadPhotopiaListener;
    /**
     * The posts last handed to a content fragment. loadPhotopiaResults compares new results
     * against it item by item before deciding to update.
     */
    private ArrayList<TripPost> currentPhotopia = new ArrayList<>();
    /**
     * Built in createPhotoOp during onCreate, and its state is restored from the Bundle there.
     */
    private ImageSelector imageSelector;
    /**
     * Taken from the visible PhotopiaFacesFragment in takeFace, kept across recreation, and passed
     * to WizardActivity by doTakeFaces.
     */
    private String photopiaFacesState;
    private SearchProductsAsyncComm searchProductsAsyncComm;
    /**
     * Installed only once, by setOnBackListener; a non-null value means it is already attached.
     */
    private FragmentManager.OnBackStackChangedListener onBackStackChangedListener;
    /**
     * Set on the intent built by goHomeAfterPurchase and matched by checkPurchaseComplete.
     */
    private static final String ACTION_PURCHASE_COMPLETE = "com.calvero.voyage.photopia.ACTION_PURCHASE_COMPLETE";


    /**
     * Shows first-run tooltips once their anchor views exist after layout. Each tip checks its own
     * Prefs flag first, so it does not repeat. createTooltip adds this listener, and onStop
     * removes it.
     */
    final ViewTreeObserver.OnGlobalLayoutListener globalLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
        @Override
        public void onGlobalLayout() {
            // findViewById can return null until the menu item's view has been laid out, so this
            // check repeats on every layout pass until the view is found.
            if (!Prefs.isMyPhotosTipShown()) {
                View invisView = findViewById(R.id.action_my_photos);
                if (invisView != null) {
                    PhotopiaTooltip.showTooltipOnBottom(PhotopiaMain.this, R.string.tooltipMyPhotos, invisView,null);
                    Prefs.saveMyPhotosTipShown(true);
                    getWindow().getDecorView().getViewTreeObserver().removeOnGlobalLayoutListener(globalLayoutListener);
                }
            }

            // The add-photo and column tips wait until the tutorial has been shown; the my-photos
            // tip above does not.
            if (Prefs.isTutorialShown()) {
                if (!Prefs.isHomeScreenTipsShown()) {
                    View invisView = findViewById(R.id.fabTakePhoto);
                    if (invisView != null) {
                        // The add-photo tip uses different wording when a contest is active.
                        int titleRes = (currentContest != null ? R.string.tooltipAddPhotoEnterContest : R.string.tooltipAddPhoto);
                        PhotopiaTooltip.showTooltipOnTop(PhotopiaMain.this, titleRes, invisView, new TooltipCallbackAdapter(invisView) {
                            @Override
                            public void onTooltipClose(Tooltip.TooltipView tooltipView, boolean fromUser, boolean containsTouch) {
                                // This flag is saved only when the tooltip closes. If
                                // createTooltip adds the listener again before that, the tip can
                                // appear again.
                                Prefs.saveHomeScreenTipsShown(true);
                            }
                        });

                        getWindow().getDecorView().getViewTreeObserver().removeOnGlobalLayoutListener(globalLayoutListener);
                    }
                }

                // Locks the listener object itself. The column flag is saved before the tooltip is
                // shown, and the listener stays attached here, so later layout passes find the
                // flag set and skip this block.
                synchronized (this) {
                    if (!Prefs.isColumnTipsShown()) {
                        View invisView = findViewById(R.id.action_columns);
                        if (invisView != null) {
                            Prefs.saveColumnTipsShown(true);
                            PhotopiaTooltip.showTooltipOnBottom(PhotopiaMain.this, R.string.tooltipColumns, invisView, null);
                        }
                    }
                }
            }
        }
    };

    public ShowState getShowState() {
        return currentShowState;
    }

    /**
     * Returns to lastShowState without writing Prefs and without reloading.
     */
    public void resetShowState() { currentShowState = lastShowState; }

    /**
     * Falls back to Featured, and saves that choice, when the current state needs data that is
     * missing. Following and MyPhotosUploading need stored credentials, and Theme needs a
     * non-empty configured theme; every other state is left unchanged.
     */
    private void getValidShowState() {
        boolean valid = true;
        switch (currentShowState) {
            case Following:
            case MyPhotosUploading:
                if (!Credentials.hasCredentials())
                    valid = false;
                break;

            case Theme:
                if (TextUtils.isEmpty(Credentials.getConfiguration().Theme))
                    valid = false;
                break;
        }

        if (!valid) {
            currentShowState = ShowState.Featured;
            saveCurrentShowState();
        }
    }

    /**
     * Keeps lastShowState and the Prefs copy in step with currentShowState. On a fresh start,
     * onCreate restores the state from this Prefs copy.
     */
    private void saveCurrentShowState() {
        lastShowState = currentShowState;
        Prefs.saveLastShowStateSelected(currentShowState.name());
    }

    /**
     * Called by the back-stack listener when navigation lands on the home fragment; it also
     * restores the menu icon.
     */
    private void setHomeState() {
        currentShowState = ShowState.Main;
        saveCurrentShowState();
        showMenuIcon();
    }

    /**
     * Saves the state and starts a new load, which clears the back stack before fetching.
     */
    public void setShowState(ShowState showState) {
        currentShowState = showState;
        saveCurrentShowState();
        loadPhotopia();
    }

    /**
     * Saves the state and reloads the first page while keeping the back stack.
     */
    public void setShowStateAndReplace(ShowState showState) {
        currentShowState = showState;
        saveCurrentShowState();
        loadPhotopiaAndReplace();
    }

    /**
     * Records and saves the state without starting any load.
     */
    public void setShowState(ShowState showState, boolean doNotSave) {
        currentShowState = showState;
        saveCurrentShowState();
    }

    public ShowState getCallingShowState() { return callingShowState; }

    /**
     * Remembers the current view so that a faces fragment created later receives it.
     */
    public void pushCallingShowState() { callingShowState = currentShowState; }

    /**
     * Only a visible BasePhotoScrollFragment, including its subclasses, receives the contest; any
     * other fragment is left alone.
     */
    private void updateCurrentContest() {
        Fragment visibleFragment = getFragmentManager().findFragmentById(R.id.content_frame);
        if (visibleFragment instanceof BasePhotoScrollFragment)
            ((BasePhotoScrollFragment)visibleFragment).updateCurrentContest(currentContest);
    }

    /**
     * Chooses Featured for true and Main for false, saves it, and reloads without clearing the
     * back stack.
     */
    public void setIsFeatured(boolean isFeatured) {
        currentShowState = (isFeatured ? ShowState.Featured : ShowState.Main);
        saveCurrentShowState();
        loadPhotopiaAndReplace();
    }

    public Contest getCurrentContest() {
        return currentContest;
    }

    public static boolean isSearchInProgress() {
        return searchInProgress;
    }

    public static void setSearchInProgress(boolean searchInProgress1) {
        searchInProgress = searchInProgress1;
    }

    /**
     * Replaces any listener set earlier; null stops the forwarding, because LoadPhotopiaListener
     * checks for null.
     */
    public void setLoadPhotopiaListener(TaskListener loadPhotopiaListener) {
        this.loadPhotopiaListener = loadPhotopiaListener;
    }

    /**
     * Builds an intent back to this activity that carries the purchase-complete action.
     * checkPurchaseComplete answers it with an order-sent snackbar.
     */
    public static Intent goHomeAfterPurchase(Context context) {
        Intent intent = new Intent(context, PhotopiaMain.class);
        intent.setAction(ACTION_PURCHASE_COMPLETE);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before ButterKnife.bind and createToolbarAndDrawer, because both
        // look up views in it.
        setContentView(R.layout.activity_photopia_main);
        Fabric.with(this, new Crashlytics());

        ButterKnife.bind(this);
        createToolbarAndDrawer();
        shimmerLoadManager = getShimmerLoadManager();
        // Needs savedInstanceState so that the image selector can restore its own state after
        // recreation.
        createPhotoOp(savedInstanceState);

        // On a fresh start, the last state saved in Prefs is resumed when there is one; otherwise
        // the field keeps its default, Main.
        if (savedInstanceState == null) {
            if (!TextUtils.isEmpty(Prefs.getLastShowStateSelected())) {
                try {
                    currentShowState = ShowState.valueOf(Prefs.getLastShowStateSelected());
                    // States opened by a user action or tied to sign-in are not resumed on a fresh
                    // start and fall back to Main. For example, a stored "MyPhotos" becomes Main,
                    // while a stored "Theme" stays Theme until onResume validates it.
                    switch (currentShowState) {
                        case SignIn:
                        case MyPhotos:
                        case MyPhotosUploading:
                        case MyFavorites:
                        case MyActivity:
                        case Search:
                        case Artists:
                            currentShowState = ShowState.Main;
                            break;
                    }
                } catch (Exception ex) {
                    // valueOf throws IllegalArgumentException for a name that matches no constant;
                    // that case lands on Main.
                    currentShowState = ShowState.Main;
                }
            }
        } else {
            try {
                // A missing key gives null, and valueOf(null) throws NullPointerException, so that
                // case lands on Featured as well.
                currentShowState = ShowState.valueOf(savedInstanceState.getString(KEY_SHOW_STATE));
            } catch (Exception ex) {
                currentShowState = ShowState.Featured;
            }
            searchInProgress = savedInstanceState.getBoolean(KEY_SEARCH_IN_PROGRESS);
            currentContest = savedInstanceState.getParcelable(KEY_CURRENT_CONTEST);
            photopiaFacesState = savedInstanceState.getString(KEY_PHOTOPIA_FACES);
        }
        // Starts with lastShowState equal to the restored state, so resetShowState does nothing
        // until something changes it.
        lastShowState = currentShowState;

        // Runs the launch-intent checks for the intent that started the activity; onNewIntent
        // repeats them for later intents.
        checkStartupIntents();
    }

    /**
     * Handles at most one launch action, trying notification, purchase complete, wizard and lounge
     * image in that order. A check that returns true stops the chain.
     */
    private void checkStartupIntents() {
        if (checkNotification())
            return;

        if (checkPurchaseComplete())
            return;

        if (checkStartWizard())
            return;

        if (checkDisplayImage())
            return;
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent must come first, because handleSearch and every check read getIntent().
        // Without it they would still see the intent that originally started the activity.
        setIntent(intent);

        handleSearch();
        checkStartupIntents();
    }

    /**
     * Cycles the column count 1→2→3→4→1. A stored value outside 1 to 4 is left unchanged. Only a
     * visible ProductLineFragment is asked to update its columns.
     */
    private void changeColumns() {
        switch (Prefs.getNumColumns()) {
            case 1:
                Prefs.saveNumColumns(2);
                break;

            case 2:
                Prefs.saveNumColumns(3);
                break;

            case 3:
                Prefs.saveNumColumns(4);
                break;

            case 4:
                Prefs.saveNumColumns(1);
                break;
        }

        Fragment visibleFragment = getFragmentManager().findFragmentById(R.id.content_frame);
        if (visibleFragment instanceof ProductLineFragment)
            ((ProductLineFragment)visibleFragment).updateColumns();
    }

    /**
     * For the lounge launch action, fetches the post with the given id and opens it in
     * ViewProductActivity once it has loaded. An id of 0, which is the default when the extra is
     * absent, skips the fetch, but the intent still counts as handled.
     */
    private boolean checkDisplayImage() {
        if (!TextUtils.isEmpty(getIntent().getAction())
                && getIntent().getAction().equals("com.calvero.photopia.lounge.ACTION_LAUNCH_PHOTOPIA")) {
            int postID = getIntent().getIntExtra("com.calvero.photopia.lounge.EXTRA_PROPERTY_ID",0);
            if (postID != 0) {
                GetTripPostTask getTripPostTask = new GetTripPostTask(this,new VoyageFragmentCallbackAdapter(){
                    @Override
                    public void completed(Object result) {
                        startActivity(ViewProductActivity.getViewProductIntent(PhotopiaMain.this,(TripPost)result));
                    }
                },postID);
                getTripPostTask.execute();
            }
            return true;
        }

        return false;
    }

    private boolean checkNotification() {
        if (!TextUtils.isEmpty(getIntent().getAction())
                && getIntent().getAction().equals("com.calvero.voyage.photopia.ACTION_PHOTOPIA_NOTIFICATION")) {
            FirebaseNotificationManager.NotificationType notificationType = FirebaseNotificationManager.getNotificationType(getIntent().getStringExtra("com.calvero.voyage.photopia.EXTRA_NOTIFICATION_TYPE"));
            int postID = getIntent().getIntExtra("com.calvero.photopia.lounge.EXTRA_PROPERTY_ID",0);
            // A Lounge notification needs no post id; every other type needs a non-zero id.
            // Without either, the method returns false and the later checks run.
            if ((postID != 0) || (notificationType == FirebaseNotificationManager.NotificationType.Lounge)) {
                // Follow passes the id to the member photos screen. FollowingPost, Featured and
                // Favorite open the post, and Comment opens it with the extra flag set to true.
                // Any other type returns false.
                switch (notificationType) {
                    case Follow:
                        PhotopiaMemberPhotosActivity.startMemberPhotosActivity(this, postID);
                        break;

                    case Lounge:
                        String conversation = getIntent().getStringExtra("conversation");
                        if (!TextUtils.isEmpty(conversation))
                            gotoLoungeForConversation(conversation);

                        // A forced check skips the two-minute limit, so the event badge is
                        // refreshed right after a notification.
                        checkNewEventCount(true);
                        break;

                    case FollowingPost:
                    case Featured:
                    case Favorite:
                        GetTripPostTask getTripPostTask = new GetTripPostTask(this,new VoyageFragmentCallbackAdapter(){
                            @Override
                            public void completed(Object result) {
                                startActivity(ViewProductActivity.getViewProductIntent(PhotopiaMain.this,(TripPost)result));
                            }
                        },postID);
                        getTripPostTask.execute();

                        checkNewEventCount(true);
                        break;

                    case Comment:
                        getTripPostTask = new GetTripPostTask(this,new VoyageFragmentCallbackAdapter(){
                            @Override
                            public void completed(Object result) {
                                startActivity(ViewProductActivity.getViewProductIntent(PhotopiaMain.this,(TripPost)result,true));
                            }
                        },postID);
                        getTripPostTask.execute();

                        checkNewEventCount(true);
                        break;

                    default:
                        return false;
                }

                return true;
            }
        }

        return false;
    }

    private boolean checkPurchaseComplete() {
        if (!TextUtils.isEmpty(getIntent().getAction())
                && getIntent().getAction().equals(ACTION_PURCHASE_COMPLETE)) {
            // Shows the order-sent message on the content frame. No load or state change follows
            // from this action.
            VoyageSnackbar.show(findViewById(R.id.content_frame),getString(R.string.order_sent));
            return true;
        }

        return false;
    }

    private boolean checkStartWizard() {
        if (!TextUtils.isEmpty(getIntent().getAction())
                && getIntent().getAction().equals("com.calvero.voyage.photopia.ACTION_LAUNCH_WIZARD")) {
            // Opens the wizard with 10003 and 3, the request and result pair that onActivityResult
            // checks for, and passes the action and the tag extra along.
            WizardActivity.startWizardActivity(this,10003,3,getIntent().getAction(),getIntent().getStringExtra("com.calvero.voyage.photopia.EXTRA_PHOTOPIA_TAG"));
            return true;
        }

        return false;
    }

    /**
     * Decides whether to ask the server for active contests. A forced check happens when contests
     * were never checked (last check time 0), or when a contest is recorded as in progress but
     * none is held or its saved end time has passed. Otherwise a request is made only when no
     * contest is held and more than an hour has passed. For example, with no contest held, a last
     * check 30 minutes ago sends nothing, while one 90 minutes ago sends a request.
     */
    private void checkForContest(boolean show) {
        boolean checkContest = false;
        if (Prefs.getLastContestCheck() == 0)
            checkContest = true;
        else if (Prefs.isContestInProgress()) {
            if ((currentContest == null) || (System.currentTimeMillis() > Prefs.getContestEndTime()))
                checkContest = true;
        }

        if (currentContest == null || checkContest) {
            long contestCheckPeriod = System.currentTimeMillis() - Prefs.getLastContestCheck();
            if (checkContest || ( contestCheckPeriod > MIN_CONTEST_CHECK_PERIOD)) {
                getShimmerLoadManager().listActiveContests(new TaskListenerAdapter() {
                    @Override
                    public void completed(Object result) {
                        List<Contest> contestList = (List<Contest>)result;
                        // The first listed contest becomes current. Only its end time and the
                        // in-progress flag are stored; the last-check time is not written on this
                        // path.
                        if (!contestList.isEmpty()) {
                            currentContest = contestList.get(0);
                            Prefs.saveContestInProgress(true);
                            Prefs.saveContestEndTime(currentContest.getEndAt());
                        } else {
                            // With no active contest, the check time is stamped so that the hourly
                            // limit applies. A screen showing the Contest view is moved to
                            // Featured and reloaded.
                            Prefs.saveContestInProgress(false);
                            Prefs.saveLastContestCheck(System.currentTimeMillis());
                            currentContest = null;
                            if (currentShowState == ShowState.Contest) {
                                currentShowState = ShowState.Featured;
                                saveCurrentShowState();
                                loadPhotopia();
                            }
                        }

                        // show is true when loadPhotopia found the Contest state without a
                        // contest. That path reloads, falling back to Featured if there is still
                        // no contest; otherwise only the visible fragment receives the contest.
                        if (show) {
                            if (currentContest == null) {
                                currentShowState = ShowState.Featured;
                                saveCurrentShowState();
                            }
                            loadPhotopia();
                        } else {
                            updateCurrentContest();
                        }
                    }
                });
            }
        }
    }

    private void checkNewEventCount(boolean force) {
        // force makes the period 0, which always passes. Otherwise the elapsed time is measured: a
        // last check 90 s ago gives 90000, below 120000, so nothing is sent; 3 minutes ago gives
        // 180000, so a request goes out. A last check time of 0 gives a very large period and also
        // passes.
        long checkPeriod = (force ? 0 : System.currentTimeMillis() - Prefs.getLastEventCountCheck());
        if (checkPeriod == 0 || checkPeriod > MIN_EVENT_CHECK_PERIOD) {
            // When signed out, nothing is requested and the timestamp is not saved, so the next
            // call checks again.
            if (Credentials.hasCredentials()) {
                getShimmerLoadManager().checkNewEventsCount(new TaskListenerAdapter() {
                    @Override
                    public void completed(Object result) {
                        Member newEventCountMember = (Member)result;
                        if (newEventCountMember != null) {
                            // Only a non-zero count is written to the stored member, so this
                            // callback can raise the badge but never clears it.
                            if (newEventCountMember.NewEventCount != 0) {
                                Member memberFromPrefs = Credentials.getMember();
                                memberFromPrefs.NewEventCount = newEventCountMember.NewEventCount;
                                Credentials.setMember(memberFromPrefs);
                                // Rebuilding the menu runs onPrepareOptionsMenu, which redraws the
                                // badge from the stored member.
                                invalidateOptionsMenu();
                            }
                        }
                    }
                });

                // The time is stamped when the request is sent, not when it completes, so a failed
                // request still delays the next check by two minutes.
                Prefs.saveLastEventCountCheck(System.currentTimeMillis());
            }
        }
    }

    /**
     * Runs a product search. On success it switches to the Search state, without saving it to
     * Prefs, and shows the results fragment. Success, cancel and error each clear searchInProgress
     * so that another search can start.
     */
    public void doSearch(String query) {
        searchProductsAsyncComm = new SearchProductsAsyncComm(this,query,-1,-1,new TaskListenerAdapter() {
            @Override
            public void completed(Object result) {
                ArrayList<TripPost> productList = (ArrayList<TripPost>) result;
                searchInProgress = false;

                currentShowState = ShowState.Search;
                getVoyageActivityDelegate().replaceFragment(SearchResultsFragment.instance(productList));
            }

            @Override
            public void cancelled() {
                searchInProgress = false;
            }

            @Override
            public void error(String error) {
                searchInProgress = false;
            }
        });
        searchProductsAsyncComm.execute();
    }

    private void handleSearch() {
        // A search intent is ignored while another search is running, so repeated delivery of the
        // same intent starts only one search.
        if (!searchInProgress && Intent.ACTION_SEARCH.equals(getIntent().getAction())) {
            searchInProgress = true;
            String query = getIntent().getStringExtra(SearchManager.QUERY);
            VoyageFragment fragment = (VoyageFragment)getVoyageActivityDelegate().getVisibleFragment();
            // When results are already showing, that fragment runs the new query itself; otherwise
            // a fresh search replaces the content.
            if ((fragment == null) || !(fragment instanceof SearchResultsFragment))
                doSearch(query);
            else {
                fragment.handleSearch(query,new TaskListenerAdapter() {
                    @Override
                    public void completed(Object result) {
                        searchInProgress = false;
                    }

                    @Override
                    public void error(String error) {
                        searchInProgress = false;
                    }
                });
            }
        }
    }


    @Override
    public void onActivityResult(int req, int res, Intent data) {
        // Request 2001 returns a post id to open. 10001 returns the image picked through
        // imageSelector, which is then passed on to PhotopiaPostActivity with 10003 and 3. 10003
        // with result 3 marks an upload as started.
        switch (req) {
            case 2001:
                if (res == RESULT_OK) {
                    int postID = data.getIntExtra("com.calvero.photopia.lounge.EXTRA_PROPERTY_ID",0);
                    if (postID != 0) {
                        GetTripPostTask getTripPostTask = new GetTripPostTask(this,new VoyageFragmentCallbackAdapter(){
                            @Override
                            public void completed(Object result) {
                                startActivity(ViewProductActivity.getViewProductIntent(PhotopiaMain.this,(TripPost)result));
                            }
                        },postID);
                        getTripPostTask.execute();
                    }
                }
                break;

            case 10001:
                if (res == RESULT_OK) {
                    // The selector must take in the returned data first, because
                    // getSelectedImageUri reads what it stored.
                    imageSelector.onReceivedImage(data);
                    PhotopiaPostActivity.startPostActivityWithImageForResult(this,imageSelector.getSelectedImageUri(),10003,3);
                }
                break;

            case 10003:
                if (res == 3) {
                    // This state is not saved. On the next onResume that refreshes, it is turned
                    // into Main and my photos opens in list mode.
                    currentShowState = ShowState.MyPhotosUploading;
                    VoyageSnackbar.show(this,getString(R.string.imageUploading));
                }
                break;
        }
    }

    @Override
    public void onBackPressed() {
        try {
            Fragment fragment = getFragmentManager().findFragmentById(R.id.content_frame);
            // The visible VoyageFragment gets the first chance to handle back. Only when it
            // returns false is the title hidden and the default back behaviour run.
            if (!((fragment != null) && (fragment instanceof VoyageFragment) && ((VoyageFragment) fragment).onBackPressed())) {
                hideActionBarTitle();
                super.onBackPressed();
            }
        } catch (Exception ex) {
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);

        // The my-photos item is shown only to signed-in users.
        if (Credentials.hasCredentials())
            getVoyageActivityDelegate().showMenuItem(menu, R.id.action_my_photos, true);

        // Taps on a custom action view do not reach onOptionsItemSelected, so the activity item's
        // view gets its own click listener that opens events.
        MenuItem activityAction = menu.findItem(R.id.action_my_activity);
        if (activityAction != null) {
            View view = activityAction.getActionView();
            if (view != null) {
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        showEvents();
                    }
                });
            }
        }

        List<MenuItem> items = new ArrayList<>();
        for (int i = 0; i < menu.size(); i++) {
            MenuItem item = menu.getItem(i);
            if (item.isVisible() && (item.getItemId() != R.id.action_search))
                items.add(item);
        }

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // Items not handled here go to the superclass.
        switch (id) {
            case R.id.action_my_photos:
                showMyPhotos(false);
                return true;

            case R.id.action_artists:
                showArtists();
                return true;

            case R.id.action_my_activity:
                showEvents();
                return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        boolean hasCredentials = Credentials.hasCredentials();

        MenuItem activityItem = menu.findItem(R.id.action_my_activity);
        if (activityItem != null) {
            // The activity item is shown only to a signed-in member with a non-zero new-event
            // count. The count is capped at 99, so 150 shows as 99.
            if (hasCredentials) {
                int eventCount = Credentials.getMember().NewEventCount;
                if (eventCount == 0)
                    activityItem.setVisible(false);
                else {
                    activityItem.setVisible(true);
                    View view = activityItem.getActionView();
                    if (view != null) {
                        TextView tv = (TextView) view.findViewById(R.id.activityCount);
                        tv.setText(String.valueOf(eventCount > 99 ? 99 : eventCount));
                    }
                }
            } else
                activityItem.setVisible(false);
        }

        MenuItem columnItem = menu.findItem(R.id.action_columns);
        if (columnItem != null) {
            int numColumns = Prefs.getNumColumns();
            int titleID = R.string.columnsOne;
            // Values other than 2 and 3 keep the one-column title.
            switch (numColumns) {
                case 2:
                    titleID = R.string.columnsTwo;
                    break;

                case 3:
                    titleID = R.string.columnsThree;
                    break;
            }
            columnItem.setTitle(titleID);
            // When signed out, the column item is always shown as an action; when signed in, it is
            // shown only if there is room.
            columnItem.setShowAsAction(hasCredentials ? MenuItem.SHOW_AS_ACTION_IF_ROOM : MenuItem.SHOW_AS_ACTION_ALWAYS);
        }

        // The logo is shown only to signed-out users.
        getSupportActionBar().setDisplayUseLogoEnabled(!hasCredentials);
        return true;
    }

    @Override
    public void onResume() {
        super.onResume();

        // These refreshes run on every resume: the event count and contest checks apply their own
        // time limits, and the last-active update runs only when signed in.
        checkNewEventCount(false);
        checkForContest(false);
        updateLastActive();
        invalidateOptionsMenu();

        // Adds the back-stack listener on the first resume only.
        setOnBackListener();
        // dontRefresh covers a single resume: when it is set, the content is left alone and the
        // flag is cleared.
        if (!dontRefresh) {
            Fragment fragment = getFragmentManager().findFragmentById(R.id.content_frame);
            // Photo, browse and home fragments already show content, so only other fragments, or
            // none, lead to a rebuild.
            if (!(fragment instanceof BasePhotoScrollFragment) &&
                    !(fragment instanceof BrowseCategoryFragment) &&
                    !(fragment instanceof PhotopiaHomeFragment)) {
                getValidShowState();
                switch (currentShowState) {
                    // An upload that started while away moves the screen through Main to my photos
                    // in list mode.
                    case MyPhotosUploading:
                        currentShowState = ShowState.Main;
                        showMyPhotos(true);
                        break;

                    // These views were opened on demand, and their fragment is kept as it is.
                    case MyActivity:
                    case MyPhotos:
                    case MyFavorites:
                    case Artists:
                    case SignIn:
                    case Search:
                        break;

                    // Main shows the home fragment only, without loading photos.
                    case Main:
                        setHomeFragment();
                        break;

                    // Any other view makes sure the home fragment exists, then loads products
                    // unless a search is running.
                    default:
                        createDisplay();
                        break;
                }
            }
        } else
            dontRefresh = false;
    }

    @Override
    public void onStart() {
        super.onStart();

        // The upload receiver is registered on the context, while the other two use
        // LocalBroadcastManager, so their broadcasts must be sent through LocalBroadcastManager to
        // arrive.
        if (uploadCompletedReceiver == null)  {
            uploadCompletedReceiver = new UploadCompletedReceiver();
            registerReceiver(uploadCompletedReceiver, new PostSentIntentFilter());
        }

        if (followingChangedReceiver == null)  {
            followingChangedReceiver = new FollowingChangedReceiver();
            LocalBroadcastManager.getInstance(this).registerReceiver(followingChangedReceiver, new IntentFilter("com.calvero.voyage.photopia.ACTION_FOLLOWING_MEMBERS_CHANGED"));
        }

        if (notificationsReceiver == null)  {
            notificationsReceiver = new NotificationsReceiver();
            LocalBroadcastManager.getInstance(this).registerReceiver(notificationsReceiver, new IntentFilter("com.calvero.voyage.photopia.ACTION_PHOTOPIA_NOTIFICATION"));
        }
    }

    @Override
    public void onStop() {
        super.onStop();

        // Removes the tooltip listener in case a tip never found its anchor view.
        getWindow().getDecorView().getViewTreeObserver().removeOnGlobalLayoutListener(globalLayoutListener);

        // Cleared so that the first onResume after a stop takes the refresh path.
        dontRefresh = false;

        if (shimmerLoadManager != null)
            shimmerLoadManager.stop();

        // Each receiver is unregistered and set to null, so that onStart registers a new one.
        if (followingChangedReceiver != null)  {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(followingChangedReceiver);
            followingChangedReceiver = null;
        }

        if (notificationsReceiver != null)  {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(notificationsReceiver);
            notificationsReceiver = null;
        }

        if (uploadCompletedReceiver != null)  {
            unregisterReceiver(uploadCompletedReceiver);
            uploadCompletedReceiver = null;
        }

        // Cancels any pending allowance check, so that no photo flow starts after the screen has
        // stopped.
        if (getAllowancesAsyncComm != null) {
            getAllowancesAsyncComm.cancel();
            getAllowancesAsyncComm = null;
        }

        ServerAdapter.stop();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Writes the keys that onCreate reads back; the state is stored by name so that valueOf
        // can restore it.
        outState.putParcelable(KEY_CURRENT_CONTEST, currentContest);
        outState.putParcelableArrayList(KEY_CURRENT_PHOTOPIA,currentPhotopia);
        outState.putString(KEY_SHOW_STATE, currentShowState.toString());
        outState.putBoolean(KEY_SEARCH_IN_PROGRESS,searchInProgress);
        outState.putString(KEY_PHOTOPIA_FACES,photopiaFacesState);
        super.onSaveInstanceState(outState);
    }

    private void createDisplay() {
        // The home fragment is looked up by the tag that setHomeFragment uses, so an existing one
        // is not replaced.
        if (getFragmentManager().findFragmentByTag("PhotopiaHomeFragment") == null)
            setHomeFragment();

        if (!searchInProgress)
            loadProducts();
    }

    private void createPhotoOp(Bundle savedInstanceState) {
        // When the user picks an option in the selector, the chosen string is passed back to the
        // selector.
        imageSelector = new ImageSelector(this, new VoyageFragmentCallbackAdapter() {
            @Override
            public void completed(Object result) {
                imageSelector.choiceSelected((String) result);
            }
        });
        // The selector starts its activities through this activity with request code 10001, which
        // onActivityResult routes back to it.
        imageSelector.setPhotoActivityListener(new ImageSelector.StartPhotoActivityListener() {
            @Override
            public void start(Intent intent) {
                startActivityForResult(intent, 10001);
            }
        });

        if (savedInstanceState != null)
            imageSelector.restoreState(savedInstanceState);
    }

    public void createTooltip() {
        // Adds the layout listener only while at least one tip is still due; the my-photos tip
        // counts only for signed-in users.
        if (!Prefs.isHomeScreenTipsShown() || !Prefs.isColumnTipsShown() || (!Prefs.isMyPhotosTipShown() && Credentials.hasCredentials()))
            getWindow().getDecorView().getViewTreeObserver().addOnGlobalLayoutListener(globalLayoutListener);
    }

    /**
     * Decides between replacing the content fragment and updating it in place. Progress is
     * cancelled and the menu rebuilt first, and nothing happens at all once the activity is
     * destroyed.
     */
    private void loadPhotopiaResults(ArrayList<TripPost> photopia) {
        if (isDestroyed())
            return;

        getVoyageActivityDelegate().cancelProgress();
        invalidateOptionsMenu();

        Fragment visibleFragment = getFragmentManager().findFragmentById(R.id.content_frame);
        // A new fragment is made when none is visible, when the home fragment is showing, when a
        // faces fragment shows outside the Faces state, or when the visible class does not match
        // the state. For Main, Recent and Following only the exact BasePhotoScrollFragment class
        // matches, not a subclass. For example, Featured with a theme fragment visible is
        // replaced, while Featured with a featured fragment visible is updated.
        if (((visibleFragment == null) ||
                (((visibleFragment instanceof PhotopiaHomeFragment) ||
                ((currentShowState != ShowState.Faces) && (visibleFragment instanceof PhotopiaFacesFragment))) ||
                ((currentShowState == ShowState.Featured) && !(visibleFragment instanceof PhotopiaFeaturedFragment)) ||
                ((currentShowState == ShowState.TalkPhoto) && !(visibleFragment instanceof PhotopiaTalkPhotoFragment)) ||
                ((currentShowState == ShowState.Theme) && !(visibleFragment instanceof PhotopiaThemeFragment)) ||
                ((currentShowState == ShowState.Contest) && !(visibleFragment instanceof PhotopiaContestFragment)) ||
                ((currentShowState == ShowState.Faces) && !(visibleFragment instanceof PhotopiaFacesFragment)) ||
                ((currentShowState == ShowState.Favorites) && !(visibleFragment instanceof PhotopiaFavoritesFragment)) ||
                ((currentShowState == ShowState.Main || currentShowState == ShowState.Recent || currentShowState == ShowState.Following) && (visibleFragment.getClass() != BasePhotoScrollFragment.class)) ||
                ((currentShowState == ShowState.Carousel) && !(visibleFragment instanceof PhotopiaCarouselFragment)))))
            {
            // The list is stored before any fragment is built, so the factories and later
            // comparisons use the new posts.
            currentPhotopia = photopia;
            BasePhotoScrollFragment newFragment;
            switch (currentShowState) {
                case TalkPhoto:
                    newFragment = PhotopiaTalkPhotoFragment.instance(currentContest, currentPhotopia);
                    break;

                case Contest:
                    newFragment = PhotopiaContestFragment.instance(currentContest, currentPhotopia);
                    break;

                case Featured:
                    newFragment = PhotopiaFeaturedFragment.instance(currentContest, currentPhotopia);
                    break;

                case Theme:
                    newFragment = PhotopiaThemeFragment.instance(currentPhotopia);
                    break;

                case Faces:
                    // The faces fragment receives callingShowState in place of the loaded posts.
                    newFragment = PhotopiaFacesFragment.instance(currentContest, callingShowState);
                    break;

                case Favorites:
                    newFragment = PhotopiaFavoritesFragment.instance(currentContest, currentPhotopia);
                    break;

                case Carousel:
                    newFragment = PhotopiaCarouselFragment.instance(currentContest, currentPhotopia);
                    break;

                default:
                    // Main, Recent, Following and every state without its own case get the plain
                    // BasePhotoScrollFragment.
                    newFragment = BasePhotoScrollFragment.instance(currentContest, currentPhotopia);
                    break;
            }

            getVoyageActivityDelegate().replaceFragment(newFragment);
        } else {
            if (visibleFragment != null) {  // should never be null
                boolean hasNewContent = false;
                // Content counts as new when the sizes differ, when the new list is empty, or when
                // any position holds a different post by equals. For example, old [a,b,c] and new
                // [a,x,c] differ at index 1; identical lists leave the fragment untouched.
                if (!photopia.isEmpty() && (photopia.size() == currentPhotopia.size())) {
                    for (int i = 0; i < photopia.size(); ++i) {
                        if (!photopia.get(i).equals(currentPhotopia.get(i))) {
                            hasNewContent = true;
                            break;
                        }
                    }
                } else
                    hasNewContent = true;

                if (hasNewContent) {
                    currentPhotopia = photopia;
                    // These casts rely on the check above having already matched the visible
                    // fragment's class to the state.
                    switch (currentShowState) {
                        case TalkPhoto:
                            ((PhotopiaTalkPhotoFragment) visibleFragment).update(currentPhotopia, null);
                            break;

                        case Contest:
                            ((PhotopiaContestFragment) visibleFragment).update(currentPhotopia, null);
                            break;

                        case Theme:
                            ((PhotopiaThemeFragment) visibleFragment).update(currentPhotopia, null);
                            break;

                        case Favorites:
                            ((PhotopiaFavoritesFragment) visibleFragment).update(currentPhotopia, null);
                            break;

                        case MyFavorites:
                            // MyFavorites is not matched by the check above, so the fragment type
                            // is tested before casting.
                            if (visibleFragment instanceof PhotopiaMyFavoritesFragment)
                                ((PhotopiaMyFavoritesFragment) visibleFragment).update(currentPhotopia, null);
                            else if (visibleFragment instanceof BasePhotoScrollFragment)
                                ((BasePhotoScrollFragment) visibleFragment).update(currentPhotopia, null);
                            break;

                        case Carousel:
                            ((PhotopiaCarouselFragment) visibleFragment).update(currentPhotopia, null);
                            break;

                        case Faces:
                            ((PhotopiaFacesFragment) visibleFragment).update(currentPhotopia, null);
                            break;

                        case Featured:
                            ((PhotopiaFeaturedFragment) visibleFragment).update(currentPhotopia, null);
                            break;

                        default:
                            if (visibleFragment instanceof BasePhotoScrollFragment)
                                ((BasePhotoScrollFragment) visibleFragment).update(currentPhotopia, null);
                            break;
                    }
                }
            }
        }
    }

    /**
     * An offset of 0 marks the first page; only first pages reach loadPhotopiaResults, and later
     * pages reach only the outside listener. A new load pops the back stack first, and
     * clearingBackStack is set only when there was something to pop.
     */
    public void loadPhotopia(int offset, int pageSize, boolean newLoad) {
        if (isDestroyed())
            return;

        boolean firstLoad = (offset == 0);

        try {
            if (newLoad) {
                // The back-stack listener reads this flag on the change caused by the pop, so
                // landing on home does not reset the state to Main.
                clearingBackStack = getFragmentManager().getBackStackEntryCount() > 0;
                getVoyageActivityDelegate().clearBackStack();
            }

            switch (currentShowState) {
                case Theme:
                    getShimmerLoadManager().loadPhotopiaForTheme(new LoadPhotopiaListener(firstLoad),offset,pageSize);
                    break;

                case Contest:
                    // With no contest known, checkForContest(true) looks one up and reloads, or
                    // falls back to Featured if there is none.
                    if (currentContest != null)
                        getShimmerLoadManager().loadPhotopiaForContest(currentContest.getContestID(),new LoadPhotopiaListener(firstLoad), offset, pageSize);
                    else
                        checkForContest(true);
                    break;

                case Faces:     // start with no photos
                    // Faces starts empty: the listener is completed at once with an empty list,
                    // and no request is sent.
                    LoadPhotopiaListener loadPhotopiaListener = new LoadPhotopiaListener(firstLoad);
                    loadPhotopiaListener.completed(new ArrayList<TripPost>());
                    break;

                case MyFavorites:
                    getShimmerLoadManager().loadMyFavorites(new LoadPhotopiaListener(firstLoad),offset,pageSize);
                    break;

                case Following:
                    getShimmerLoadManager().loadFollowingPhotopia(new LoadPhotopiaListener(firstLoad),offset,pageSize);
                    break;

                case Carousel:
                    // Carousel loads everything in one request, ignoring offset and pageSize.
                    getShimmerLoadManager().loadAllPhotopia(new LoadPhotopiaListener(firstLoad));
                    break;

                case Featured:
                    getShimmerLoadManager().loadFeaturedPhotopia(new LoadPhotopiaListener(firstLoad),offset,pageSize);
                    break;

                case Favorites:
                    getShimmerLoadManager().loadPhotopiaFavorites(new LoadPhotopiaListener(firstLoad),offset,pageSize);
                    break;

                case TalkPhoto:
                    getShimmerLoadManager().loadTalkPhoto(new LoadPhotopiaListener(firstLoad),offset,pageSize);
                    break;

                default:
                    getShimmerLoadManager().loadPhotopia(new LoadPhotopiaListener(firstLoad),offset,pageSize);
                    break;
            }
        } catch (Exception ex) {
            // A failure while starting a load goes through the same error path as a failed load,
            // so progress is cancelled and an alert is shown.
            new LoadPhotopiaListener(firstLoad).error(ex.toString());
        }
    }

    /**
     * Loads the first page of 20 while keeping the back stack.
     */
    public void loadPhotopiaAndReplace() {
        loadPhotopia(0,20,false);
    }

    /**
     * Loads the first page of 20 as a new load, which clears the back stack.
     */
    public void loadPhotopia() {
        loadPhotopia(0,20,true);
    }

    /**
     * Creates the manager on first use, so callers never receive null.
     */
    private ShimmerLoadManager getShimmerLoadManager() {
        if (shimmerLoadManager == null)
            shimmerLoadManager = new ShimmerLoadManager(this);

        return shimmerLoadManager;
    }

    private void initialLoad() {
        // Loads products first; once they arrive, a loading progress is shown and the first photo
        // load starts. On error, progress is cancelled and an alert is shown if the activity still
        // exists.
        getShimmerLoadManager().loadPhotopiaProducts(new TaskListenerAdapter() {
            @Override
            public void completed(Object result) {
                getVoyageActivityDelegate().createProgress(getString(R.string.loadingPhotopia));
                loadPhotopia();
            }

            @Override
            public void error(String error) {
                getVoyageActivityDelegate().cancelProgress();
                if (!isDestroyed())
                    getVoyageActivityDelegate().showAlert(error);
            }
        });
    }

    public void loadProducts() {
        // With products cached, asks whether the cache has changed. If it has, all products are
        // deleted and this method runs again, this time taking the no-products branch.
        if (Product.hasProducts()) {
            getShimmerLoadManager().handleCacheChanges(new TaskListenerAdapter() {
                @Override
                public void completed(Object result) {
                    if ((Boolean)result) {
                        new Product().deleteAll();
                        loadProducts();
                    } else
                        loadPhotopia();
                }

                @Override
                public void cancelled() {
                    loadPhotopia();
                }
            });
        } else {
            // With no products, the configuration is fetched first, and initialLoad follows
            // whether that fetch completes or is cancelled.
            getVoyageActivityDelegate().createProgress(getString(R.string.settingUp));
            getShimmerLoadManager().getConfiguration(new TaskListenerAdapter() {
                @Override
                public void completed(Object result) {
                    initialLoad();
                }

                @Override
                public void cancelled() {
                    initialLoad();
                }
            });
        }
    }

    private void showArtists() {
        // Lists members with products and shows them, reusing a visible artists fragment.
        // dontRefresh stops the following onResume from replacing it, and the camera button is
        // hidden.
        getShimmerLoadManager().listMembersWithProducts(true,new TaskListener() {
            @Override
            public void completed(Object result) {
                if (isDestroyed())
                    return;

                getVoyageActivityDelegate().cancelProgress();
                dontRefresh = true;

                showCameraActionButton(false);

                Fragment visibleFragment = getFragmentManager().findFragmentById(R.id.content_frame);
                if (!(visibleFragment instanceof  PhotopiaArtistsFragment))
                    getVoyageActivityDelegate().replaceFragment(PhotopiaArtistsFragment.instance((ArrayList)result));
                else if (visibleFragment != null)
                    ((PhotopiaArtistsFragment)visibleFragment).update((ArrayList)result);
            }

            @Override
            public void cancelled() {
            }

            @Override
            public void error(String error) {
                if (isDestroyed())
                    return;

                getVoyageActivityDelegate().showAlert(error);
            }
        });
    }

    private void showEvents() {
        // Lists events and shows them, reusing a visible events fragment. dontRefresh stops the
        // following onResume from replacing it.
        getShimmerLoadManager().listEvents(true,new TaskListener() {
            @Override
            public void completed(Object result) {
                if (isDestroyed())
                    return;

                getVoyageActivityDelegate().cancelProgress();
                dontRefresh = true;

                Fragment visibleFragment = getFragmentManager().findFragmentById(R.id.content_frame);
                if (!(visibleFragment instanceof  EventsFragment))
                    getVoyageActivityDelegate().replaceFragment(EventsFragment.instance((ArrayList)result));
                else if (visibleFragment != null)
                    ((EventsFragment)visibleFragment).update((ArrayList)result);
            }

            @Override
            public void cancelled() {
            }

            @Override
            public void error(String error) {
                if (isDestroyed())
                    return;

                getVoyageActivityDelegate().showAlert(error);
            }
        });
    }

    private void setHomeFragment() {
        // Shows a new home fragment without a back-stack entry, under the tag that createDisplay
        // looks for.
        final PhotopiaHomeFragment homeFragment = PhotopiaHomeFragment.instance();
        getVoyageActivityDelegate().replaceFragmentNoBackStack(homeFragment, "PhotopiaHomeFragment");

        // The home fragment's news is refreshed only when the cache reports a change.
        getShimmerLoadManager().handleCacheChanges(new TaskListenerAdapter() {
            @Override
            public void completed(Object result) {
                if ((Boolean)result) {
                    homeFragment.updateNews();
                }
            }

            @Override
            public void cancelled() {
            }
        });
    }

    /**
     * After a back stack change, the visible fragment is told it has resumed. Landing on the home
     * fragment resets the state to Main, unless loadPhotopia popped the back stack for a new load.
     */
    private void setOnBackListener() {
        if (onBackStackChangedListener != null)
            return;
        onBackStackChangedListener = new FragmentManager.OnBackStackChangedListener() {
            @Override
            public void onBackStackChanged() {
                // The flag is read and reset before anything else, so it applies to exactly one
                // back-stack change.
                boolean cleared = clearingBackStack;
                clearingBackStack = false;
                VoyageFragment fragment = (VoyageFragment)getVoyageActivityDelegate().getVisibleFragment();
                // A visible VoyageFragment is told it has resumed; otherwise the fragment in
                // content_frame is inspected directly.
                if (fragment != null)
                    fragment.fragmentResumed();
                else {
                    Fragment visibleFragment = getFragmentManager().findFragmentById(R.id.content_frame);
                    if (visibleFragment instanceof BasePhotoScrollFragment)
                        ((BasePhotoScrollFragment)visibleFragment).fragmentResumed();
                    else if (visibleFragment instanceof PhotopiaHomeFragment && !cleared) {
                        setHomeState();
                    }
                }
            }
        };
        getFragmentManager().addOnBackStackChangedListener(onBackStackChangedListener);
    }

    public void showMyPhotos(final boolean doList) {
        // Loads the first 20 photos of the signed-in member and shows them, reusing a visible
        // my-photos fragment. On success, the prior state goes into lastShowState so that
        // resetShowState can return to it; MyPhotos itself is not written to Prefs.
        getShimmerLoadManager().loadMemberPhotos(Credentials.memberID(),false, new TaskListener() {
            @Override
            public void completed(Object result) {
                if (isDestroyed())
                    return;

                getVoyageActivityDelegate().cancelProgress();
                dontRefresh = true;

                lastShowState = currentShowState;
                currentShowState = ShowState.MyPhotos;
                Fragment visibleFragment = getFragmentManager().findFragmentById(R.id.content_frame);
                if (!(visibleFragment instanceof PhotopiaMyPhotosFragment))
                    getVoyageActivityDelegate().replaceFragment(PhotopiaMyPhotosFragment.instance((ArrayList)result, doList));
                else if (visibleFragment != null)
                    ((PhotopiaMyPhotosFragment)visibleFragment).update((ArrayList)result, null);
            }

            @Override
            public void cancelled() {
                // A cancel or an error switches the state to Featured without loading anything.
                currentShowState = ShowState.Featured;
            }

            @Override
            public void error(String error) {
                currentShowState = ShowState.Featured;
                if (isDestroyed())
                    return;

                getVoyageActivityDelegate().showAlert(error);
            }
        },0,20);
    }

    @Override
    protected void showSubmissions() {
        // Set before the superclass shows submissions, so the following onResume keeps that
        // screen.
        dontRefresh = true;
        super.showSubmissions();
    }

    private void showTutorial() {
        TutorialActivity.startTutorialActivity(this);
    }

    public void showTakePhotoButton(boolean show) {
        fabTakePhoto.setVisibility((show ? View.VISIBLE : View.GONE));
    }

    private void doTakePhoto() {
        // With the wizard preference on, the wizard opens with 10003 and 3; otherwise the selector
        // offers its photo choices.
        if (Prefs.usePhotoWizard())
            WizardActivity.startWizardActivity(this,10003,3);
        else
            imageSelector.performPhotoChoices(new TaskListenerAdapter());
    }

    @OnClick(R.id.fabTakePhoto)
    protected void takePhoto() {
        // Signed-in users need allowance left: used must be below the allowance. For example, 4
        // used of 5 goes ahead, while 5 used of 5 logs the error and shows the exceeded alert with
        // 5. Signed-out users skip this check.
        if (Credentials.hasCredentials()) {
            getAllowancesAsyncComm = new GetAllowancesAsyncComm(this, new TaskListenerAdapter() {
                @Override
                public void completed(Object result) {
                    if (isDestroyed())
                        return;

                    Allowances allowances = (Allowances)result;
                    if (allowances.getPhotopiaAllowance() > allowances.getPhotopiaUsed())
                        doTakePhoto();
                    else {
                        trackError("AllowanceExceeded",Credentials.memberID());
                        getVoyageActivityDelegate().showAlert(String.format(getString(R.string.fmtPhotopiaAllowanceExceeded),allowances.getPhotopiaAllowance()));
                    }
                }
            });

            getAllowancesAsyncComm.execute();
        } else
            doTakePhoto();
    }

    private void doTakeFaces() {
        // Without a faces state nothing opens.
        if (!TextUtils.isEmpty(photopiaFacesState))
            WizardActivity.startWizardActivity(this,photopiaFacesState,10003,3);
    }

    @OnClick(R.id.fabTakeFace)
    protected void takeFace() {
        // Works only from a visible faces fragment, whose state is read before the allowance
        // check; anywhere else it behaves like takePhoto.
        Fragment frag = getFragmentManager().findFragmentById(R.id.content_frame);
        if (frag instanceof PhotopiaFacesFragment) {
            photopiaFacesState = ((PhotopiaFacesFragment)frag).getFacesState();

            if (Credentials.hasCredentials()) {
                getAllowancesAsyncComm = new GetAllowancesAsyncComm(this, new TaskListenerAdapter() {
                    @Override
                    public void completed(Object result) {
                        if (isDestroyed())
                            return;

                        Allowances allowances = (Allowances) result;
                        if (allowances.getPhotopiaAllowance() > allowances.getPhotopiaUsed())
                            doTakeFaces();
                        else {
                            trackError("AllowanceExceeded", Credentials.memberID());
                            getVoyageActivityDelegate().showAlert(String.format(getString(R.string.fmtPhotopiaAllowanceExceeded), allowances.getPhotopiaAllowance()));
                        }
                    }
                });

                getAllowancesAsyncComm.execute();
            } else
                doTakeFaces();
        } else
            takePhoto();
    }

    private void hideStartupBackground() {
    }

    private void updateLastActive() {
        // Only signed-in users report activity.
        if (Credentials.hasCredentials())
            getShimmerLoadManager().updateLastActive(new TaskListenerAdapter());
    }

    /**
     * Passes a load's outcome to the screen and to the optional outside listener; loadResults is
     * the first-page flag from loadPhotopia.
     */
    private class LoadPhotopiaListener implements TaskListener {
        private boolean loadResults;

        private LoadPhotopiaListener(boolean loadResults) {
            this.loadResults = loadResults;
        }

        @Override
        public void completed(Object result) {
            // After destruction, completed does nothing and does not forward the result either.
            if (!isDestroyed()) {
                if (loadResults)
                    loadPhotopiaResults((ArrayList<TripPost>)result);
                if (loadPhotopiaListener != null)
                    loadPhotopiaListener.completed(result);
            }
        }

        @Override
        public void cancelled() {
            // Cancel and error still reach the outside listener after destruction; only the UI
            // work is skipped.
            if (!isDestroyed()) {
                hideStartupBackground();
                getVoyageActivityDelegate().cancelProgress();
            }

            if (loadPhotopiaListener != null)
                loadPhotopiaListener.cancelled();
        }

        @Override
        public void error(String error) {
            if (!isDestroyed()) {
                hideStartupBackground();
                getVoyageActivityDelegate().cancelProgress();
                getVoyageActivityDelegate().showAlert(error);
            }

            if (loadPhotopiaListener != null)
                loadPhotopiaListener.error(error);
        }
    }

    private class FollowingChangedReceiver extends BroadcastReceiver {
        public FollowingChangedReceiver() {
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            // A change in followed members lets the next onResume rebuild the content even after
            // an on-demand screen.
            dontRefresh = false;
        }
    }

    private class NotificationsReceiver extends BroadcastReceiver {
        public NotificationsReceiver() {
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            // Each notification broadcast forces an event count check, skipping the two-minute
            // limit.
            checkNewEventCount(true);
        }
    }

    private class UploadCompletedReceiver extends BroadcastReceiver {
        public UploadCompletedReceiver() {
        }

        @Override
        public void onReceive(Context context, final Intent intent) {
            if (isDestroyed())
                return;

            final Fragment visibleFragment = getFragmentManager().findFragmentById(R.id.content_frame);
            // With a my-photos fragment visible, that list is reloaded. Otherwise the allowances
            // decide: auto-approved uploads reload Main or open a faces fragment, and the rest
            // open my photos.
            if (visibleFragment != null) {
                if (visibleFragment instanceof PhotopiaMyPhotosFragment)
                    showMyPhotos(false);
                else {
                    getShimmerLoadManager().getAllowances(new TaskListenerAdapter() {
                        @Override
                        public void completed(Object result) {
                            Allowances allowances = (Allowances) result;
                            if (allowances.isAutoApproved()) {
                                String taggedProduct = PostSentIntentFilter.getSubsection(intent);
                                // With no subsection in the broadcast, Main is reloaded as a new
                                // load without saving the state. With one, a faces fragment opens
                                // for it without a back-stack entry.
                                if (TextUtils.isEmpty(taggedProduct)) {
                                    currentShowState = ShowState.Main;
                                    loadPhotopia();
                                } else {
                                    getVoyageActivityDelegate().replaceFragmentNoBackStack(PhotopiaFacesFragment.instance(currentContest,callingShowState,taggedProduct), "PhotopiaFacesFragment" );
                                }
                            } else
                                showMyPhotos(false);
                        }
                    });
                }

                // The snackbar appears whenever a fragment was visible, right away and before the
                // allowance request finishes.
                VoyageSnackbar.show(visibleFragment,getString(R.string.imageUploaded));
            }
        }
    }
}
