/*
 * Base activity for the photo app's screens. On creation it fetches a Firebase token for a
 * signed-in user who has none and initializes mobile ads; subclasses then call
 * createToolbarAndDrawer and createAd to build the toolbar, navigation drawer and banner. Drawer
 * choices either start other activities or swap fragments through the voyage activity delegate.
 * The drawer header and menu visibility are redrawn from Credentials on resume and whenever a
 * local member-profile-updated broadcast arrives. Three receivers are held in fields and
 * registered and unregistered in pairs: post-sent from onResume to onStop, profile from drawer
 * creation to onDestroy, and member-created on demand.
 */
package com.calvero.voyage.photopia.ui.activity;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.NavigationView;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.calvero.voyage.Voyage;
import com.calvero.voyage.VoyageFragmentCallback;
import com.calvero.voyage.VoyageFragmentCallbackAdapter;
import com.calvero.voyage.account.PhotopiaBlurLoginDialog;
import com.calvero.voyage.cart.CartProduct;
import com.calvero.voyage.cart.PayPal;
import com.calvero.voyage.cart.ViewOrdersFragment;
import com.calvero.voyage.cart.ViewSalesFragment;
import com.calvero.voyage.content.PostSentIntentFilter;
import com.calvero.voyage.gcm.GcmManager;
import com.calvero.voyage.media.BitmapHandler;
import com.calvero.voyage.media.GlideManager;
import com.calvero.voyage.model.FirebaseUserToken;
import com.calvero.voyage.model.ImagePost;
import com.calvero.voyage.model.Member;
import com.calvero.voyage.model.ProductLine;
import com.calvero.voyage.model.TripPost;
import com.calvero.voyage.photopia.R;
import com.calvero.voyage.photopia.cart.CartActivity;
import com.calvero.voyage.photopia.cart.PhotopiaPaymentActivity;
import com.calvero.voyage.photopia.ui.fragment.AboutFragment;
import com.calvero.voyage.photopia.ui.fragment.PhotopiaFacesFragment;
import com.calvero.voyage.photopia.ui.fragment.PhotopiaMemberPhotosFragment;
import com.calvero.voyage.photopia.ui.fragment.PhotopiaViewProductFragment;
import com.calvero.voyage.photopia.ui.fragment.SettingsFragment;
import com.calvero.voyage.store.Cart;
import com.calvero.voyage.store.Credentials;
import com.calvero.voyage.store.Prefs;
import com.calvero.voyage.store.Trip;
import com.calvero.voyage.task.GetMeAsyncComm;
import com.calvero.voyage.task.GetTripPostTask;
import com.calvero.voyage.task.TaskListener;
import com.calvero.voyage.task.TaskListenerAdapter;
import com.calvero.voyage.ui.NavDrawerItem;
import com.calvero.voyage.ui.activity.BaseAppCompatActivity;
import com.calvero.voyage.ui.dialog.VoyageAlert;
import com.calvero.voyage.ui.fragment.FragmentDrawer;
import com.calvero.voyage.ui.fragment.SupportFragment;
import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.CustomEvent;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;

import java.lang.reflect.Method;
import java.util.ArrayList;

