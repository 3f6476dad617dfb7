/*
 * Drives the photo wizard's pages inside a real WizardActivity built from the intent the main
 * screen records. The openWizard helper starts the wizard and waits for its first page, the
 * contest question. The tests then click through the pages and check which page index the pager
 * ends on. They check contest eligibility for a past winner, and that a post without an image or
 * with a blank caption never reaches the pending-post list.
 */
package com.calvero.voyage.photopia.ui.adapter;

import static com.calvero.voyage.jobs.PhotosJobsTest.fillCaption;
import static com.calvero.voyage.jobs.PhotosJobsTest.nextStarted;
import static com.calvero.voyage.jobs.PhotosJobsTest.page;
import static com.calvero.voyage.jobs.PhotosJobsTest.startSignedIn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;

import com.calvero.voyage.Await;
import com.calvero.voyage.jobs.PhotosJobsTest;
import com.calvero.voyage.photopia.R;
import com.calvero.voyage.photopia.ui.activity.PhotopiaMain;
import com.calvero.voyage.photopia.ui.activity.WizardActivity;
import com.calvero.voyage.store.Post;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.UUID;

import stubs.server.ReplacementServer;

@RunWith(RobolectricTestRunner.class)
public class WizardPagerAdapterTest {

    @Before
    public void setUp() {
        PhotosJobsTest.prepare();
    }

    // Contest eligibility: a past winner may not enter a contest closed to earlier winners, but may enter an open one.
    @Test
    public void pastWinnerIsRefusedOnlyByAContestClosedToWinners() throws Exception {
        // Picks the contest with ContestID 1 from the store; the test then toggles its
        // NoPreviousWinners flag.
        JsonObject water = ReplacementServer.store().contests.stream().filter(c -> c.get("ContestID").getAsInt() == 1).findFirst().get();
        PhotopiaMain main = startSignedIn("ava", "secret9");
        // The flag is set before the wizard opens, so the eligibility check on Enter Contest sees
        // it.
        water.addProperty("NoPreviousWinners", true);
        try {
            ViewPager closed = openWizard(main);
            page(closed, R.id.enterContest).findViewById(R.id.enterContest).performClick();
            Await.until("the refusal", () -> ShadowAlertDialog.getLatestAlertDialog() != null
                    && "Previous Photopia contest winners are not eligible for this contest"
                    .equals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString()));
            // A short settle lets any page change run after the dialog; the pager must still be on
            // page 0, the contest page.
            Await.settle(100);
            assertEquals(0, closed.getCurrentItem());
        } finally {
            // The flag is restored in finally because the contest lives in the shared store.
            water.addProperty("NoPreviousWinners", false);
        }

        // A second wizard opens on the now open contest, and the same member's click moves on to
        // page 1, the image page.
        ViewPager open = openWizard(main);
        page(open, R.id.enterContest).findViewById(R.id.enterContest).performClick();
        Await.until("the image page", () -> open.getCurrentItem() == 1);
    }

    // A photo needs an image and a caption: Next stays hidden for a blank caption, and saving without an image returns to the image page.
    @Test
    public void photoWithoutImageOrCaptionIsNotSaved() throws Exception {
        PhotopiaMain main = startSignedIn("chloe", "secret15");
        ViewPager pager = openWizard(main);
        // Choosing not to enter a contest skips the eligibility check and goes to the image page.
        page(pager, R.id.noEnterContest).findViewById(R.id.noEnterContest).performClick();
        Await.until("the image page", () -> pager.getCurrentItem() == 1);
        // With no image chosen yet, the Next button on the image page is hidden.
        assertEquals(View.GONE, page(pager, R.id.TapToChange).findViewById(R.id.next).getVisibility());

        // The test jumps straight to page 2, the caption page, without picking an image, to reach
        // the save path with no image.
        pager.setCurrentItem(2);
        Await.until("the caption page", () -> page(pager, R.id.Tags) != null);
        View captionPage = page(pager, R.id.Tags);
        ((EditText) captionPage.findViewById(R.id.Title)).setText("   ");
        assertEquals(View.GONE, captionPage.findViewById(R.id.next).getVisibility());
        String caption = "Lake " + UUID.randomUUID();
        fillCaption(pager, caption, "No picture");
        // A valid caption moves the pager on to page 4, the share page.
        Await.until("the share page", () -> pager.getCurrentItem() == 4);

        // Sharing with no image sends the member back to page 1 instead of finishing the wizard.
        page(pager, R.id.shareNow).findViewById(R.id.shareNow).performClick();
        Await.until("the image page again", () -> pager.getCurrentItem() == 1);
        assertFalse(((android.app.Activity) pager.getContext()).isFinishing());
        // No pending post carries the random caption, so nothing was queued for upload.
        assertTrue(Post.getPostToSync().stream().noneMatch(p -> caption.equals(p.getCaption())));
    }

    /**
     * Starts the wizard through its static starter and builds the activity from the intent the
     * main screen recorded. It waits until the contest page is attached, because pages are created
     * lazily by the pager.
     */
    private static ViewPager openWizard(PhotopiaMain main) {
        WizardActivity.startWizardActivity(main, 10003, 3);
        WizardActivity wizard = Robolectric.buildActivity(WizardActivity.class, nextStarted(main).intent).setup().get();
        ViewPager pager = wizard.findViewById(R.id.pagerWizard);
        Await.until("the contest page", () -> page(pager, R.id.enterContest) != null);
        return pager;
    }
}
