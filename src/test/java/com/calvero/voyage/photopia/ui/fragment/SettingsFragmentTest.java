/*
 * Checks the settings list of the main screen for a signed-in member. Each row is clicked in turn,
 * and the test checks both the stored preference and the notification value the server receives
 * for that member. The settings helper finds the fragment in the content frame, and awaitSent
 * polls the member's server record until the expected value arrives.
 */
package com.calvero.voyage.photopia.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Fragment;
import android.support.design.widget.NavigationView;
import android.widget.ListView;

import com.calvero.voyage.Await;
import com.calvero.voyage.SignIn;
import com.calvero.voyage.photopia.R;
import com.calvero.voyage.photopia.ui.activity.PhotopiaMain;
import com.calvero.voyage.store.Prefs;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubs.server.ReplacementServer;

@RunWith(RobolectricTestRunner.class)
public class SettingsFragmentTest {

    /** Each switch sends the value for both switches: 32767 all, 32765 without sound, 0 off. */
    @Test
    public void notificationSwitchesSendTheirValue() throws Exception {
        ReplacementServer.start();
        PhotopiaMain main = Robolectric.buildActivity(PhotopiaMain.class).setup().get();
        SignIn.as(main, "chloe", "secret15");
        ((NavigationView) main.findViewById(R.id.navigation_view)).getMenu().performIdentifierAction(R.id.settings, 0);
        // The wait covers both the fragment being placed and its view being created, since the
        // list is read from that view.
        Await.until("settings", () -> settings(main) != null && settings(main).getView() != null);
        ListView list = (ListView) settings(main).getView().findViewById(android.R.id.list);
        // Member 15 is chloe's record in the store, and the server writes the sent value onto it.
        JsonObject chloe = ReplacementServer.store().members.stream().filter(m -> m.get("MemberID").getAsInt() == 15).findFirst().get();

        // Row 1 turns the sound off while notifications stay on, so 32765 is sent.
        shadowOf(list).performItemClick(1);
        assertFalse(Prefs.useNotificationsSound());
        awaitSent(chloe, 32765);

        shadowOf(list).performItemClick(0);
        assertFalse(Prefs.useNotifications());
        // With notifications off, the sound switch is disabled as well as 0 being sent.
        assertFalse(settings(main).findPreference("notificationsSound").isEnabled());
        awaitSent(chloe, 0);

        // Back on, the stored sound choice decides, and the sound switch can be used again.
        shadowOf(list).performItemClick(0);
        awaitSent(chloe, 32765);
        assertTrue(settings(main).findPreference("notificationsSound").isEnabled());
        shadowOf(list).performItemClick(1);
        assertTrue(Prefs.useNotificationsSound());
        awaitSent(chloe, 32767);

        // The photo wizard switch is only stored.
        shadowOf(list).performItemClick(2);
        // Row 2 changes only the stored preference; no send is awaited.
        assertFalse(Prefs.usePhotoWizard());
    }

    /**
     * Returns null whenever the content frame holds some other fragment, so the caller's wait
     * keeps polling.
     */
    private static SettingsFragment settings(PhotopiaMain main) {
        Fragment f = main.getFragmentManager().findFragmentById(R.id.content_frame);
        return f instanceof SettingsFragment ? (SettingsFragment) f : null;
    }

    private static void awaitSent(JsonObject member, int value) {
        // The label includes the value so a timeout names what was expected.
        Await.until("unot/" + value, () -> member.has("_Notifications") && member.get("_Notifications").getAsInt() == value);
    }
}
