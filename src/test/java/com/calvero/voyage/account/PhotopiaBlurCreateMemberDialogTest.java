/*
 * Opens the first sign-up dialog directly through PhotopiaBlurCreateMemberDialog.instance(), with
 * the replacement server running and no stored credentials. fill then submits all four fields with
 * one click. The checks read the EditText errors, the register button's enabled state, and whether
 * an "alert" fragment appears.
 */
package com.calvero.voyage.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Fragment;
import android.os.Looper;
import android.widget.EditText;

import com.calvero.voyage.Await;
import com.calvero.voyage.R;
import com.calvero.voyage.photopia.ui.activity.PhotopiaMain;
import com.calvero.voyage.store.Credentials;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubs.server.ReplacementServer;

/** The first sign-up step's rules: its field checks and a user name the server already has. */
@RunWith(RobolectricTestRunner.class)
public class PhotopiaBlurCreateMemberDialogTest {
    private PhotopiaMain main;
    private Fragment dialog;

    @Before
    public void openDialog() throws Exception {
        ReplacementServer.start();
        main = Robolectric.buildActivity(PhotopiaMain.class).setup().get();
        Credentials.eraseCredentials();
        PhotopiaBlurCreateMemberDialog.instance().showDialog(main, false);
        Await.until("create dialog", () -> main.getFragmentManager().findFragmentByTag("dialog") != null);
        dialog = main.getFragmentManager().findFragmentByTag("dialog");
    }

    @Test
    public void fieldChecksShowEveryErrorAtOnce() {
        // One click with a one-letter name, an address with nothing after the @ and a three-letter
        // password sets an error on all three fields. Password shows the strength message rather
        // than the mismatch, even though abc and abd also differ.
        fill("a", "erin@", "abc", "abd");
        assertEquals(main.getString(R.string.ThumbFolioUsernameStrength), error(R.id.Username));
        assertEquals(main.getString(R.string.enterValidEmail), error(R.id.Email));
        assertEquals(main.getString(R.string.ThumbFolioPasswordStrength), error(R.id.Password));
        // The button stays enabled after failed checks, so the form can be submitted again.
        assertTrue(dialog.getView().findViewById(R.id.register).isEnabled());

        // Cleared by hand so that the null checks below prove the second submit set no error on
        // these fields.
        field(R.id.Username).setError(null);
        field(R.id.Email).setError(null);
        field(R.id.Password).setError(null);
        fill("erin-2", "erin@mail.example", "secret33", "secret34");
        // A valid name and address with eight-character passwords that differ in one digit leave
        // only the mismatch error, and it is shown on Password.
        assertEquals(main.getString(R.string.PasswordsMustMatch), error(R.id.Password));
        assertNull(error(R.id.Username));
        assertNull(error(R.id.Email));
    }

    @Test
    public void takenUserNameIsRefused() {
        // These values pass the local checks, so the request reaches the server, whose seed
        // already has this user name. The refusal opens an alert and leaves the dialog open, the
        // button enabled and nobody signed in.
        fill("ben", "ben2@mail.example", "secret66", "secret66");
        Await.until("refusal", () -> main.getFragmentManager().findFragmentByTag("alert") != null);
        assertTrue(dialog.getView().findViewById(R.id.register).isEnabled());
        assertTrue(dialog.isAdded());
        assertFalse(Credentials.hasCredentials());
    }

    private void fill(String user, String email, String password, String confirm) {
        field(R.id.Username).setText(user);
        field(R.id.Email).setText(email);
        field(R.id.Password).setText(password);
        field(R.id.ConfirmPassword).setText(confirm);
        dialog.getView().findViewById(R.id.register).performClick();
        // ButterKnife lets the next click through once the main looper has run.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private EditText field(int id) {
        return dialog.getView().findViewById(id);
    }

    /**
     * Converted to String because getError returns a CharSequence, which need not equal a String
     * with the same characters.
     */
    private String error(int id) {
        CharSequence error = field(id).getError();
        return error == null ? null : error.toString();
    }
}