public class BasePhotopiaActivity extends BaseAppCompatActivity
                                     implements FragmentDrawer.FragmentDrawerListener,
                                                  ActivityCompat.OnRequestPermissionsResultCallback {
    public static final String             ACTION_LAUNCH_PHOTOPIA                =
            "com.calvero.photopia.lounge.ACTION_LAUNCH_PHOTOPIA";

    public static final String             ACTION_PHOTOPIA_NOTIFICATION          =
            "com.calvero.voyage.photopia.ACTION_PHOTOPIA_NOTIFICATION";

    public static final String             EXTRA_NOTIFICATION_TYPE               =
            "com.calvero.voyage.photopia.EXTRA_NOTIFICATION_TYPE";

    public static final String             EXTRA_NOTIFICATION_COMMENT            =
            "com.calvero.voyage.photopia.EXTRA_NOTIFICATION_COMMENT";

    public static final String             ACTION_FOLLOWING_MEMBERS_CHANGED      =
            "com.calvero.voyage.photopia.ACTION_FOLLOWING_MEMBERS_CHANGED";

    public static final String             EXTRA_PROPERTY_ID                     =
            "com.calvero.photopia.lounge.EXTRA_PROPERTY_ID";

    public static final String             EXTRA_LOUNGE_TAG         =
            "com.calvero.photopia.lounge.EXTRA_LOUNGE_TAG";

    /**
     * Extra key under which gotoLounge hands the image post to the Lounge app.
     */
    public static final String             EXTRA_LOUNGE_IMAGE_POST         =
            "com.calvero.photopia.lounge.EXTRA_LOUNGE_IMAGE_POST";

    /**
     * Extra key for the conversation string sent by gotoLounge; unlike the other keys it has no
     * package prefix.
     */
    public static final String             EXTRA_CONVERSATION                    =
            "conversation";

    /**
     * Protected so subclasses can match the Lounge result in their own result handling.
     */
    protected static final  int     LOUNGE_REQUEST_CODE                   = 2001;

    /**
     * Package looked up by Voyage.getAppLaunchIntent in signOutLounge and gotoLounge; if that
     * lookup yields null, both methods do nothing.
     */
    private static final String LOUNGE_APP = "com.calvero.photopia.lounge";

    /**
     * Action set on the launch intent by signOutLounge.
     */
    public static final String ASO = "com.calvero.photopia.lounge.SO";

    public static final String ACTION_LAUNCH_LOUNGE = "com.calvero.photopia.lounge.ACTION_LAUNCH_LOUNGE";

    /**
     * Request code checked in onRequestPermissionsResult; results for any other code are ignored
     * there.
     */
    public static final int                     REQUEST_CODE_ASK_PERMISSIONS = 124;

    private static final String                 TAG                          = "BasePhotopiaActivity";

    public static final String KEY_TRIP_UUID = "tripUUID";

    /**
     * Static and volatile, so the flag raised by reloadTrips is shared by every instance of this
     * activity and its subclasses and is visible across threads; this class sets it but never
     * clears it.
     */
    protected static volatile boolean reloadTrips = false;

    protected Trip trip;

    protected Menu menu;

    private NavigationView navigationView;

    protected PostSentReceiver postSentReceiver;

    private AdView adView;

    private ViewGroup adViewContainer;

    /**
     * Created during field initialization, before onCreate runs.
     */
    protected GcmManager gcmManager = new GcmManager(this);

    protected MemberCreatedReceiver         memberCreatedReceiver;

    protected MemberProfileUpdatedReceiver memberProfileUpdatedReceiver;

    /**
     * Post stored by registerMemberCreatedReceiver and sent to the Lounge when
     * MemberCreatedReceiver fires.
     */
    private ImagePost imagePost;

    /**
     * Must be set through setPermissionsListener before a request with
     * REQUEST_CODE_ASK_PERMISSIONS returns, because the result handler calls it without a check.
     */
    private TaskListener             permissionsListener;

    /**
     * Column count the current banner was built for; createAd rebuilds the banner when Prefs
     * reports a different count. Because it starts at zero, the first call only records the count,
     * since no banner exists yet.
     */
    private int lastNumColumns;


    public BasePhotopiaActivity() {

    }

    @Override
    public void reloadTrips() {
        // Only raises the shared flag; no reload happens here.
        reloadTrips = true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // A token is requested only for signed-in users with no stored token, so a token already
        // saved is left alone.
        if (Credentials.hasCredentials()) {
            if (TextUtils.isEmpty(Prefs.getFirebaseToken())) {
                FirebaseUserToken.updateFirebaseToken();
            }
        }

        MobileAds.initialize(getApplicationContext(), getString(R.string.ad_mob_app_id));
    }

    /**
     * Needs the content view in place, because it looks up adViewContainer. In multi-column
     * layouts it shows the banner and issues a fresh ad request on every call, whether the banner
     * is new or reused; in one-column layout it hides the banner.
     */
    protected void createAd() {

        adViewContainer = (ViewGroup) findViewById(R.id.adViewContainer);

        if (!Prefs.isOneColumn()) {

            adViewContainer.setVisibility(View.VISIBLE);

            // Example: the banner was built at 2 columns and the user switches to 3. The old view
            // is destroyed and removed from the container, lastNumColumns becomes 3, and the block
            // below builds a fresh banner.
            if (Prefs.getNumColumns() != lastNumColumns) {
                if (adView != null) {
                    adView.destroy();
                    adView.removeAllViews();
                    adViewContainer.removeAllViews();
                    adView = null;
                }
                lastNumColumns = Prefs.getNumColumns();
            }

            if (adView == null) {
                adView = new AdView(this);
                adView.setAdSize(AdSize.SMART_BANNER);
                adView.setAdUnitId(getString(R.string.main_ad_unit_id));
                adViewContainer.addView(adView);
                adViewContainer.requestLayout();
            }

            if (adView != null) {
                adView.setVisibility(View.VISIBLE);
                // A new request loads into the banner on every call, so each call to createAd
                // reloads the ad.
                AdRequest adRequest = new AdRequest.Builder().build();
                adView.loadAd(adRequest);
            }
        }
        else {
            // One-column layout collapses the container but keeps the banner view, so switching
            // back reuses it unless the column count changed meanwhile.
            adViewContainer.setVisibility(View.GONE);
            if (adView != null) {
                adView.setVisibility(View.GONE);
            }
            adViewContainer.requestLayout();
        }
    }

    /**
     * Returns 0 until createAd has built a banner, and the view's height is also 0 until it has
     * been laid out.
     */
    public int getAdViewHeight() {
        if (adView == null) {
            return 0;
        }
        else {
            return adView.getHeight();
        }
    }

    @Override
    public void setDefaultToolbar(boolean showTitle) {
        // Looks up R.id.toolbar, so setContentView must already have run.
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        // Title and custom view are shown one at a time: true shows the title and hides the custom
        // view, false does the reverse.
        getSupportActionBar().setDisplayShowCustomEnabled(!showTitle);
        getSupportActionBar().setDisplayShowTitleEnabled(showTitle);
    }

    public int getActionBarHeight() {

        // Returns 0 until a toolbar has been assigned by one of the toolbar setup methods.
        if (toolbar == null) {
            return 0;
        }
        else {
            return toolbar.getHeight();
        }
    }

    public void hideActionBarTitle() {
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayShowTitleEnabled(false);
        }
    }

    @Override
    public void setActionBarTitle(String title) {

        if (getSupportActionBar() != null) {
            // A null or empty title hides the title row instead of showing a blank one.
            if (TextUtils.isEmpty(title)) {
                getSupportActionBar().setDisplayShowTitleEnabled(false);
            }
            else {
                getSupportActionBar().setDisplayShowTitleEnabled(true);
                getSupportActionBar().setTitle(title);
                // Clears any subtitle left behind by the two-argument overload.
                getSupportActionBar().setSubtitle(null);
            }
        }
    }

    @Override
    public void setActionBarTitle(String title, String subTitle) {

        if (getSupportActionBar() != null) {
            // Example: ("Cart", "") shows "Cart" with no subtitle, while ("", "x") only hides the
            // title row and leaves any earlier subtitle unchanged.
            if (TextUtils.isEmpty(title)) {
                getSupportActionBar().setDisplayShowTitleEnabled(false);
            }
            else {
                getSupportActionBar().setDisplayShowTitleEnabled(true);
                getSupportActionBar().setTitle(title);

                if (!TextUtils.isEmpty(subTitle)) {
                    getSupportActionBar().setSubtitle(subTitle);
                }
                else {
                    getSupportActionBar().setSubtitle(null);
                }
            }
        }
    }

    /**
     * Expects a layout that contains navigation_view with at least one header view, plus
     * drawer_layout. It also registers the profile receiver, which onDestroy unregisters.
     */
    protected void createToolbarAndDrawer() {
        createToolbar();

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        navigationView = (NavigationView) findViewById(R.id.navigation_view);

        // Tapping the drawer header only closes the drawer.
        navigationView.getHeaderView(0).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                drawerLayout.closeDrawers();
            }
        });

        navigationView.setNavigationItemSelectedListener(new NavigationView.OnNavigationItemSelectedListener() {
            @Override
            public boolean onNavigationItemSelected(MenuItem menuItem) {

                // Each tap flips the checked state, so a second tap on the same item unchecks it.
                if (menuItem.isChecked()) {
                    menuItem.setChecked(false);
                }
                else {
                    menuItem.setChecked(true);
                }

                // The drawer closes for every item, including unknown ids, which are still
                // reported as handled.
                drawerLayout.closeDrawers();

                switch (menuItem.getItemId()) {
                    // Account and submissions start new activities; the other items replace the
                    // current fragment through the delegate.
                    case R.id.account: {
                        showAccount();
                        return true;
                    }
                    case R.id.orders: {
                        getVoyageActivityDelegate().replaceFragment(ViewOrdersFragment.instance());
                        return true;
                    }
                    case R.id.sales: {
                        getVoyageActivityDelegate().replaceFragment(ViewSalesFragment.instance());
                        return true;
                    }
                    case R.id.settings: {
                        getVoyageActivityDelegate().replaceFragment(SettingsFragment.instance());
                        return true;
                    }
                    case R.id.support: {
                        getVoyageActivityDelegate().replaceFragment(SupportFragment.instance());
                        return true;
                    }
                    case R.id.submissions: {
                        showSubmissions();
                        return true;
                    }
                    case R.id.about: {
                        getVoyageActivityDelegate().replaceFragment(AboutFragment.instance());
                        return true;
                    }
                    default: {
                        return true;
                    }
                }
            }
        });

        // Assigned after the listeners above are created; they read drawerLayout only when tapped,
        // by which time it is set.
        drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);

        actionBarDrawerToggle =
                new ActionBarDrawerToggle(this, drawerLayout, toolbar, R.string.drawer_open, R.string.drawer_close) {

                    @Override
                    public void onDrawerClosed(View drawerView) {
                        super.onDrawerClosed(drawerView);
                    }

                    @Override
                    public void onDrawerOpened(View drawerView) {
                        super.onDrawerOpened(drawerView);
                    }
                };

        // Handles clicks on the toolbar navigation icon while the drawer indicator is disabled,
        // treating them as back.
        actionBarDrawerToggle.setToolbarNavigationClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        drawerLayout.addDrawerListener(actionBarDrawerToggle);

        // Posted so the toggle icon is synced after the current pass rather than during view
        // setup.
        drawerLayout.post(new Runnable() {
            @Override
            public void run() {
                actionBarDrawerToggle.syncState();
            }
        });

        // Menu visibility follows the current sign-in state from the start; the profile receiver
        // keeps the header current afterwards.
        showNavigationMenuItems();
        registerMemberProfileUpdatedReceiver();
    }

    @Override
    public void onDrawerItemSelected(NavDrawerItem navDrawerItem) {
    }

    private void showAccount() {

        PhotopiaAccountActivity.startUpdateAccountActivity(this);

    }

    @Override
    public void showMenuIcon() {
        FragmentManager fragmentManager = getFragmentManager();
        Fragment        fragment        = fragmentManager.findFragmentById(R.id.content_frame);

        // The faces screen keeps its own toolbar icon; every other fragment gets the drawer
        // indicator and the home button back.
        if (!(fragment instanceof PhotopiaFacesFragment)) {
            //
            // This should make the hamburger icon visible.
            //
            if (actionBarDrawerToggle != null) {
                actionBarDrawerToggle.setDrawerIndicatorEnabled(true);
            }
            if (getSupportActionBar() != null) {
                getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            }
        }
    }

    protected void showSubmissions() {

        PhotopiaSubmissionsActivity.startSubmissionsActivity(this);
    }

    /**
     * No-op until createToolbarAndDrawer has set navigationView. The account item is always shown;
     * orders and sales only when signed in.
     */
    public void showNavigationMenuItems() {
        if (navigationView != null) {
            Menu menu = navigationView.getMenu();
            if (menu != null) {
                // Starts false, so signed-out users never see submissions.
                boolean showSubmissions = false;

                boolean signedin = Credentials.hasCredentials();
                menu.findItem(R.id.account).setVisible(true);
                menu.findItem(R.id.orders).setVisible(signedin);
                menu.findItem(R.id.sales).setVisible(signedin);

                if (signedin) {
                    Member member = Credentials.getMember();

                    // Submissions are only offered to member 9.
                    if (member.MemberID == 9) {
                        showSubmissions = true;
                    }
                }
                menu.findItem(R.id.submissions).setVisible(showSubmissions);
            }
        }
    }

    protected void signOutLounge() {
        Intent launchIntent = Voyage.getAppLaunchIntent(this, LOUNGE_APP);
        // The NEW_TASK flag starts the other app in its own task; unlike gotoLounge, no result is
        // requested.
        if (launchIntent != null) {
            //null pointer check in case package name was not found
            launchIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            launchIntent.setAction(ASO);
            startActivity(launchIntent);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Kept so subclasses can change items after inflation.
        this.menu = menu;
        getMenuInflater().inflate(R.menu.menu_main, menu);

        // The cart icon reflects whether the cart had items when the menu was created.
        getVoyageActivityDelegate().showMenuItem(menu, R.id.action_cart, Cart.hasItems());

        return true;
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int id = item.getItemId();

        switch (id) {
            case R.id.action_cart: {

                showCart();
                return true;
            }
            // Home (up) behaves like back.
            case android.R.id.home: {

                onBackPressed();

                return true;
            }
            default: {
                return super.onOptionsItemSelected(item);
            }
        }
    }

    @Override
    protected boolean onPrepareOptionsPanel(View view, Menu menu) {

        // Matched by simple class name, then setOptionalIconsVisible is called through reflection
        // so overflow items show their icons. Any reflection failure is logged and the panel is
        // still prepared normally.
        if (menu != null && menu.getClass().getSimpleName().equals("MenuBuilder")) {

            try {
                Method method = menu.getClass().getDeclaredMethod("setOptionalIconsVisible", Boolean.TYPE);
                method.setAccessible(true);
                method.invoke(menu, true);
            }
            catch (Exception e) {
                Log.e(getClass().getSimpleName(), "onMenuOpened...unable to set icons for overflow menu", e);
            }
        }

        return super.onPrepareOptionsPanel(view, menu);
    }

    /**
     * Shows the member's photo and full name when signed in and a placeholder otherwise. It
     * returns early until the drawer and its header exist, and it reapplies menu visibility at the
     * end, since the sign-in state may have changed.
     */
    public void drawMemberProfile() {

        if (navigationView == null || navigationView.getHeaderCount() == 0) {
            return;
        }

        ImageView imageView = (ImageView)  navigationView.getHeaderView(0).findViewById(R.id.Image);
        TextView nameView = (TextView)  navigationView.getHeaderView(0).findViewById(R.id.UserName);

        if (Credentials.hasCredentials()) {

            Member  member  = Credentials.getMember();

            if (imageView != null) {
                GlideManager.glideWithCircleWithModified(this, member.ImageUrl, imageView, member.ModifiedAt);
            }
            if (nameView != null) {
                nameView.setText(member.getFullName());
            }
        }
        else {

            nameView.setText("");
            imageView.setImageDrawable(Voyage.getResourceDrawable(R.drawable.ic_profile));
        }

        showNavigationMenuItems();
    }

    @Override
    public void onDestroy() {

        super.onDestroy();
        unregisterMemberProfileUpdatedReceiver();

        if (adView != null) {
            adView.removeAllViews();
            adView.setAdListener(null);
            adView.destroy();
            adView = null;
            adViewContainer.removeAllViews();
        }
    }

    @Override
    protected void onResume() {

        super.onResume();

        // drawMemberProfile calls showNavigationMenuItems itself, so this first call matters only
        // when the drawer has no header and drawMemberProfile returns early.
        showNavigationMenuItems();
        drawMemberProfile();

        // The null check prevents double registration across pause and resume; onStop nulls the
        // field, so the first resume after a stop registers a new receiver.
        if (postSentReceiver == null) {

            postSentReceiver = new PostSentReceiver();
            registerReceiver(postSentReceiver, new PostSentIntentFilter());
        }
    }

    @Override
    protected void onStart() {

        super.onStart();

        // Warn that PayPal is in Sandbox mode.
        if (PayPal.isSandbox()) {
            getVoyageActivityDelegate().showToast("Warning: PayPal in Sandbox mode");
        }
    }

    @Override
    public void onStop() {

        super.onStop();

        // Post-sent broadcasts that arrive while the activity is stopped do not reach postSent.
        if (postSentReceiver != null) {

            unregisterReceiver(postSentReceiver);
            postSentReceiver = null;
        }
    }

    /**
     * Hook called by PostSentReceiver with the property ID read from the broadcast; the default
     * does nothing.
     */
    protected void postSent(int propertyID) {
        //
        // Allow subclasses to override this.
        //

    }

    @Override
    protected Intent getPaymentActivityIntent() {
        return new Intent(this, PhotopiaPaymentActivity.class);
    }

    @Override
    public Fragment getTopFragment() {

        // Stays null if the activity is destroyed or the back stack is empty.
        Fragment topFragment = null;

        if (!isDestroyed()) {

            FragmentManager fragmentManager = getFragmentManager();

            int backStackEntryCount = fragmentManager.getBackStackEntryCount();

            if (backStackEntryCount != 0) {

                // The top is the last back-stack entry. Its fragment is found by a tag equal to
                // the entry's name, so this returns null unless the fragment was added with the
                // same string as its tag and back-stack name.
                FragmentManager.BackStackEntry backStackEntry = fragmentManager.getBackStackEntryAt(backStackEntryCount - 1);

                topFragment = fragmentManager.findFragmentByTag(backStackEntry.getName());
            }
        }

        return topFragment;
    }

    @Override
    public void loginWithCallback(String message, TaskListener callback) {

        PhotopiaBlurLoginDialog blurLoginDialog = PhotopiaBlurLoginDialog.instance(message);
        blurLoginDialog.setCallback(callback);
        blurLoginDialog.showDialog(this);
    }

    @Override
    public void loginComplete() {

        // Deletes every locally stored trip once login completes.
        new Trip().deleteAll();
    }

    @Override
    public Intent getViewProductActivityIntent(Activity from, TripPost tripPost, int tripPostProductID) {

        // Ignores from and passes this activity as the context, whereas the product-line overload
        // below passes from.
        return ViewProductActivity.getViewProductIntent(this, tripPost, tripPostProductID);
    }

    @Override
    public Intent getViewProductActivityIntent(
            Activity from, TripPost tripPost, int tripPostProductID, ArrayList<TripPost> tripPosts) {

        return ViewProductActivity.getViewProductIntent(this, tripPost, tripPostProductID, tripPosts);
    }

    @Override
    public Intent getViewProductIntentForProductLine(Context from, TripPost tripPost, ProductLine productLine) {

        return ViewProductActivity.getViewProductIntent(from, tripPost, productLine);
    }

    @Override
    public void loginFragment(VoyageFragmentCallback fragmentCallback, boolean launchLogin) {

    }

    @Override
    public void gotoCartItem(int itemPosition, boolean useFragment) {

        // itemPosition indexes Cart.getCartProducts, and a position out of range throws. The
        // property ID comes from a second lookup by cart ID.
        final CartProduct cartProduct   = Cart.getCartProducts().get(itemPosition);
        final int         cartID        = cartProduct.getCartID();
        final int         productID     = cartProduct.getProduct().getProductID();
        final int         propertyID    = Cart.getItemByID(cartID).getPropertyID();
        // Copied into final locals so the anonymous callback below can read them.
        final boolean     fromFragment  = useFragment;

        final String TAG = "BasePhotopiaActivity";

        getVoyageActivityDelegate().trackCart(TAG, "viewproduct", productID);

        // A locally stored image is turned into a TripPost from its file path and dimensions, and
        // navigation happens at once. Otherwise the post is fetched by property ID and navigation
        // waits for that task's completed callback.
        if (cartProduct.hasImagePath()) {

            getVoyageActivityDelegate().trackCart(TAG, "viewproductlocalimage", cartProduct.getImagePath());

            int[]    dimensions = BitmapHandler.getDimensions(cartProduct.getImagePath());
            TripPost tripPost   = new TripPost(cartProduct.getImagePath(), dimensions[0], dimensions[1]);

            gotoViewProduct(fromFragment, tripPost, productID);
        }
        else {
            getVoyageActivityDelegate().trackCart(TAG, "viewproductproperty", propertyID);

            new GetTripPostTask(this, new VoyageFragmentCallbackAdapter() {

                @Override
                public void completed(Object data) {

                    gotoViewProduct(fromFragment, (TripPost) data, productID);
                }
            },
            propertyID).execute();
        }
    }

    /**
     * Registers only once; a second call while registered keeps the first image post. Listens
     * locally for the save-ready action and opens the Lounge with the stored post when it arrives.
     */
    protected void registerMemberCreatedReceiver(ImagePost launchPost) {
        if (memberCreatedReceiver == null) {

            this.imagePost = launchPost;
            memberCreatedReceiver = new MemberCreatedReceiver();
            LocalBroadcastManager.getInstance(this).registerReceiver(memberCreatedReceiver,
                    new IntentFilter(BaseAppCompatActivity.getSaveReadyIntentAction()));
        }
    }

    protected void unregisterMemberCreatedReceiver() {
        if (memberCreatedReceiver != null) {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(memberCreatedReceiver);
            memberCreatedReceiver = null;
        }
    }

    /**
     * Safe to call repeatedly; only the first call registers. createToolbarAndDrawer calls it.
     */
    public void registerMemberProfileUpdatedReceiver() {
        if (memberProfileUpdatedReceiver == null) {
            memberProfileUpdatedReceiver = new MemberProfileUpdatedReceiver();
            LocalBroadcastManager.getInstance(this).registerReceiver(memberProfileUpdatedReceiver,
                    new IntentFilter("com.calvero.voyage.MEMBER_PROFILE_UPDATED"));
        }
    }

    public void unregisterMemberProfileUpdatedReceiver() {
        if (memberProfileUpdatedReceiver != null) {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(memberProfileUpdatedReceiver);
            memberProfileUpdatedReceiver = null;
        }
    }

    /**
     * Starts the Lounge app, if installed, with the image post and conversation; both lounge
     * helpers below route through it. Its result comes back under LOUNGE_REQUEST_CODE.
     */
    public void gotoLounge(boolean returnToLounge, ImagePost imagePost, String conversation) {
        Intent launchIntent = Voyage.getAppLaunchIntent(this, LOUNGE_APP);
        if (launchIntent != null) {
            launchIntent.setAction(ACTION_LAUNCH_LOUNGE);
            launchIntent.putExtra(EXTRA_LOUNGE_IMAGE_POST, imagePost);
            launchIntent.putExtra(EXTRA_CONVERSATION, conversation);
            // Either extra may be null: the conversation helper sends no image, and the image
            // helper sends no conversation.
            startActivityForResult(launchIntent, LOUNGE_REQUEST_CODE);
        }
    }

    public void gotoLoungeForConversation(String conversation) {

        gotoLounge(true, null, conversation);
    }

    public void gotoLoungeWithImage(ImagePost imagePost) {

        gotoLounge(true, imagePost, null);
    }

    /**
     * Fetches the member, copies only FirebaseToken onto the stored member and saves it, then
     * opens the Lounge, so the launch waits for the fetch to finish.
     */
    private void getFirebaseToken(ImagePost imagePost, String conversation) {

        GetMeAsyncComm asyncComm =
                new GetMeAsyncComm(this, new TaskListenerAdapter() {

            @Override
            public void completed(Object data) {

                Member member = Credentials.getMember();
                Member result = (Member) data;

                member.FirebaseToken = result.FirebaseToken;
                Credentials.setMember(member);

                gotoLounge(false, imagePost, conversation);
            }
        });

        asyncComm.execute();
    }

    @Override
    public void gotoViewProduct(boolean forFragment, TripPost tripPost, int productID) {
        // True shows the product as a fragment in this activity; false forwards to the product
        // activity intent.
        if (forFragment) {
            PhotopiaViewProductFragment viewProductFragment = PhotopiaViewProductFragment.instance(tripPost, productID);
            getVoyageActivityDelegate().replaceFragment(viewProductFragment);
        }
        else {
            getVoyageActivityDelegate().forward(getViewProductActivityIntent(this, tripPost, productID));
        }
    }

    @Override
    public void popBackStack() {


    }

    @Override
    public void showCameraActionButton(boolean show) {
        // The camera and faces buttons never show together: changing the camera button always
        // hides the faces button, and the method below does the reverse. Each lookup skips layouts
        // that lack the button.
        if (findViewById(R.id.fabTakePhoto) != null) {
            findViewById(R.id.fabTakePhoto).setVisibility(show ? View.VISIBLE : View.GONE);
        }
        if (findViewById(R.id.fabFaces) != null) {
            findViewById(R.id.fabFaces).setVisibility(View.GONE);
        }
    }

    public void showFacesActionButton(boolean show) {
        if (findViewById(R.id.fabFaces) != null) {
            findViewById(R.id.fabFaces).setVisibility(show ? View.VISIBLE : View.GONE);
        }
        if (findViewById(R.id.fabTakePhoto) != null) {
            findViewById(R.id.fabTakePhoto).setVisibility(View.GONE);
        }
    }

    @Override
    public void showConfirm(String message) {
        // Shown under the fragment tag "confirm".
        VoyageAlert.confirm(R.string.Confirm, message).show(getFragmentManager(), "confirm");
    }

    @Override
    public void showCart() {
        startActivity(new Intent(this, CartActivity.class));
    }

    @Override
    public void setPermissionsListener(TaskListener taskListener) {
        permissionsListener = taskListener;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        if (requestCode == REQUEST_CODE_ASK_PERMISSIONS) {
            // Only the first permission's result decides. For example, a request for two
            // permissions where the first is granted and the second denied is reported as success.
            if (grantResults.length != 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                //
                // Permission Granted
                //
                permissionsListener.completed(null);
            }
            else {
                //
                // Permission Denied
                //
                String error = permissions.length != 0 && !TextUtils.isEmpty(permissions[0]) ? permissions[0] + " " : "";
                // The error names the first permission when there is one, for example
                // "android.permission.CAMERA Denied"; otherwise it is just "Denied".
                error += "Denied";
                permissionsListener.error(error);
            }
        }
    }


    @Override
    public void replaceWithMemberPhotosFragment(int memberID) {
        getVoyageActivityDelegate()
                .replaceFragment(PhotopiaMemberPhotosFragment.photopiaInstance(memberID));
    }


    public void trackPage(String page) {
        // Logged as a custom "Page" event with the page under the "Name" attribute.
        Answers.getInstance().logCustom(new CustomEvent("Page").putCustomAttribute("Name", page));
    }

    public void trackError(String error, int memberID) {
        // The error text itself becomes the event name, with the member ID as an attribute.
        Answers.getInstance().logCustom(new CustomEvent(error).putCustomAttribute("Member", memberID));
    }

    /**
     * Registered by onResume and unregistered by onStop; each broadcast is forwarded to postSent.
     */
    private class PostSentReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {

            int propertyID = PostSentIntentFilter.getPropertyID(intent);

            postSent(propertyID);
        }
    }

    /**
     * Local receiver for the profile-updated action; it redraws the drawer header.
     */
    private class MemberProfileUpdatedReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {

            drawMemberProfile();
        }
    }

    /**
     * Opens the Lounge with the image post captured when the receiver was registered.
     */
    private class MemberCreatedReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {

            gotoLoungeWithImage(imagePost);
        }
    }
}
