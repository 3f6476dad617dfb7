/*
 * Checks that refreshing the Carousel feed adds a newly posted thumbnail exactly once, using the
 * shared pull-to-refresh helper and the stub server.
 */
package com.calvero.voyage.photopia.ui.fragment;

import static com.calvero.voyage.jobs.BrowseJobsTest.cards;
import static com.calvero.voyage.jobs.BrowseJobsTest.content;
import static com.calvero.voyage.jobs.BrowseJobsTest.launch;
import static com.calvero.voyage.jobs.BrowseJobsTest.post;
import static com.calvero.voyage.jobs.BrowseJobsTest.remove;

import com.calvero.voyage.Await;
import com.calvero.voyage.photopia.ui.activity.PhotopiaMain;
import com.calvero.voyage.store.Prefs;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubs.server.ReplacementServer;

@RunWith(RobolectricTestRunner.class)
public class PhotopiaCarouselFragmentTest {
    @Test
    public void refreshShowsEachThumbnailOnce() throws Exception {
        ReplacementServer.start();
        Prefs.saveLastShowStateSelected("Carousel");
        PhotopiaMain main = launch();
        Await.until("carousel", () -> content(main) instanceof PhotopiaCarouselFragment && cards(main) > 1);
        int before = cards(main);
        // A featured post by member 104 is added after the first load, so only the refresh can
        // bring it in.
        int fresh = post(104, "Fresh thumbnail", true);
        try {
            BasePhotoScrollFragmentTest.pullToRefresh(main);
            // Exactly one more card proves the refresh added the new thumbnail without repeating
            // the ones already shown.
            org.junit.Assert.assertEquals(before + 1, cards(main));
        } finally {
            remove(fresh);
        }
    }
}
