/*
 * Drives the Photopia screens under Robolectric against the replacement server to check search,
 * the Lounge hand-off, the activity feed, following, and moderator review and featuring. Each test
 * starts the server signed out, writes members, follows and posts straight into the server's Store
 * under its lock, then drives activities and waits with Await for the UI to catch up. Posts added
 * here take ids from one shared counter and the caption "Social <id>", which is how card and
 * titles find them. bound builds detached view holders, so any list position can be read or
 * clicked whatever is on screen. Tests that add posts remove them in finally.
 */
package com.calvero.voyage.jobs;

import static com.calvero.voyage.jobs.BrowseJobsTest.handle;
import static com.calvero.voyage.jobs.BrowseJobsTest.remove;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Fragment;
import android.app.SearchManager;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.support.design.widget.NavigationView;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AutoCompleteTextView;
import android.widget.SearchView;
import android.widget.TextView;

import com.calvero.voyage.Await;
import com.calvero.voyage.R;
import com.calvero.voyage.SignIn;
import com.calvero.voyage.model.ImagePost;
import com.calvero.voyage.model.TripPost;
import com.calvero.voyage.photopia.ui.activity.BasePhotopiaActivity;
import com.calvero.voyage.photopia.ui.activity.PhotopiaMain;
import com.calvero.voyage.photopia.ui.activity.PhotopiaMemberPhotosActivity;
import com.calvero.voyage.photopia.ui.activity.PhotopiaSubmissionsActivity;
import com.calvero.voyage.photopia.ui.activity.ViewProductActivity;
import com.calvero.voyage.photopia.ui.fragment.BasePhotoScrollFragment;
import com.calvero.voyage.photopia.ui.fragment.BasePhotoScrollFragmentTest;
import com.calvero.voyage.photopia.ui.fragment.EventsFragment;
import com.calvero.voyage.photopia.ui.fragment.PhotopiaFeaturedFragment;
import com.calvero.voyage.photopia.ui.fragment.PhotopiaMemberPhotosFragment;
import com.calvero.voyage.shimmer.ui.fragment.ProductLineFragment;
import com.calvero.voyage.shimmer.ui.fragment.SearchResultsFragment;
import com.calvero.voyage.store.Credentials;
import com.calvero.voyage.ui.SuggestionsProvider;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import stubs.server.ReplacementServer;
import stubs.server.Store;

/** Search, activity feed, follow, Lounge hand-off, curation (friends have no way in). */
@RunWith(RobolectricTestRunner.class)
public class SocialJobsTest {
    private static final String LOUNGE = "com.calvero.photopia.lounge";

    /**
     * Runs before each test, so every test starts with the server up and no member signed in.
     */
    @Before
    public void server() {
        ReplacementServer.start();
        Credentials.eraseCredentials();
    }

