/*
 * Runs the photo-browsing screens of PhotopiaMain and related activities under Robolectric against
 * the replacement server. Tests launch the activity, tap or click views, and check the shown
 * fragment and the views it shows. A seeded store backs each test, and tests add their own
 * members, events, follows and posts to it. The static helpers do the view work: they lay the
 * window out at a fixed size so that RecyclerView holders exist, search the view tree for text or
 * a type, and tap with a looper idle after each tap. Rows the helpers add take their ids from one
 * shared counter, and every change to the store is made under the store's lock.
 */
package com.calvero.voyage.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.VideoView;

import com.calvero.voyage.Await;
import com.calvero.voyage.BuildConfig;
import com.calvero.voyage.SignIn;
import com.calvero.voyage.photopia.R;
import com.calvero.voyage.photopia.ui.activity.PhotopiaMain;
import com.calvero.voyage.photopia.ui.activity.PhotopiaMemberPhotosActivity;
import com.calvero.voyage.photopia.ui.activity.VideoActivity;
import com.calvero.voyage.photopia.ui.fragment.BasePhotoScrollFragment;
import com.calvero.voyage.photopia.ui.fragment.PhotopiaArtistsFragment;
import com.calvero.voyage.photopia.ui.fragment.PhotopiaCarouselFragment;
import com.calvero.voyage.photopia.ui.fragment.PhotopiaCategoryFragment;
import com.calvero.voyage.photopia.ui.fragment.PhotopiaCollectionsFragment;
import com.calvero.voyage.photopia.ui.fragment.PhotopiaContestFragment;
import com.calvero.voyage.photopia.ui.fragment.PhotopiaFacesFragment;
import com.calvero.voyage.photopia.ui.fragment.PhotopiaFavoritesFragment;
import com.calvero.voyage.photopia.ui.fragment.PhotopiaFeaturedFragment;
import com.calvero.voyage.photopia.ui.fragment.PhotopiaHomeFragment;
import com.calvero.voyage.photopia.ui.fragment.PhotopiaMemberPhotosFragment;
import com.calvero.voyage.photopia.ui.fragment.PhotopiaTalkPhotoFragment;
import com.calvero.voyage.photopia.ui.fragment.PhotopiaThemeFragment;
import com.calvero.voyage.store.Credentials;
import com.calvero.voyage.store.Prefs;
import com.calvero.voyage.store.Product;
import com.calvero.voyage.ui.fragment.VoyageWebViewFragment;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.concurrent.atomic.AtomicInteger;

import stubs.server.ReplacementServer;
import stubs.server.Store;

/** Start-up, status checks, home, the feeds, columns, collections, Faces, Talk Photo, members, member photos. */
@RunWith(RobolectricTestRunner.class)
public class BrowseJobsTest {
    /**
     * A shared counter for new member, event and post ids. incrementAndGet makes the first id
     * 71001, and each later row takes the next number.
     */
    private static final AtomicInteger IDS = new AtomicInteger(71000);
    /**
     * Set by startServer before each test, and read by the tests that check server state.
     */
    private Store store;

    @Before
    public void startServer() {
        store = ReplacementServer.start();
    }

    // ---- jobs

    // A start in a feed state syncs the configuration and the catalogue, then shows that feed.
    @Test
    public void startUpSyncsConfigurationAndCatalogue() throws Exception {
        // The saved show state is read at launch, so the activity opens on the Featured feed.
        Prefs.saveLastShowStateSelected("Featured");
        PhotopiaMain main = launch();
        // Waiting for more than one of each means both the catalogue and the feed have loaded;
        // cards returns -1 until a feed is shown.
        Await.until("catalogue and featured feed", () -> Product.getAllProducts().size() > 1 && cards(main) > 1);
        // At least one product must be filed under the MY_PHOTOS merchant id.
        assertFalse(Product.getAllProductsUnordered(true, BuildConfig.MY_PHOTOS_MERCHANT_ID).isEmpty());
        assertEquals(PhotopiaFeaturedFragment.class, content(main).getClass());
        assertEquals(PhotopiaMain.ShowState.Featured, main.getShowState());
        // Compares the cached configuration with the server's values under the store's lock.
        synchronized (store) {
            assertEquals(store.configuration.get("News").getAsString(), Credentials.getConfiguration().News);
            assertEquals(store.configuration.get("ContentCacheVersion").getAsInt(), Credentials.getConfiguration().ContentCacheVersion);
        }
    }

