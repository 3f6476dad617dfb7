/*
 * Checks which navigation drawer items a signed-in member sees. The test signs in, runs a
 * pause/resume cycle, and then reads the drawer menu: Orders must be visible and Submissions
 * hidden.
 */
package com.calvero.voyage.photopia.ui.activity;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.support.design.widget.NavigationView;
import android.view.Menu;

import com.calvero.voyage.R;
import com.calvero.voyage.SignIn;
import com.calvero.voyage.store.Credentials;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import stubs.server.ReplacementServer;

/** The drawer: Submissions for member 9 only. */
@RunWith(RobolectricTestRunner.class)
public class BasePhotopiaActivityTest {
    @Before
    public void setUp() {
        // The stub server is started before each test, so the app's calls reach the in-memory
        // store rather than a network.
        ReplacementServer.start();
        // Stored credentials are erased so each test starts signed out and signs in explicitly.
        Credentials.eraseCredentials();
    }

    @Test
    public void otherMembersGetNoSubmissions() throws Exception {
        ActivityController<PhotopiaMain> controller = Robolectric.buildActivity(PhotopiaMain.class).setup();
        SignIn.as(controller.get(), "ben", "secret12");
        controller.pause().resume(); // as on coming back from the Account screen, where members sign in
        // The menu is read only after resume, because the drawer items are checked once the
        // sign-in has been picked up on resume.
        Menu drawer = ((NavigationView) controller.get().findViewById(R.id.navigation_view)).getMenu();
        assertTrue(drawer.findItem(R.id.orders).isVisible());
        assertFalse(drawer.findItem(R.id.submissions).isVisible());
    }
}