    /**
     * One activity walks through suggestions, the product search, the collection search and an
     * empty search in turn, so each step depends on the state the previous one left.
     */
    @Test
    public void searchSuggestsOpensAPhotoThenShowsResultsAndCollections() {
        ActivityController<PhotopiaMain> controller = Robolectric.buildActivity(PhotopiaMain.class).setup();
        PhotopiaMain main = controller.get();
        Await.until("home search box", () -> main.findViewById(R.id.search) != null);
        SearchView searchView = main.findViewById(R.id.search);
        // The text field inside the SearchView is reached through the platform id search_src_text,
        // so the test can fire its item click and editor action directly.
        AutoCompleteTextView text = searchView.findViewById(main.getResources().getIdentifier("android:id/search_src_text", null, null));

        // Live suggestions (lpphrase) open the picked photo.
        searchView.setQuery("water", false);
        // More than one row is needed because the test picks position 1.
        Await.until("suggestions", () -> searchView.getSuggestionsAdapter().getCount() > 1);
        Cursor row = (Cursor) searchView.getSuggestionsAdapter().getItem(1);
        String title = row.getString(row.getColumnIndex("title"));
        // Clicking position 1 with no parent or view must open the same row whose title was read,
        // so the opened TripPost's caption is compared with that title.
        text.getOnItemClickListener().onItemClick(null, null, 1, 1);
        Intent opened = shadowOf(main).getNextStartedActivity();
        assertEquals(ViewProductActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals(title, ((TripPost) opened.getParcelableExtra("tripPost")).getCaption());

        // Enter runs the full search (sprod when signed out) into the results screen.
        searchView.setQuery("water", false);
        text.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // The visible fragment comes from the activity's delegate, not from the fragment manager.
        Await.until("results", () -> main.getVoyageActivityDelegate().getVisibleFragment() instanceof SearchResultsFragment);
        SearchResultsFragment results = (SearchResultsFragment) main.getVoyageActivityDelegate().getVisibleFragment();
        RecyclerView grid = results.getView().findViewById(R.id.search_results_recycler);
        Await.until("result cards", () -> grid.getAdapter() != null && grid.getAdapter().getItemCount() > 1);
        assertTrue(titles(grid).contains("Morning mist"));

        // The search intent on the results screen searches collections (scoll) in place.
        controller.newIntent(new Intent(Intent.ACTION_SEARCH).putExtra(SearchManager.QUERY, "night stars"));
        // PhotopiaMain.isSearchInProgress is a static flag, so this waits for the collection
        // search to finish, not for a new fragment.
        Await.until("collections", () -> !PhotopiaMain.isSearchInProgress());
        // Same fragment instance as before, which shows the collection search ran in place.
        assertEquals(results, main.getVoyageActivityDelegate().getVisibleFragment());
        List<String> collections = titles(grid);
        // The grid now holds collections such as "Milky Way" and none of the earlier product
        // titles such as "Morning mist", so its contents were replaced, not appended to.
        assertTrue(collections.size() > 1 && collections.contains("Milky Way") && !collections.contains("Morning mist"));

        // A search that finds nothing shows the notice instead of the grid.
        controller.newIntent(new Intent(Intent.ACTION_SEARCH).putExtra(SearchManager.QUERY, "zzqx"));
        Await.until("empty collections", () -> !PhotopiaMain.isSearchInProgress());
        assertEquals(View.VISIBLE, results.getView().findViewById(R.id.noResults).getVisibility());
        assertEquals(View.GONE, grid.getVisibility());

        // The manifest's SuggestionsProvider answers for its authority; nothing saves queries into it.
        Cursor recent = main.getContentResolver().query(Uri.parse("content://" + SuggestionsProvider.getAuthority() + "/search_suggest_query"),
                null, " ?", new String[]{"water"}, null);
        // The selection " ?" with the argument "water" is the query the provider is asked; an
        // empty cursor shows no earlier search was stored.
        assertEquals(0, recent.getCount());
    }

    /**
     * The same notification intent is used twice: first with no Lounge app installed, then after
     * one is registered.
     */
    @Test
    public void loungeButtonAndNotificationStartTheLoungeApp() throws Exception {
        Intent notification = new Intent(BasePhotopiaActivity.ACTION_PHOTOPIA_NOTIFICATION)
                .putExtra("com.calvero.voyage.photopia.EXTRA_NOTIFICATION_TYPE", "Lounge")
                .putExtra(BasePhotopiaActivity.EXTRA_CONVERSATION, "room=7");
        // Without the Lounge app nothing is started.
        PhotopiaMain main = Robolectric.buildActivity(PhotopiaMain.class, notification).setup().get();
        // Nothing is started for a result when the package manager knows no Lounge activity.
        assertNull(shadowOf(main).getNextStartedActivityForResult());

        ComponentName lounge = new ComponentName(LOUNGE, LOUNGE + ".LoungeActivity");
        PackageManager packageManager = RuntimeEnvironment.getApplication().getPackageManager();
        // Adds the activity and a MAIN/LAUNCHER filter to the shadow package manager, so it counts
        // as an installed, launchable app.
        shadowOf(packageManager).addActivityIfNotPresent(lounge);
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(packageManager).addIntentFilterForActivity(lounge, launcher);

        // The Lounge notification hands its conversation on.
        main = Robolectric.buildActivity(PhotopiaMain.class, notification).setup().get();
        ShadowActivity.IntentForResult started = shadowOf(main).getNextStartedActivityForResult();
        // Both the notification path and the photo's button use request code 2001.
        assertEquals(2001, started.requestCode);
        assertEquals(BasePhotopiaActivity.ACTION_LAUNCH_LOUNGE, started.intent.getAction());
        assertEquals(LOUNGE, started.intent.getComponent().getPackageName());
        assertEquals("room=7", started.intent.getStringExtra(BasePhotopiaActivity.EXTRA_CONVERSATION));

        // The Lounge button of a photo hands its image post on.
        PhotopiaMain fromLounge = Robolectric.buildActivity(PhotopiaMain.class, new Intent(BasePhotopiaActivity.ACTION_LAUNCH_PHOTOPIA)
                .putExtra(BasePhotopiaActivity.EXTRA_PROPERTY_ID, 101)).setup().get();
        // Launching from the Lounge with property id 101 starts another activity; the test waits
        // until one is queued, then builds ViewProductActivity from that intent.
        Await.until("the photo", () -> shadowOf(fromLounge).peekNextStartedActivity() != null);
        ViewProductActivity viewProduct = Robolectric.buildActivity(ViewProductActivity.class, shadowOf(fromLounge).getNextStartedActivity()).setup().get();
        Await.until("the Lounge button", () -> viewProduct.findViewById(R.id.loungeLayout) != null);
        assertTrue(viewProduct.findViewById(R.id.loungeLayout).isShown());
        viewProduct.findViewById(R.id.loungeLayout).performClick();
        started = shadowOf(viewProduct).getNextStartedActivityForResult();
        assertEquals(2001, started.requestCode);
        assertEquals(BasePhotopiaActivity.ACTION_LAUNCH_LOUNGE, started.intent.getAction());
        // The image post passed to the Lounge carries the property id the photo was opened with.
        assertEquals(101, ((ImagePost) started.intent.getParcelableExtra(BasePhotopiaActivity.EXTRA_LOUNGE_IMAGE_POST)).getPropertyID());
    }

    /**
     * Follows both ways: a and b follow me, and me follows a and b, so each tab expects exactly 2
     * events.
     */
    @Test
    public void activityFeedShowsEventsAndFollowsAndClearsTheBadge() throws Exception {
        JsonObject me = newMember(), a = newMember(), b = newMember();
        // Each follow also writes a Follow event with MemberID set to the followed member, so the
        // first two calls give me 2 new events.
        follow(a, me);
        follow(b, me);
        follow(me, a);
        follow(me, b);
        PhotopiaMain main = Robolectric.buildActivity(PhotopiaMain.class).setup().get();
        SignIn.as(main, handle(me), "pw");
        // The 2 comes from the follows by a and b recorded above.
        assertEquals(2, Credentials.getMember().NewEventCount);

        assertTrue(shadowOf(main).clickMenuItem(R.id.action_my_activity));
        Await.until("activity", () -> main.getFragmentManager().findFragmentById(R.id.content_frame) instanceof EventsFragment);
        View events = main.getFragmentManager().findFragmentById(R.id.content_frame).getView();
        RecyclerView list = events.findViewById(R.id.events_recycler);
        Await.until("events about me", () -> list.getAdapter() != null && list.getAdapter().getItemCount() == 2);
        Await.until("badge cleared", () -> Credentials.getMember().NewEventCount == 0);
        // The member object is checked under the store's lock, the same lock used for every write
        // to the store.
        synchronized (ReplacementServer.store()) {
            assertTrue(me.has("_EventsClearedAt"));
        }

        // byMe lists me's follows of a and b, followers lists a and b, and following lists a and
        // b, so each tab shows 2.
        for (int tab : new int[]{R.id.byMe, R.id.followers, R.id.following}) {
            // Keeping the previous adapter makes the wait require a fresh one; the old list
            // already had 2 items and would pass at once.
            RecyclerView.Adapter before = list.getAdapter();
            events.findViewById(tab).performClick();
            Await.until("tab " + main.getResources().getResourceEntryName(tab),
                    () -> list.getAdapter() != before && list.getAdapter().getItemCount() == 2);
        }

        // An event about me opens the photos of the member who caused it.
        RecyclerView.Adapter following = list.getAdapter();
        events.findViewById(R.id.aboutMe).performClick();
        Await.until("events about me again", () -> list.getAdapter() != following && list.getAdapter().getItemCount() == 2);
        // The click goes to a freshly bound holder, so it reaches whatever listener the adapter
        // sets for row 0.
        bound(list, 0).itemView.findViewById(R.id.memberLayout).performClick();
        Await.until("the member's photos", () -> main.getFragmentManager().findFragmentById(R.id.content_frame) instanceof PhotopiaMemberPhotosFragment);
    }

    /**
     * Checks that the Following feed tracks follow and unfollow, and that switching between
     * Following and Recent neither repeats a page nor appends one feed's photos to the other.
     */
    @Test
    public void followFillsTheFollowingFeedAndUnfollowEmptiesIt() throws Exception {
        JsonObject me = newMember(), star = newMember();
        // Two posts owned by star, copied from seeds 104 and 105, make up the whole Following feed
        // once star is followed.
        int first = post(star, 104), second = post(star, 105);
        // 25 extra posts give Recent more than its first page of 20, so a next page exists to
        // load.
        int[] recent = new int[25];
        for (int i = 0; i < recent.length; i++) recent[i] = BrowseJobsTest.post(104, "Recent " + i, false);
        try {
            ActivityController<PhotopiaMain> controller = Robolectric.buildActivity(PhotopiaMain.class).setup();
            PhotopiaMain main = controller.get();
            SignIn.as(main, handle(me), "pw");
            main.setShowState(PhotopiaMain.ShowState.Following);
            // feed can be null until the fragment has a view, so it is checked before the notice.
            Await.until("empty Following feed", () -> feed(main) != null && main.findViewById(R.id.notFollowing).getVisibility() == View.VISIBLE);

            followOrUnfollow(controller, star, R.id.action_follow, R.id.action_following);
            Await.until("followed member's photos", () -> feed(main).getAdapter().getItemCount() == 2);
            assertEquals(View.GONE, main.findViewById(R.id.notFollowing).getVisibility());
            Await.settle(1000); // the feed's own follow-up loads end before the member is unfollowed
            // After the settle, a count above 2 would mean a follow-up load appended a copy of the
            // first page.
            assertEquals("a later page repeated the first", 2, feed(main).getAdapter().getItemCount());

            // Recent after the short feed: its first page once, then its next page at the end.
            BrowseJobsTest.tap(main.findViewById(R.id.recent));
            Await.until("Recent's first page", () -> main.getShowState() == PhotopiaMain.ShowState.Main && feed(main).getAdapter().getItemCount() >= 20);
            Await.settle(1000);
            // Exactly 20 after the settle: the first page arrived once and no next page was loaded
            // yet.
            assertEquals("Recent's first page twice", 20, feed(main).getAdapter().getItemCount());
            BasePhotoScrollFragmentTest.scrollToEnd(main);
            Await.until("Recent's next page", () -> feed(main).getAdapter().getItemCount() > 20);

            // A pull while the page after it loads shows the new post first, and the feed pages again.
            int fresh = post(me, 104);
            BasePhotoScrollFragmentTest.scrollToEnd(main);
            // Scrolling to the end starts a next-page load, so the pull below happens while that
            // load is in flight.
            assertTrue(paging(main));
            BasePhotoScrollFragmentTest.pullToRefresh(main);
            Await.until("the new post first", () -> titles(feed(main)).indexOf("Social " + fresh) == 0);
            // Removed right after it is seen, so it does not shift later counts or outlive the
            // test.
            remove(fresh);
            BasePhotoScrollFragmentTest.scrollToEnd(main);
            Await.until("Recent's next page after the pull", () -> feed(main).getAdapter().getItemCount() > 20);

            // Following again: its 2 photos, not Recent's page's listener appending them twice.
            BrowseJobsTest.tap(main.findViewById(R.id.following));
            // Fewer than 20 shows the feed is no longer Recent's page.
            Await.until("Following again", () -> main.getShowState() == PhotopiaMain.ShowState.Following && feed(main).getAdapter().getItemCount() < 20);
            Await.settle(1000);
            // A count of 4 would mean Recent's page listener had appended Following's 2 photos a
            // second time.
            assertEquals("Following's photos twice", 2, feed(main).getAdapter().getItemCount());

            followOrUnfollow(controller, star, R.id.action_following, R.id.action_follow);
            Await.until("Following feed emptied", () -> feed(main).getAdapter().getItemCount() == 0);
            assertEquals(View.VISIBLE, main.findViewById(R.id.notFollowing).getVisibility());
        } finally {
            remove(first, second);
            remove(recent);
        }
    }

    @Test
    public void moderatorReviewsSubmissions() throws Exception {
        // newMember makes a member whose posts wait for a moderator, so these four show up in the
        // submissions list.
        JsonObject author = newMember();
        int accept = post(author, 106), promote = post(author, 106), noContest = post(author, 106), reject = post(author, 106);
        synchronized (ReplacementServer.store()) {
            // Only this copy gets a ContestID, written under the store's lock like every other
            // direct change to the store.
            post(noContest).addProperty("ContestID", 1);
        }
        try {
            ActivityController<PhotopiaMain> controller = Robolectric.buildActivity(PhotopiaMain.class).setup();
            SignIn.as(controller.get(), "ava", "secret9");
            controller.pause().resume(); // as on coming back from the Account screen, where members sign in
            NavigationView drawer = controller.get().findViewById(R.id.navigation_view);
            // The submissions entry in the drawer has to be visible once the moderator account is
            // signed in and the activity has resumed.
            assertTrue(drawer.getMenu().findItem(R.id.submissions).isVisible());
            drawer.getMenu().performIdentifierAction(R.id.submissions, 0);
            Intent intent = shadowOf(controller.get()).getNextStartedActivity();
            assertEquals(PhotopiaSubmissionsActivity.class.getName(), intent.getComponent().getClassName());
            PhotopiaSubmissionsActivity submissions = Robolectric.buildActivity(PhotopiaSubmissionsActivity.class, intent).setup().get();
            RecyclerView cards = submissions.findViewById(R.id.menu_trip_posts_recycler);
            // reject is the last of the four posted, so its card is the one waited for before any
            // review starts.
            Await.until("my submissions", () -> card(cards, reject) != null);

            // Each review removes one card, so the four run in order and each waits for its own
            // card to leave.
            review(cards, accept, R.id.accept);
            review(cards, promote, R.id.promote);
            review(cards, noContest, R.id.noContest);
            review(cards, reject, R.id.cancel);
            synchronized (ReplacementServer.store()) {
                // state gives "ProductStateString _Promoted _NoContest"; accept leaves both flags
                // false, promote sets _Promoted, and noContest and reject both end with _NoContest
                // true.
                assertEquals("Product false false", state(accept));
                assertEquals("Product true false", state(promote));
                assertEquals("Product false true", state(noContest));
                assertEquals("Disapproved false true", state(reject));
            }
        } finally {
            remove(accept, promote, noContest, reject);
        }
    }

    @Test
    public void moderatorFeaturesAndUnfeaturesAPhoto() throws Exception {
        int photo = post(newMember(), 104);
        try {
            PhotopiaMain main = Robolectric.buildActivity(PhotopiaMain.class).setup().get();
            SignIn.as(main, "ava", "secret9");

            // Recent feed: feature it (af).
            main.setIsFeatured(false);
            Await.until("the photo in Recent", () -> feed(main) != null && card(feed(main), photo) != null);
            // Waits until the scroller has no next page pending before clicking.
            Await.until("Recent's next page", () -> !paging(main));
            View card = card(feed(main), photo);
            // Before featuring, the card offers only the feature button.
            assertEquals(View.GONE, card.findViewById(R.id.unfeaturedButton).getVisibility());
            card.findViewById(R.id.featuredButton).performClick();
            // card binds a new holder on each call, so the card is fetched again to see the new
            // state; the earlier view would not change.
            Await.until("featured", () -> card(feed(main), photo) != null
                    && card(feed(main), photo).findViewById(R.id.unfeaturedButton).getVisibility() == View.VISIBLE);
            synchronized (ReplacementServer.store()) {
                // The server stores the change as FeaturedStatusString.
                assertEquals("Featured", post(photo).get("FeaturedStatusString").getAsString());
            }

            // Featured feed: unfeature it (df); it leaves the list.
            main.setIsFeatured(true);
            Await.until("the photo in Featured", () -> main.getFragmentManager().findFragmentById(R.id.content_frame) instanceof PhotopiaFeaturedFragment
                    && card(feed(main), photo) != null);
            Await.until("Featured's next page", () -> !paging(main));
            card(feed(main), photo).findViewById(R.id.unfeaturedButton).performClick();
            // Requiring more than one item keeps an empty or reloading list from passing as
            // "removed".
            Await.until("unfeatured", () -> feed(main).getAdapter().getItemCount() > 1 && card(feed(main), photo) == null);
            synchronized (ReplacementServer.store()) {
                assertEquals("None", post(photo).get("FeaturedStatusString").getAsString());
            }
        } finally {
            remove(photo);
        }
    }

    /** Whether the feed still waits for the next page it asked for once its end came into view (its scroller's flag). */
    private static boolean paging(PhotopiaMain main) {
        // The fragment's scroller is private, so its field is read by reflection from the fragment
        // now in content_frame.
        try {
            Field field = ProductLineFragment.class.getDeclaredField("photoPostsScroller");
            field.setAccessible(true);
            Object scroller = field.get(main.getFragmentManager().findFragmentById(R.id.content_frame));
            // getDeclaredField looks only at the scroller's own class, so loading must be declared
            // there and not in a superclass.
            Field loading = scroller.getClass().getDeclaredField("loading");
            loading.setAccessible(true);
            return loading.getBoolean(scroller);
        } catch (ReflectiveOperationException e) {
            // A missing field fails the test instead of reading as not paging.
            throw new AssertionError(e);
        }
    }

    /**
     * Clicks the review button on the post's card and waits until the list holds exactly one card
     * fewer and that post's card is gone.
     */
    private static void review(RecyclerView cards, int id, int button) {
        int before = cards.getAdapter().getItemCount();
        card(cards, id).findViewById(button).performClick();
        Await.until("card " + id + " removed", () -> cards.getAdapter().getItemCount() == before - 1 && card(cards, id) == null);
    }

    /**
     * Reads the stored post, so callers hold the store's lock; the result is the product state
     * followed by the two flags, for example "Product true false".
     */
    private static String state(int id) {
        JsonObject p = post(id);
        return p.get("ProductStateString").getAsString() + " " + p.get("_Promoted").getAsBoolean() + " " + p.get("_NoContest").getAsBoolean();
    }

    /** The card the list's adapter binds for the post with this id (its caption); null if the list holds none. */
    public static View card(RecyclerView list, int id) {
        // Finds the card by the "Social <id>" caption that post gives every copy it makes.
        int i = titles(list).indexOf("Social " + id);
        return i < 0 ? null : bound(list, i).itemView;
    }

    /** The titles of the cards the list's adapter binds, in order. */
    private static List<String> titles(RecyclerView list) {
        List<String> titles = new ArrayList<>();
        // Returns an empty list while the adapter is null; the check runs on each step because the
        // adapter can be swapped between polls.
        for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getItemCount(); i++) {
            TextView title = bound(list, i).itemView.findViewById(R.id.Title);
            // A card without a Title view adds null, so positions still match adapter positions.
            titles.add(title == null ? null : title.getText().toString());
        }
        return titles;
    }