    // A resume asks for new events (badge capped at 99), the active contest and marks the member active.
    @Test
    public void resumeChecksNewEventsActiveContestAndLastActive() throws Exception {
        JsonObject me = newMember("Automatic");
        // 150 Favorite events are queued for this member; the badge is expected to read 99, not
        // 150.
        for (int i = 0; i < 150; i++) event(me, "Favorite");
        ActivityController<PhotopiaMain> controller = Robolectric.buildActivity(PhotopiaMain.class).setup();
        PhotopiaMain main = controller.get();
        SignIn.as(main, handle(me), "pw");
        // The pause and resume cycle runs the resume-time checks again, this time for the
        // signed-in member.
        controller.pause().resume();
        Await.until("event badge", () -> "99".equals(badge(main)));
        // newMember returned the same object that was stored, so a LastActiveAt the server adds to
        // it is visible here.
        Await.until("last active", () -> {
            synchronized (store) {
                return me.has("LastActiveAt");
            }
        });
        // The active-contest check must have set the contest-in-progress preference.
        assertTrue(Prefs.isContestInProgress());
        main.setShowState(PhotopiaMain.ShowState.Featured);
        Await.until("contest tab", () -> cards(main) > 1);
        TextView contest = (TextView) content(main).getView().findViewById(R.id.contest);
        Await.until("contest name", () -> contest.getVisibility() == View.VISIBLE);
        // The contest tab shows the name of the active contest in the store.
        assertEquals("Water", contest.getText().toString());
    }

    // Home tiles, news ticker and camera button; a section tile opens its feed.
    @Test
    public void homeShowsSectionsCollectionsCategoriesNewsAndCamera() throws Exception {
        PhotopiaMain main = launch();
        // Any one of the three category tiles shows that the home screen has loaded.
        Await.until("home tiles", () -> texts(main).contains("Cities") || texts(main).contains("Night") || texts(main).contains("People"));
        String shown = texts(main);
        for (String s : new String[]{"All collections", "Talk Photo", "Featured", "Recent", "Welcome to the photo lounge"}) {
            assertTrue(s + " in " + shown, shown.contains(s));
        }
        // The camera button shows on the home screen.
        assertEquals(View.VISIBLE, main.findViewById(R.id.fabTakePhoto).getVisibility());

        click(main, "Featured");
        Await.until("featured feed", () -> content(main) instanceof PhotopiaFeaturedFragment && cards(main) > 1);
        // Going back from a section feed returns to the home fragment and the Main show state.
        main.onBackPressed();
        Await.until("home again", () -> content(main) instanceof PhotopiaHomeFragment);
        assertEquals(PhotopiaMain.ShowState.Main, main.getShowState());
        Await.until("news", () -> shows(main, "Welcome to the photo lounge"));
        // Taps the news text view itself rather than its clickable parent.
        tap(withText(main.getWindow().getDecorView(), "Welcome to the photo lounge"));
        Await.until("news page", () -> content(main) instanceof VoyageWebViewFragment);
    }

    // Each feed tab shows its own fragment with its photos.
    @Test
    public void feedTabsEachShowTheirPhotos() throws Exception {
        Prefs.saveLastShowStateSelected("Featured");
        PhotopiaMain main = launch();
        Await.until("featured feed", () -> cards(main) > 1);
        Await.until("contest tab", () -> content(main).getView().findViewById(R.id.contest).getVisibility() == View.VISIBLE);
        // Each row pairs a tab's view id with the fragment class it should show. The last row
        // returns to Featured.
        Object[][] tabs = {
                {R.id.recent, BasePhotoScrollFragment.class}, {R.id.carousel, PhotopiaCarouselFragment.class},
                {R.id.contest, PhotopiaContestFragment.class}, {R.id.favorites, PhotopiaFavoritesFragment.class},
                {R.id.talkPhoto, PhotopiaTalkPhotoFragment.class}, {R.id.theme, PhotopiaThemeFragment.class},
                {R.id.featured, PhotopiaFeaturedFragment.class}};
        for (Object[] tab : tabs) {
            // The tab is looked up in the current fragment's view, which changes after every tap.
            tap(content(main).getView().findViewById((Integer) tab[0]));
            Await.until(tab[1] + " feed", () -> content(main).getClass() == tab[1] && cards(main) > 1);
        }
    }

