/*
 * Exercises the main Photopia screen against the stub server, whose store the tests change
 * directly. It covers three behaviours: the Photopia post allowance that guards the camera button,
 * how often the new-event badge count is refreshed on resume, and the fallback from a stored
 * Contest state when no contest is active. Each test that changes shared store data restores it in
 * a finally block, so later tests see the original values.
 */
package com.calvero.voyage.photopia.ui.activity;

import static com.calvero.voyage.jobs.PhotosJobsTest.nextStarted;
import static com.calvero.voyage.jobs.PhotosJobsTest.startSignedIn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import com.calvero.voyage.Await;
import com.calvero.voyage.SignIn;
import com.calvero.voyage.jobs.BrowseJobsTest;
import com.calvero.voyage.jobs.PhotosJobsTest;
import com.calvero.voyage.photopia.R;
import com.calvero.voyage.photopia.ui.fragment.PhotopiaFeaturedFragment;
import com.calvero.voyage.store.Prefs;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import stubs.server.ReplacementServer;

@RunWith(RobolectricTestRunner.class)
public class PhotopiaMainTest {

    @Before
    public void setUp() {
        PhotosJobsTest.prepare();
    }

    // The camera button opens the wizard only while the member has Photopia posts left: none left shows the limit.
    @Test
    public void addingAPhotoNeedsPhotopiaPostsLeft() throws Exception {
        PhotopiaMain main = startSignedIn("chloe", "secret15");
        // Counts member 15's posts flagged _IsPhotopia in the store; this is the number the limit
        // message must report.
        long used = ReplacementServer.store().posts.stream()
                .filter(p -> p.get("MemberID").getAsInt() == 15 && p.has("_IsPhotopia") && p.get("_IsPhotopia").getAsBoolean()).count();
        JsonObject allowances = ReplacementServer.store().allowances;
        int allowance = allowances.get("PhotopiaAllowance").getAsInt();
        try {
            // Setting the allowance equal to the used count leaves zero posts, so the click must
            // show the limit dialog.
            allowances.addProperty("PhotopiaAllowance", used);
            main.findViewById(R.id.fabTakePhoto).performClick();
            Await.until("the limit", () -> ShadowAlertDialog.getLatestAlertDialog() != null
                    && ("You have used all " + used + " of your Photopia posts.")
                    .equals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString()));
            // With no posts left, no activity may be started for a result.
            assertNull(shadowOf(main).getNextStartedActivityForResult());

            // One post above the used count leaves one post, so the same click now opens the
            // wizard.
            allowances.addProperty("PhotopiaAllowance", used + 1);
            main.findViewById(R.id.fabTakePhoto).performClick();
            assertEquals(WizardActivity.class.getName(), nextStarted(main).intent.getComponent().getClassName());
        } finally {
            // The original allowance is put back even if an assertion fails, because the store is
            // shared by later tests.
            allowances.addProperty("PhotopiaAllowance", allowance);
        }
    }

    // New events are asked for at most every two minutes, and a zero count keeps the badge.
    @Test
    public void newEventCountIsAskedForAtMostEveryTwoMinutes() throws Exception {
        JsonObject me = BrowseJobsTest.newMember("Automatic");
        // The fresh member has three Comment events, so the first count check should show a badge
        // of 3.
        for (int i = 0; i < 3; i++) BrowseJobsTest.event(me, "Comment");
        ActivityController<PhotopiaMain> controller = Robolectric.buildActivity(PhotopiaMain.class).setup();
        PhotopiaMain main = controller.get();
        SignIn.as(main, BrowseJobsTest.handle(me), "pw");
        // The count check is driven by resume, so each pause/resume below asks for the count again
        // if enough time has passed.
        controller.pause().resume();
        Await.until("badge 3", () -> "3".equals(BrowseJobsTest.badge(main)));

        // A fourth event is added right after the last check; the resume inside two minutes must
        // not fetch it, so the badge stays 3 after a one-second settle.
        BrowseJobsTest.event(me, "Comment");
        controller.pause().resume();
        Await.settle(1000);
        assertEquals("3", BrowseJobsTest.badge(main));

        // The last check time is moved back 121000 ms, which is two minutes and one second, just
        // past the limit, so this resume fetches the count of 4.
        Prefs.saveLastEventCountCheck(System.currentTimeMillis() - 121000);
        controller.pause().resume();
        Await.until("badge 4", () -> "4".equals(BrowseJobsTest.badge(main)));

        // The store is locked because the server thread reads the member while the test writes it.
        synchronized (ReplacementServer.store()) {
            // A cleared-at time just after now makes the server report zero new events; the badge
            // must still read 4, because a zero count leaves it unchanged.
            me.addProperty("_EventsClearedAt", System.currentTimeMillis() + 1);
        }
        Prefs.saveLastEventCountCheck(System.currentTimeMillis() - 121000);
        controller.pause().resume();
        Await.settle(1000);
        assertEquals("4", BrowseJobsTest.badge(main));
    }

    // A stored Contest state with no contest running falls back to Featured.
    @Test
    public void contestStateWithoutAContestFallsBackToFeatured() throws Exception {
        JsonObject contest = ReplacementServer.store().contests.get(0);
        synchronized (ReplacementServer.store()) {
            // Marking contest 0 inactive means a stored Contest state has no running contest to
            // show.
            contest.addProperty("IsActive", false);
        }
        try {
            Prefs.saveLastShowStateSelected("Contest");
            PhotopiaMain main = BrowseJobsTest.launch();
            Await.until("featured feed", () -> BrowseJobsTest.content(main) instanceof PhotopiaFeaturedFragment && BrowseJobsTest.cards(main) > 1);
            assertEquals(PhotopiaMain.ShowState.Featured, main.getShowState());
            assertEquals("Featured", Prefs.getLastShowStateSelected());
            // The fallback must also record that no contest is in progress, as well as storing
            // Featured as the last state.
            assertEquals(false, Prefs.isContestInProgress());
        } finally {
            synchronized (ReplacementServer.store()) {
                // The contest is reactivated under the store lock so later tests see it running
                // again.
                contest.addProperty("IsActive", true);
            }
        }
    }
}