    /**
     * Makes and binds a new holder for the position outside the list's own layout, so every item
     * can be read whether or not it is on screen; each call returns a different view.
     */
    private static RecyclerView.ViewHolder bound(RecyclerView list, int position) {
        RecyclerView.ViewHolder holder = list.getAdapter().createViewHolder(list, list.getAdapter().getItemViewType(position));
        list.getAdapter().bindViewHolder(holder, position);
        return holder;
    }

    /** Opens the member's photos over PhotopiaMain, picks the menu item, sees the menu turn, and comes back (Android's order). */
    private static void followOrUnfollow(ActivityController<PhotopiaMain> main, JsonObject member, int pick, int then) {
        // Starts the member's photos screen from main, then takes the queued intent to build that
        // screen by hand.
        PhotopiaMemberPhotosActivity.startMemberPhotosActivity(main.get(), member.get("MemberID").getAsInt());
        Intent intent = shadowOf(main.get()).getNextStartedActivity();
        main.pause();
        ActivityController<PhotopiaMemberPhotosActivity> photos = Robolectric.buildActivity(PhotopiaMemberPhotosActivity.class, intent).setup();
        Await.until("menu item " + pick, () -> menuItemVisible(photos.get(), pick));
        // main is stopped only after the new screen is set up, the order Android uses when one
        // activity covers another.
        main.stop();
        assertTrue(shadowOf(photos.get()).clickMenuItem(pick));
        // Waits until the other item shows and the clicked one hides, so the server's answer has
        // reached the menu.
        Await.until("menu item " + then, () -> menuItemVisible(photos.get(), then) && !menuItemVisible(photos.get(), pick));
        photos.pause();
        // main restarts and resumes before photos is stopped and destroyed, again in Android's
        // order for coming back.
        main.restart().resume();
        photos.stop().destroy();
    }