    // Signed in: the Following tab appears for a member who follows others.
    @Test
    public void followingAndFavoritesFeedsSignedIn() throws Exception {
        JsonObject me = newMember("Automatic");
        // Following members 9 and 21 gives the Following feed photos to show.
        follow(me, 9);
        follow(me, 21);
        PhotopiaMain main = launch();
        SignIn.as(main, handle(me), "pw");
        main.setShowState(PhotopiaMain.ShowState.Featured);
        Await.until("following tab", () -> cards(main) > 1 && content(main).getView().findViewById(R.id.following).getVisibility() == View.VISIBLE);
        tap(content(main).getView().findViewById(R.id.following));
        Await.until("following feed", () -> content(main).getClass() == BasePhotoScrollFragment.class && cards(main) > 1);
        // notFollowing is hidden for a member who follows others.
        assertEquals(View.GONE, content(main).getView().findViewById(R.id.notFollowing).getVisibility());
        tap(content(main).getView().findViewById(R.id.favorites));
        Await.until("favorites feed", () -> content(main) instanceof PhotopiaFavoritesFragment && cards(main) > 1);
    }

    // The columns action cycles 1, 2, 3, 1; one column shows the social bar and inline favourites.
    @Test
    public void columnsCycleOneTwoThreeAndOneColumnShowsTheSocialBar() throws Exception {
        Prefs.saveLastShowStateSelected("Featured");
        PhotopiaMain main = launch();
        Await.until("featured feed", () -> cards(main) > 1);
        // One column uses a LinearLayoutManager, and the first card then shows the comment bar.
        assertTrue(recycler(main).getLayoutManager() instanceof LinearLayoutManager);
        View first = cardView(main, 0);
        assertEquals(View.VISIBLE, first.findViewById(R.id.commentLayout).getVisibility());
        Await.until("inline favourites", () -> first.findViewById(R.id.inline_favorites).getVisibility() == View.VISIBLE);

        // The column count after each press of the action, starting from one column: 2, 3, then
        // back to 1.
        int[] expected = {2, 3, 1};
        for (int columns : expected) {
            shadowOf(main).clickMenuItem(R.id.action_columns);
            // The delay lets the feed rebuild its layout manager before it is inspected.
            Await.settle(200);
            assertEquals(columns, Prefs.getNumColumns());
            RecyclerView.LayoutManager lm = recycler(main).getLayoutManager();
            if (columns == 1) {
                assertTrue(lm instanceof LinearLayoutManager);
            } else {
                // Two or three columns use a staggered grid whose span count equals the column
                // count.
                assertEquals(columns, ((StaggeredGridLayoutManager) lm).getSpanCount());
            }
            if (columns == 3) {
                // At three columns the first card hides its inline favourites.
                assertEquals(View.GONE, cardView(main, 0).findViewById(R.id.inline_favorites_layout).getVisibility());
            }
        }
    }

    // All collections, then a category's photos.
    @Test
    public void collectionsThenACategorysPhotos() throws Exception {
        PhotopiaMain main = launch();
        Await.until("home", () -> shows(main, "All collections"));
        click(main, "All collections");
        // Waits for the Night tile as a sign that the collections list has loaded.
        Await.until("collections", () -> content(main) instanceof PhotopiaCollectionsFragment && shows(main, "Night"));
        String shown = texts(main);
        for (String s : new String[]{"Landscapes", "People", "Cities", "Night"}) {
            assertTrue(s + " in " + shown, shown.contains(s));
        }
        click(main, "Night");
        Await.until("night photos", () -> content(main) instanceof PhotopiaCategoryFragment && cards(main) > 1);
        // Milky Way and Star trails must both appear in the Night category.
        assertTrue(texts(main).contains("Milky Way"));
        assertTrue(texts(main).contains("Star trails"));
    }

