/*
 * Wires IncrementalSearch to a SearchView with a listener that records each lookup text and each
 * submitted search. The computation scheduler is swapped for a TestScheduler, so the sampling and
 * debounce wait until time is pushed by hand. pass() advances that clock and then drains the main
 * looper, so results delivered on the main thread are in place before the assertions.
 */
package com.calvero.voyage.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.inputmethod.EditorInfo;
import android.widget.SearchView;
import android.widget.TextView;

import com.calvero.voyage.model.TripPost;

import io.reactivex.Observable;
import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.TestScheduler;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

/** Live suggestions: looked up only for text that stayed still 200 ms; blank, closed and submitted text gets none. */
@RunWith(RobolectricTestRunner.class)
public class IncrementalSearchTest {
    /**
     * Virtual time moves only when pass() advances it.
     */
    private final TestScheduler clock = new TestScheduler();
    /**
     * Each text handed to incrementalSearch, in order. An empty list means no lookup ran.
     */
    private final List<String> lookups = new ArrayList<>();
    private final List<String> searches = new ArrayList<>();
    private SearchView searchView;

    @Before
    public void create() {
        // The 100 ms sampling and the 200 ms debounce run on this virtual clock.
        RxJavaPlugins.setComputationSchedulerHandler(scheduler -> clock);
        // A plain activity is enough to give the SearchView a context and resources.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        searchView = new SearchView(activity);
        new IncrementalSearch(searchView, new IncrementalSearch.IncrementalSearchListener() {
            @Override
            public Observable<List<TripPost>> incrementalSearch(String text) {
                lookups.add(text);
                // Each lookup answers with two posts, so a suggestion count of 2 means that
                // lookup's results reached the adapter.
                return Observable.just(Arrays.asList(post(text + " 1"), post(text + " 2")));
            }

            @Override
            public void performSearch(String queryString) {
                searches.add(queryString);
            }

            @Override
            public void viewTripPost(TripPost tripPost) {
            }
        }).search();
        // Runs anything posted to the main thread during setup before a test starts typing.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @After
    public void resetClock() {
        // Restores the default schedulers so the virtual clock does not carry into other tests.
        RxJavaPlugins.reset();
    }

    private static TripPost post(String caption) {
        TripPost tripPost = new TripPost();
        tripPost.Caption = caption;
        return tripPost;
    }

    private void pass(long millis) {
        // The clock is advanced before the looper is drained, so work the scheduler releases is
        // then delivered.
        clock.advanceTimeBy(millis, TimeUnit.MILLISECONDS);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void looksUpOnlyTextThatStayedStillFor200Ms() {
        searchView.setQuery("m", false);
        pass(60);
        searchView.setQuery("mi", false);
        pass(60);
        searchView.setQuery("mis", false);
        // Sampled at 100 and 200 ms; the last sample is passed on 200 ms later.
        pass(270);
        // Typing was at 0, 60 and 120 ms. "mis" is sampled at 200 ms and released at 400 ms, and
        // the clock now stands at 390 ms.
        assertTrue(lookups.isEmpty());
        pass(40);
        // At 430 ms only "mis" has been looked up. "m" was never sampled, and the sample of "mi"
        // was replaced within 200 ms.
        assertEquals(Arrays.asList("mis"), lookups);
        // Two entries, from the two posts the listener returns.
        assertEquals(2, searchView.getSuggestionsAdapter().getCount());

        searchView.setQuery("", false);
        pass(500);
        searchView.setQuery("mist", false);
        pass(500);
        // The blank query in between caused no lookup.
        assertEquals(Arrays.asList("mis", "mist"), lookups);
    }

    @Test
    public void closeClearsSuggestionsWithoutALookup() {
        searchView.setQuery("lake", false);
        pass(500);
        assertEquals(2, searchView.getSuggestionsAdapter().getCount());
        // The close button is a framework view, so it is found by its android:id name.
        searchView.findViewById(id("android:id/search_close_btn")).performClick();
        pass(500);
        // Closing empties the suggestions, and the unchanged lookups list shows no lookup was made
        // for the cleared text.
        assertEquals(0, searchView.getSuggestionsAdapter().getCount());
        assertEquals(Arrays.asList("lake"), lookups);
    }

    @Test
    public void enterSearchesTheTypedTextAndEndsLookups() {
        searchView.setQuery(" lake ", false);
        ((TextView) searchView.findViewById(id("android:id/search_src_text"))).onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertEquals(Arrays.asList("lake"), searches);
        assertEquals("", searchView.getQuery().toString());

        searchView.setQuery("river", false);
        pass(500);
        // Text typed after the submit gets no lookup, even after 500 ms.
        assertFalse(lookups.contains("river"));
    }

    private int id(String name) {
        // getIdentifier accepts the full "package:type/name" form when type and package are null.
        return searchView.getResources().getIdentifier(name, null, null);
    }
}