    public static boolean menuItemVisible(Activity activity, int id) {
        Menu menu = ((Toolbar) activity.findViewById(R.id.toolbar)).getMenu();
        // Safe to poll: a missing menu or item reads as not visible.
        return menu != null && menu.findItem(id) != null && menu.findItem(id).isVisible();
    }

    public static RecyclerView feed(PhotopiaMain main) {
        Fragment fragment = main.getFragmentManager().findFragmentById(R.id.content_frame);
        // Null while content_frame holds no photo-scroll fragment or its view is not built yet, so
        // Await conditions can call it at any time.
        return fragment instanceof BasePhotoScrollFragment && fragment.getView() != null
                ? fragment.getView().findViewById(R.id.menu_trip_posts_recycler) : null;
    }

    // ---- this class's own data on the replacement server

    private static final AtomicInteger IDS = new AtomicInteger(73000);

    /** A member (password "pw") whose photos wait for a moderator. */
    public static JsonObject newMember() {
        return BrowseJobsTest.newMember("Mandatory");
    }

    /** who follows whom, with the Follow event the server records for it. */
    public static void follow(JsonObject who, JsonObject whom) {
        // The follow row links follower to followed by member id.
        JsonObject f = new JsonObject();
        f.addProperty("MemberID", who.get("MemberID").getAsInt());
        f.addProperty("FollowedMemberID", whom.get("MemberID").getAsInt());
        JsonObject e = new JsonObject();
        e.addProperty("EventID", IDS.incrementAndGet());
        // The event belongs to the followed member and names the follower as its source.
        e.addProperty("MemberID", whom.get("MemberID").getAsInt());
        e.addProperty("SourceMemberID", who.get("MemberID").getAsInt());
        e.addProperty("EventTypeString", "Follow");
        e.addProperty("Created", System.currentTimeMillis());
        Store store = ReplacementServer.store();
        synchronized (store) {
            store.follows.add(f);
            // The follow is appended and the event inserted at the front, both under the store's
            // lock.
            store.events.add(0, e);
        }
    }

    /** A copy of a seed post under a new id, owned by member, newest of all (ties go to the higher id). */
    public static int post(JsonObject member, int seedID) {
        int id = IDS.incrementAndGet();
        Store store = ReplacementServer.store();
        synchronized (store) {
            JsonObject p = null;
            // Without a break the last post with seedID is copied; seedID must exist, or p stays
            // null.
            for (JsonObject s : store.posts) if (s.get("PropertyID").getAsInt() == seedID) p = s.deepCopy();
            p.addProperty("PropertyID", id);
            p.addProperty("MemberID", member.get("MemberID").getAsInt());
            // This caption is what card and titles search for.
            p.addProperty("Caption", "Social " + id);
            p.addProperty("_Created", System.currentTimeMillis());
            store.posts.add(p);
        }
        return id;
    }

    public static JsonObject post(int id) {
        // Returns the stored object itself, so callers read or change it under the store's lock;
        // null if no post has that id.
        for (JsonObject p : ReplacementServer.store().posts) if (p.get("PropertyID").getAsInt() == id) return p;
        return null;
    }
}
