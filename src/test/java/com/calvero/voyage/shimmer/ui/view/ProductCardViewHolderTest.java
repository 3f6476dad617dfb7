/*
 * Checks that a feed card in the main activity shows neither the feature nor the unfeature button
 * to a signed-in member who is not the poster. Setup starts the stub server and erases the stored
 * credentials, so the test always begins signed out. The test posts a photo as a new member, signs
 * in, waits for that photo's card and reads the visibility of both buttons.
 */
package com.calvero.voyage.shimmer.ui.view;

import static com.calvero.voyage.jobs.SocialJobsTest.card;
import static com.calvero.voyage.jobs.SocialJobsTest.feed;
import static com.calvero.voyage.jobs.SocialJobsTest.newMember;
import static com.calvero.voyage.jobs.SocialJobsTest.post;
import static com.calvero.voyage.jobs.BrowseJobsTest.remove;
import static org.junit.Assert.assertEquals;

import android.view.View;

import com.calvero.voyage.Await;
import com.calvero.voyage.R;
import com.calvero.voyage.SignIn;
import com.calvero.voyage.photopia.ui.activity.PhotopiaMain;
import com.calvero.voyage.store.Credentials;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubs.server.ReplacementServer;

/** The feature buttons on feed cards: member 9's only. */
@RunWith(RobolectricTestRunner.class)
public class ProductCardViewHolderTest {
    @Before
    public void setUp() {
        ReplacementServer.start();
        Credentials.eraseCredentials();
    }

    @Test
    public void otherMembersGetNoFeatureButtons() throws Exception {
        int featured = post(newMember(), 105);
        try {
            PhotopiaMain main = Robolectric.buildActivity(PhotopiaMain.class).setup().get();
            SignIn.as(main, "ben", "secret12");
            // Switches away from the featured list, so the wait below looks for the new post among
            // recent photos, as its label says.
            main.setIsFeatured(false);
            // feed(main) is null until the feed view exists, so it is checked before a card is
            // looked up in it.
            Await.until("the photo in Recent", () -> feed(main) != null && card(feed(main), featured) != null);
            View card = card(feed(main), featured);
            assertEquals(View.GONE, card.findViewById(R.id.featuredButton).getVisibility());
            assertEquals(View.GONE, card.findViewById(R.id.unfeaturedButton).getVisibility());
        } finally {
            // Removing the post in finally keeps it off the stub server even when an assertion
            // fails.
            remove(featured);
        }
    }
}