    // Faces with its Adult, Children and Family toggle.
    @Test
    public void facesSwitchesBetweenAdultChildrenAndFamily() throws Exception {
        // Copies of seed posts 105, 107 and 108 with unique captions. With newest set to false,
        // each copy is older than every seed post.
        int adult = post(105, "Faces adult extra", false);
        int children = post(107, "Faces children extra", false);
        int family = post(108, "Faces family extra", false);
        try {
            Prefs.saveLastShowStateSelected("Featured");
            PhotopiaMain main = launch();
            Await.until("featured feed", () -> cards(main) > 1);
            // Opening Faces shows the Adult photos first, and the faces button becomes visible.
            tap(content(main).getView().findViewById(R.id.faces));
            Await.until("adult faces", () -> content(main) instanceof PhotopiaFacesFragment && texts(main).contains("Faces adult extra"));
            assertEquals(View.VISIBLE, main.findViewById(R.id.fabFaces).getVisibility());
            tap(content(main).getView().findViewById(R.id.children));
            // Each toggle must show the matching copy and drop the one from the last toggle.
            Await.until("children", () -> texts(main).contains("Faces children extra") && !texts(main).contains("Faces adult extra"));
            tap(content(main).getView().findViewById(R.id.family));
            Await.until("family", () -> texts(main).contains("Faces family extra") && !texts(main).contains("Faces children extra"));
            assertEquals("Family", ((PhotopiaFacesFragment) content(main)).getFacesState());
        } finally {
            // Removes the three copies whether or not the checks above passed.
            remove(adult, children, family);
        }
    }

    // A Talk Photo card opens VideoActivity on the post's video.
    @Test
    public void talkPhotoCardPlaysItsVideo() throws Exception {
        Prefs.saveLastShowStateSelected("TalkPhoto");
        PhotopiaMain main = launch();
        Await.until("talk photo feed", () -> content(main) instanceof PhotopiaTalkPhotoFragment && cards(main) > 1);
        tap(cardView(main, 0));
        // The card tap only records an activity start, so the recorded intent is used to build
        // VideoActivity by hand.
        Intent started = shadowOf(main).getNextStartedActivity();
        assertEquals(VideoActivity.class.getName(), started.getComponent().getClassName());
        Activity video = Robolectric.buildActivity(VideoActivity.class, started).setup().get();
        Await.settle(200);
        assertFalse(video.isFinishing());
        VideoView view = find(video.getWindow().getDecorView(), VideoView.class);
        assertTrue(shadowOf(view).getVideoURIString().startsWith("https://www.server.example/video/"));
        // The prepared callback is fired by hand with a null player; after it, the view must
        // report that it is playing.
        shadowOf(view).getOnPreparedListener().onPrepared(null);
        assertTrue(view.isPlaying());
    }

    // The members directory, A-Z and search, then a member's photos.
    @Test
    public void membersDirectoryAToZAndSearch() throws Exception {
        PhotopiaMain main = launch();
        Await.until("home", () -> content(main) instanceof PhotopiaHomeFragment);
        shadowOf(main).clickMenuItem(R.id.action_artists);
        Await.until("members", () -> content(main) instanceof PhotopiaArtistsFragment && artists(main) > 1);
        View root = content(main).getView();
        // A to Z sorts the directory, so a name starting with Ava comes first.
        tap(root.findViewById(R.id.aToZ));
        Await.until("a to z", () -> firstArtist(main).startsWith("Ava"));
        tap(root.findViewById(R.id.searchMembers));
        ((EditText) root.findViewById(R.id.search)).setText("okafor");
        tap(root.findViewById(R.id.searchButton));
        Await.until("search result", () -> artists(main) == 1 && firstArtist(main).equals("Ben Okafor"));
        RecyclerView list = (RecyclerView) root.findViewById(R.id.artists_recycler);
        // Tapping the first row opens that member's photos in the content frame.
        tap(list.findViewHolderForAdapterPosition(0).itemView);
        Await.until("member photos", () -> content(main) instanceof PhotopiaMemberPhotosFragment && cards(main) > 1);
    }

