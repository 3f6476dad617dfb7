/*
 * Each test starts the replacement server, builds PhotopiaMain, erases the stored credentials and
 * asks the activity to log in, which adds the dialog under the tag "dialog". The tests then fill
 * its fields and click its buttons. Results are read from EditText errors, from the message
 * argument of the fragment tagged "alert", and from Credentials together with the cancelled flag
 * that the callback sets.
 */
package com.calvero.voyage.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.DialogFragment;
import android.app.Fragment;
import android.widget.EditText;

import com.calvero.voyage.Await;
import com.calvero.voyage.R;
import com.calvero.voyage.photopia.ui.activity.PhotopiaMain;
import com.calvero.voyage.store.Credentials;
import com.calvero.voyage.task.TaskListenerAdapter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubs.server.ReplacementServer;

/** The login dialog's rules: field checks, a refused password, and the Google and Facebook buttons. */
@RunWith(RobolectricTestRunner.class)
public class BlurLoginDialogTest {
    private PhotopiaMain main;
    private Fragment dialog;
    private boolean cancelled;

    @Before
    public void openDialog() throws Exception {
        ReplacementServer.start();
        main = Robolectric.buildActivity(PhotopiaMain.class).setup().get();
        // Erased so that the hasCredentials checks see only what this test's own sign-in stores.
        Credentials.eraseCredentials();
        main.loginWithCallback("Sign in", new TaskListenerAdapter() {
            @Override
            public void cancelled() {
                cancelled = true;
            }
        });
        // The dialog's fragment transaction commits on the main looper, so the looper runs until
        // the tag resolves.
        Await.until("login dialog", () -> main.getFragmentManager().findFragmentByTag("dialog") != null);
        dialog = main.getFragmentManager().findFragmentByTag("dialog");
    }

    @Test
    public void emptyFieldsAreCaughtTogetherAndNothingIsSent() {
        field(R.id.Username).setText("");
        // A password made only of spaces counts as empty, so one click sets both required errors
        // at once.
        field(R.id.Password).setText("   ");
        dialog.getView().findViewById(R.id.login).performClick();
        // This is a fixed settle rather than until, because the expected outcome is that nothing
        // arrives: no alert, and the dialog still added.
        Await.settle(300);
        assertEquals(main.getString(R.string.user_name_required), String.valueOf(field(R.id.Username).getError()));
        assertEquals(main.getString(R.string.password_required), String.valueOf(field(R.id.Password).getError()));
        assertNull(main.getFragmentManager().findFragmentByTag("alert"));
        assertTrue(dialog.isAdded());
    }

    @Test
    public void wrongPasswordIsRefusedWithTheAppsMessage() {
        field(R.id.Username).setText("ben");
        field(R.id.Password).setText("secret13");
        dialog.getView().findViewById(R.id.login).performClick();
        // The server's refusal shows as an alert whose message is the app's InvalidLogin string,
        // and it also fires the callback's cancelled().
        Await.until("refusal", () -> alert() != null);
        assertEquals(main.getString(R.string.InvalidLogin), alert());
        assertTrue(cancelled);
        assertFalse(Credentials.hasCredentials());
    }

    @Test
    public void googleAndFacebookEndNotSignedIn() {
        dialog.getView().findViewById(R.id.GoogleLogin).performClick();
        Await.until("Google refusal", () -> alert() != null);
        assertTrue(dialog.getView().findViewById(R.id.GoogleLogin).isEnabled());
        ((DialogFragment) main.getFragmentManager().findFragmentByTag("alert")).dismiss();
        // The dismissal is a transaction. Running it now removes the first "alert", so the next
        // wait sees only the second button's alert.
        main.getFragmentManager().executePendingTransactions();

        dialog.getView().findViewById(R.id.login_button).performClick();
        Await.until("Facebook refusal", () -> alert() != null);
        assertTrue(alert().startsWith("Not signed in"));
        assertFalse(Credentials.hasCredentials());
    }

    private EditText field(int id) {
        return dialog.getView().findViewById(id);
    }

    /**
     * Returns null while no "alert" fragment exists, so Await.until can poll it as a condition.
     */
    private String alert() {
        Fragment alert = main.getFragmentManager().findFragmentByTag("alert");
        return alert == null ? null : alert.getArguments().getString("message");
    }
}
