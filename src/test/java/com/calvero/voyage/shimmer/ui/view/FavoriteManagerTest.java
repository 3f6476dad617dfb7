/*
 * Checks the favourite heart on the photo detail screen, which is reached through the detail
 * helpers from a main screen. The tests cover three cases: a member's own photo, a signed-out
 * member tapping the heart, and a photo favourited before. The stub server's favourites list is
 * checked under the store lock.
 */
package com.calvero.voyage.shimmer.ui.view;

import static com.calvero.voyage.jobs.DetailJobsTest.launch;
import static com.calvero.voyage.jobs.DetailJobsTest.launchIntent;
import static com.calvero.voyage.jobs.DetailJobsTest.newPost;
import static com.calvero.voyage.jobs.DetailJobsTest.opened;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Fragment;
import android.view.View;
import android.widget.ImageView;

import com.calvero.voyage.Await;
import com.calvero.voyage.SignIn;
import com.calvero.voyage.account.PhotopiaBlurLoginDialog;
import com.calvero.voyage.photopia.R;
import com.calvero.voyage.photopia.ui.activity.PhotopiaMain;
import com.calvero.voyage.photopia.ui.activity.ViewProductActivity;
import com.calvero.voyage.store.Credentials;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import stubs.server.ReplacementServer;
import stubs.server.Store;

/** The heart on the photo screen: not on one's own photo, sign-in first, gold once given. */
@RunWith(RobolectricTestRunner.class)
public class FavoriteManagerTest {

    @Before
    public void setUp() {
        ReplacementServer.start();
        Credentials.eraseCredentials();
    }

    @Test
    public void ownPhotoOffersNoFavourite() throws Exception {
        ActivityController<PhotopiaMain> main = Robolectric.buildActivity(PhotopiaMain.class).setup();
        SignIn.as(main.get(), "ava", "secret9");
        // The test treats photo 101 as ava's own, so the heart and the count are shown but the
        // heart has no click listener.
        ViewProductActivity detail = launch(main, 101);

        View heart = detail.findViewById(R.id.favoriteLayout);
        assertEquals(View.VISIBLE, heart.getVisibility());
        assertFalse(heart.hasOnClickListeners());
        assertEquals(View.VISIBLE, detail.findViewById(R.id.favoriteCount).getVisibility());
    }

    @Test
    public void signedOutFavouriteAsksToSignInFirst() {
        int pid = newPost(9, 1, 640, 480);
        // The detail screen is reached from a launch intent while signed out, since setUp erased
        // credentials.
        ViewProductActivity detail = opened(Robolectric.buildActivity(PhotopiaMain.class, launchIntent(pid)).setup().get());
        detail.findViewById(R.id.favoriteLayout).performClick();

        Await.until("the sign-in dialog", () -> detail.getFragmentManager().findFragmentByTag("dialog") instanceof PhotopiaBlurLoginDialog);
        Fragment dialog = detail.getFragmentManager().findFragmentByTag("dialog");
        // The sign-in dialog must carry the favourite-specific title in its arguments.
        assertEquals(detail.getString(R.string.signinToFavorite), dialog.getArguments().getString("title"));
        Store store = ReplacementServer.store();
        // The favourites list is read under the store lock; no favourite may exist for the new
        // post before sign-in.
        synchronized (store) {
            assertFalse(store.favorites.stream().anyMatch(f -> f.get("PropertyID").getAsInt() == pid));
        }
    }

    @Test
    public void favouriteGivenBeforeShowsGoldAndDisabled() throws Exception {
        ActivityController<PhotopiaMain> main = Robolectric.buildActivity(PhotopiaMain.class).setup();
        SignIn.as(main.get(), "ben", "secret12");
        ViewProductActivity detail = launch(main, 101);

        View heart = detail.findViewById(R.id.favoriteLayout);
        // The heart is disabled once the lookup finds the earlier favourite, so the test waits for
        // that instead of a fixed time.
        Await.until("the favourite looked up", () -> !heart.isEnabled());
        // The drawable is compared by the resource it was created from, which must be the gold
        // heart.
        assertEquals(R.drawable.ic_favorite_gold_48dp,
                shadowOf(((ImageView) detail.findViewById(R.id.favoriteImage)).getDrawable()).getCreatedFromResId());
    }
}
