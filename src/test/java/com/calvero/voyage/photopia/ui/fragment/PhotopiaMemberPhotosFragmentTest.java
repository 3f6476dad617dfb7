/*
 * Checks the follow menu on a member's photos screen. The test opens the same member twice from a
 * main screen, first signed out and then signed in as a follower, with the follow relation stored
 * on the server beforehand.
 */
package com.calvero.voyage.photopia.ui.fragment;

import static com.calvero.voyage.jobs.SocialJobsTest.follow;
import static com.calvero.voyage.jobs.BrowseJobsTest.handle;
import static com.calvero.voyage.jobs.SocialJobsTest.menuItemVisible;
import static com.calvero.voyage.jobs.SocialJobsTest.newMember;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import com.calvero.voyage.Await;
import com.calvero.voyage.R;
import com.calvero.voyage.SignIn;
import com.calvero.voyage.photopia.ui.activity.PhotopiaMain;
import com.calvero.voyage.photopia.ui.activity.PhotopiaMemberPhotosActivity;
import com.calvero.voyage.store.Credentials;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubs.server.ReplacementServer;

/** The follow menu of a member's photos: hidden when signed out, else the follow state the server holds. */
@RunWith(RobolectricTestRunner.class)
public class PhotopiaMemberPhotosFragmentTest {
    @Before
    public void setUp() {
        ReplacementServer.start();
        Credentials.eraseCredentials();
    }

    @Test
    public void menuShowsTheFollowStateOnlyToMembers() throws Exception {
        JsonObject fan = newMember(), idol = newMember();
        // The follow relation is written to the server before any screen opens, so the signed-in
        // view has to read it from there.
        follow(fan, idol);
        // setUp erased credentials, so this main screen starts signed out.
        PhotopiaMain main = Robolectric.buildActivity(PhotopiaMain.class).setup().get();

        Activity signedOut = open(main, idol);
        // A short settle gives the menu time to be built before checking that it shows neither
        // item.
        Await.settle(200);
        assertFalse(menuItemVisible(signedOut, R.id.action_follow));
        assertFalse(menuItemVisible(signedOut, R.id.action_following));

        SignIn.as(main, handle(fan), "pw");
        // A fresh member-photos screen is opened after sign-in, so its menu reflects the signed-in
        // state.
        Activity signedIn = open(main, idol);
        Await.until("following shown", () -> menuItemVisible(signedIn, R.id.action_following)
                && !menuItemVisible(signedIn, R.id.action_follow));
    }

    /**
     * Starts the member-photos screen through its static starter, then builds the activity from
     * the intent the main screen recorded.
     */
    private static Activity open(PhotopiaMain main, JsonObject member) {
        PhotopiaMemberPhotosActivity.startMemberPhotosActivity(main, member.get("MemberID").getAsInt());
        return Robolectric.buildActivity(PhotopiaMemberPhotosActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
    }
}