    // A member's photos signed out, then signed in (with the follow action).
    @Test
    public void membersPhotosSignedOutAndSignedIn() throws Exception {
        PhotopiaMain main = launch();
        // The helper only records the start, so the activity is built from the next started
        // intent.
        PhotopiaMemberPhotosActivity.startMemberPhotosActivity(main, 21);
        Activity out = Robolectric.buildActivity(PhotopiaMemberPhotosActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        Await.until("photos signed out", () -> texts(out).contains("Milky Way") && texts(out).contains("Star trails"));
        assertTrue(texts(out).contains("Night skies"));
        // Moonrise must not appear among member 21's photos when signed out.
        assertFalse(texts(out).contains("Moonrise"));

        JsonObject me = newMember("Automatic");
        SignIn.as(main, handle(me), "pw");
        // The same member's page is opened again after signing in, which adds the follow action to
        // the toolbar.
        PhotopiaMemberPhotosActivity.startMemberPhotosActivity(main, 21);
        Activity in = Robolectric.buildActivity(PhotopiaMemberPhotosActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        Await.until("photos signed in", () -> texts(in).contains("Milky Way") && texts(in).contains("Star trails"));
        Toolbar toolbar = (Toolbar) in.findViewById(R.id.toolbar);
        Await.until("follow action", () -> toolbar.getMenu().findItem(R.id.action_follow) != null && toolbar.getMenu().findItem(R.id.action_follow).isVisible());
    }

    // ---- helpers

    public static PhotopiaMain launch() {
        // Builds a fresh PhotopiaMain taken through create, start and resume, without a sign-in.
        return Robolectric.buildActivity(PhotopiaMain.class).setup().get();
    }

    public static Fragment content(Activity main) {
        // The fragment in content_frame, or null if none has been added.
        return main.getFragmentManager().findFragmentById(R.id.content_frame);
    }

    public static RecyclerView recycler(Activity main) {
        Fragment f = content(main);
        // Returns null while no fragment or fragment view exists, so callers can poll before a
        // feed appears.
        return f == null || f.getView() == null ? null : (RecyclerView) f.getView().findViewById(R.id.menu_trip_posts_recycler);
    }

    /** Cards (photos and ads) the visible feed holds. */
    public static int cards(Activity main) {
        RecyclerView rv = recycler(main);
        // Returns -1 when there is no recycler or adapter, so "> 1" checks stay false until a feed
        // with items is shown.
        return rv == null || rv.getAdapter() == null ? -1 : rv.getAdapter().getItemCount();
    }

    public static View cardView(Activity main, int position) {
        // Lays out first so holders exist. The position must be on screen after layout, or
        // findViewHolderForAdapterPosition returns null.
        layout(main);
        return recycler(main).findViewHolderForAdapterPosition(position).itemView;
    }

    static int artists(Activity main) {
        RecyclerView rv = (RecyclerView) content(main).getView().findViewById(R.id.artists_recycler);
        // Returns -1 until the artists list has an adapter.
        return rv.getAdapter() == null ? -1 : rv.getAdapter().getItemCount();
    }

    static String firstArtist(Activity main) {
        layout(main);
        RecyclerView rv = (RecyclerView) content(main).getView().findViewById(R.id.artists_recycler);
        RecyclerView.ViewHolder holder = rv.findViewHolderForAdapterPosition(0);
        // Returns an empty string while the first row has no holder, so startsWith and equals
        // checks fail instead of throwing.
        return holder == null ? "" : ((TextView) holder.itemView.findViewById(R.id.Title)).getText().toString();
    }

    public static String badge(PhotopiaMain main) {
        android.view.MenuItem item = ((Toolbar) main.findViewById(R.id.toolbar)).getMenu().findItem(R.id.action_my_activity);
        // Returns null when the activity item is missing, hidden or has no action view.
        if (item == null || !item.isVisible() || item.getActionView() == null) return null;
        return ((TextView) item.getActionView().findViewById(R.id.activityCount)).getText().toString();
    }

    public static void layout(Activity a) {
        View root = a.getWindow().getDecorView();
        // Robolectric does not lay out the window by itself, so this measures and places it at
        // exactly 1080 by 1920.
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
    }

    static View withText(View v, String text) {
        // Invisible views and their children are skipped, so only visible text matches.
        if (v.getVisibility() != View.VISIBLE) return null;
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) return v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                // Depth-first search in child order; the first match wins, so with duplicate texts
                // the earliest in the tree is returned.
                View found = withText(((ViewGroup) v).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    static <T extends View> T find(View v, Class<T> type) {
        // Unlike withText, this search ignores visibility and returns the first view of the type
        // in depth-first order.
        if (type.isInstance(v)) return type.cast(v);
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                T found = find(((ViewGroup) v).getChildAt(i), type);
                if (found != null) return found;
            }
        }
        return null;
    }

    static boolean shows(Activity a, String text) {
        // Lays out first, so views added since the last layout can be found.
        layout(a);
        return withText(a.getWindow().getDecorView(), text) != null;
    }

    /** A tap, then the main looper runs (ButterKnife's listeners take one tap per looper turn). */
    public static void tap(View v) {
        v.performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    /** Clicks the clickable view around the text, as a tap on it would. */
    static void click(Activity a, String text) {
        layout(a);
        View v = withText(a.getWindow().getDecorView(), text);
        assertNotNull(text, v);
        while (!v.hasOnClickListeners()) v = (View) v.getParent();
        tap(v);
    }

    public static String texts(Activity a) {
        layout(a);
        StringBuilder sb = new StringBuilder();
        // Joins the non-empty texts of visible text views in tree order, each followed by " | ".
        // Callers check whether the result contains a string.
        texts(a.getWindow().getDecorView(), sb);
        return sb.toString();
    }

    private static void texts(View v, StringBuilder sb) {
        if (v.getVisibility() != View.VISIBLE) return;
        // Text views with empty text add nothing, and invisible branches are skipped entirely.
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) sb.append(((TextView) v).getText()).append(" | ");
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) texts(((ViewGroup) v).getChildAt(i), sb);
    }

