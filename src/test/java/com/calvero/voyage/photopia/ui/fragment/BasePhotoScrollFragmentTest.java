/*
 * Tests the scrolling photo feeds of the main screen: endless paging, ad placement,
 * pull-to-refresh, the column count and the empty Following feed. The feed fragment is reached
 * through the shared helpers, and each test starts the stub server and picks a feed by saving the
 * last show state before launch. The public static helpers scrollToEnd and pullToRefresh are
 * reused by other feed tests.
 */
package com.calvero.voyage.photopia.ui.fragment;

import static com.calvero.voyage.jobs.BrowseJobsTest.cardView;
import static com.calvero.voyage.jobs.BrowseJobsTest.cards;
import static com.calvero.voyage.jobs.BrowseJobsTest.content;
import static com.calvero.voyage.jobs.BrowseJobsTest.launch;
import static com.calvero.voyage.jobs.BrowseJobsTest.layout;
import static com.calvero.voyage.jobs.BrowseJobsTest.post;
import static com.calvero.voyage.jobs.BrowseJobsTest.recycler;
import static com.calvero.voyage.jobs.BrowseJobsTest.remove;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.calvero.voyage.Await;
import com.calvero.voyage.SignIn;
import com.calvero.voyage.jobs.BrowseJobsTest;
import com.calvero.voyage.photopia.R;
import com.calvero.voyage.photopia.ui.activity.PhotopiaMain;
import com.calvero.voyage.photopia.ui.view.AdCardViewHolder;
import com.calvero.voyage.store.Prefs;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubs.server.ReplacementServer;

@RunWith(RobolectricTestRunner.class)
public class BasePhotoScrollFragmentTest {

    /**
     * Lays out the list, scrolls to the last adapter position and lays out again. The second
     * layout is what binds the last rows, which is where the feed asks for its next page.
     */
    public static void scrollToEnd(PhotopiaMain main) {
        layout(main);
        RecyclerView rv = recycler(main);
        rv.scrollToPosition(rv.getAdapter().getItemCount() - 1);
        layout(main);
    }

    /** A pull: the spinner shows and the fragment refreshes, until the spinner stops. */
    public static void pullToRefresh(android.app.Activity main) {
        SwipeRefreshLayout spinner = (SwipeRefreshLayout) content(main).getView().findViewById(R.id.swipeRefreshLayout);
        // Setting the spinner by hand stands in for the swipe gesture; the wait below relies on
        // the fragment clearing it when its refresh completes.
        spinner.setRefreshing(true);
        ((BasePhotoScrollFragment) content(main)).refresh();
        Await.until("the refresh", () -> !spinner.isRefreshing());
    }

    /** Scrolls to the end until no further page comes; returns the cards then shown. */
    private static int pageToEnd(PhotopiaMain main) {
        int shown = cards(main);
        while (true) {
            scrollToEnd(main);
            // A one-second settle gives a page request time to return before counting the cards.
            Await.settle(1000);
            int now = cards(main);
            // An unchanged count means the last request added nothing, so paging has ended.
            if (now == shown) return shown;
            // A single step may add at most 20 cards, the size of one page.
            assertTrue(now <= shown + 20);
            shown = now;
        }
    }

    @Test
    public void endlessScrollStopsAfterAnEmptyPageUntilAPullToRefresh() throws Exception {
        ReplacementServer.start();
        int[] ids = new int[25];
        // Member 104 gets 25 extra posts, more than one 20-card page, so the Recent feed has to
        // page at least once.
        for (int i = 0; i < ids.length; i++) ids[i] = post(104, "Paging " + i, false);
        int late = 0;
        try {
            Prefs.saveLastShowStateSelected("Recent");
            PhotopiaMain main = launch();
            // The first load shows exactly one 20-card page.
            Await.until("first page", () -> cards(main) == 20);
            int shown = pageToEnd(main);
            assertTrue(shown > 20);

            // The last page came back empty: scrolling asks for nothing more, even once the server has more.
            late = post(104, "Paging late", false);
            scrollToEnd(main);
            Await.settle(1000);
            assertEquals(shown, cards(main));

            // A pull resets paging, so scrolling to the end again reaches exactly one card more:
            // the late post.
            pullToRefresh(main);
            assertEquals(shown + 1, pageToEnd(main));
        } finally {
            // The added posts are removed from the shared store even if an assertion fails.
            remove(ids);
            remove(late);
        }
    }

    @Test
    public void everySeventhCardIsAnAd() throws Exception {
        ReplacementServer.start();
        Prefs.saveLastShowStateSelected("Recent");
        PhotopiaMain main = launch();
        Await.until("recent feed", () -> cards(main) >= 8);
        // Scrolling to position 7 makes positions 5 to 7 bound. The seventh card, at zero-based
        // index 6, must be the ad, and its neighbours must not be.
        recycler(main).scrollToPosition(7);
        layout(main);
        assertTrue(recycler(main).findViewHolderForAdapterPosition(6) instanceof AdCardViewHolder);
        assertFalse(recycler(main).findViewHolderForAdapterPosition(5) instanceof AdCardViewHolder);
        assertFalse(recycler(main).findViewHolderForAdapterPosition(7) instanceof AdCardViewHolder);
    }

    @Test
    public void pullToRefreshShowsANewPhotoOnTop() throws Exception {
        ReplacementServer.start();
        Prefs.saveLastShowStateSelected("Featured");
        PhotopiaMain main = launch();
        Await.until("featured feed", () -> cards(main) > 1);
        int before = cards(main);
        // The new featured post should appear first after the pull.
        int fresh = post(110, "Fresh featured", true);
        try {
            pullToRefresh(main);
            assertEquals(before + 1, cards(main));
            assertTrue(content(main) instanceof PhotopiaFeaturedFragment);
            layout(main);
            // Card 0 is read after a layout pass so its view is bound to the freshly fetched post.
            assertEquals("Fresh featured", ((android.widget.TextView) cardView(main, 0).findViewById(R.id.Title)).getText().toString());
        } finally {
            remove(fresh);
        }
    }

    @Test
    public void columnsLeaveAnUnknownCountAsItIs() throws Exception {
        ReplacementServer.start();
        Prefs.saveLastShowStateSelected("Featured");
        // A stored count of 4 is used here. The menu click must leave it at 4, both in Prefs and
        // as the grid's span count.
        Prefs.saveNumColumns(4);
        PhotopiaMain main = launch();
        Await.until("featured feed", () -> cards(main) > 1);
        shadowOf(main).clickMenuItem(R.id.action_columns);
        assertEquals(4, Prefs.getNumColumns());
        assertEquals(4, ((android.support.v7.widget.StaggeredGridLayoutManager) recycler(main).getLayoutManager()).getSpanCount());
    }

    @Test
    public void followingNobodyShowsTheNotFollowingNote() throws Exception {
        ReplacementServer.start();
        PhotopiaMain main = launch();
        // A new member follows nobody, so the Following feed has no cards.
        SignIn.as(main, BrowseJobsTest.handle(BrowseJobsTest.newMember("Automatic")), "pw");
        main.setShowState(PhotopiaMain.ShowState.Following);
        Await.until("following feed", () -> content(main) instanceof BasePhotoScrollFragment && cards(main) == 0);
        View root = content(main).getView();
        assertEquals(View.VISIBLE, root.findViewById(R.id.notFollowing).getVisibility());
        // With no cards, the note replaces the refresh layout and its list.
        assertEquals(View.GONE, root.findViewById(R.id.swipeRefreshLayout).getVisibility());
    }
}