    /** A member of this test's own, with password "pw"; "Automatic" approval puts its photos up unreviewed. */
    public static JsonObject newMember(String approvalStatus) {
        Store store = ReplacementServer.store();
        int id = IDS.incrementAndGet();
        JsonObject m = new JsonObject();
        m.addProperty("MemberID", id);
        m.addProperty("Handle", "browse" + id);
        m.addProperty("FirstName", "Browse");
        m.addProperty("LastName", "Tester" + id);
        m.addProperty("Email", "browse" + id + "@mail.example");
        m.addProperty("Password", "pw");
        m.addProperty("ApprovalStatusString", approvalStatus);
        m.addProperty("VisibilityName", "Public");
        // The lock keeps the list change from interleaving with other code that locks the store.
        synchronized (store) {
            store.members.add(m);
        }
        return m;
    }

    public static String handle(JsonObject member) {
        return member.get("Handle").getAsString();
    }

    public static void event(JsonObject target, String type) {
        Store store = ReplacementServer.store();
        JsonObject e = new JsonObject();
        e.addProperty("EventID", IDS.incrementAndGet());
        e.addProperty("MemberID", target.get("MemberID").getAsInt());
        e.addProperty("SourceMemberID", 9);
        e.addProperty("PropertyID", 101);
        e.addProperty("EventTypeString", type);
        e.addProperty("Created", System.currentTimeMillis());
        synchronized (store) {
            // Inserted at the front, so the newest event comes first in the list. Source member 9
            // and property 101 are fixed for every event.
            store.events.add(0, e);
        }
    }

    public static void follow(JsonObject me, int followed) {
        Store store = ReplacementServer.store();
        JsonObject f = new JsonObject();
        f.addProperty("MemberID", me.get("MemberID").getAsInt());
        f.addProperty("FollowedMemberID", followed);
        synchronized (store) {
            // One follow row per call; calling twice with the same pair adds two rows.
            store.follows.add(f);
        }
    }

    /** A copy of a seed post under a new id and caption: the newest post, or one older than every seed post. */
    public static int post(int seedID, String caption, boolean newest) {
        Store store = ReplacementServer.store();
        int id = IDS.incrementAndGet();
        synchronized (store) {
            JsonObject p = null;
            // seedID must match a post in the store; if none matches, p stays null and the next
            // line throws. If several match, the last one is copied.
            for (JsonObject s : store.posts) if (s.get("PropertyID").getAsInt() == seedID) p = s.deepCopy();
            p.addProperty("PropertyID", id);
            p.addProperty("Caption", caption);
            p.addProperty("Description", caption);
            // Not newest: each copy is dated 1600000000000 minus its id, so id 71002 gives
            // 1599999928998, and a later copy is older than an earlier one.
            p.addProperty("_Created", newest ? System.currentTimeMillis() : 1600000000000L - id);
            store.posts.add(p);
        }
        return id;
    }

    public static void remove(int... ids) {
        Store store = ReplacementServer.store();
        synchronized (store) {
            // Ids with no matching post are ignored.
            for (int id : ids) store.posts.removeIf(p -> p.get("PropertyID").getAsInt() == id);
        }
    }
}
