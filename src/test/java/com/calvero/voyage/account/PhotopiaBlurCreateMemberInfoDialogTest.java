/*
 * Stores a member with id 12 as the signed-in member, then opens the second sign-up dialog through
 * PhotopiaBlurCreateMemberInfoDialog.instance() and works it by clicks. The results are read from
 * the visibility of the photo error and photo prompt views, from the FirstName error, from the
 * stored member, and from a local broadcast whose action BaseAppCompatActivity supplies.
 */
package com.calvero.voyage.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Fragment;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.EditText;

import com.calvero.voyage.Await;
import com.calvero.voyage.R;
import com.calvero.voyage.model.Member;
import com.calvero.voyage.photopia.ui.activity.PhotopiaMain;
import com.calvero.voyage.store.Credentials;
import com.calvero.voyage.ui.activity.BaseAppCompatActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubs.server.ReplacementServer;

/** The second sign-up step's rules: a photo and a first name are required, and it may be skipped. */
@RunWith(RobolectricTestRunner.class)
public class PhotopiaBlurCreateMemberInfoDialogTest {
    private PhotopiaMain main;
    private Fragment dialog;

    @Before
    public void openDialog() throws Exception {
        ReplacementServer.start();
        main = Robolectric.buildActivity(PhotopiaMain.class).setup().get();
        Member member = new Member();
        member.MemberID = 12;
        member.FirstName = "Ben";
        // The stored first name is the baseline: after the refused update it must still read the
        // same.
        Credentials.saveCredentials("ben", member);
        PhotopiaBlurCreateMemberInfoDialog.instance().showDialog(main, false);
        Await.until("info dialog", () -> main.getFragmentManager().findFragmentByTag("dialog") != null);
        dialog = main.getFragmentManager().findFragmentByTag("dialog");
    }

    @Test
    public void photoThenFirstNameAreRequired() {
        field(R.id.FirstName).setText("Bert");
        // A first name with no photo fails the photo rule. The error view shows and the chooser
        // prompt is hidden.
        click(R.id.update);
        assertEquals(View.VISIBLE, dialog.getView().findViewById(R.id.chooseProfilePhotoError).getVisibility());
        assertEquals(View.GONE, dialog.getView().findViewById(R.id.chooseProfilePhoto).getVisibility());

        // Calls the dialog's result handler directly, with request code 10001, RESULT_OK and an
        // image URI. The checks that follow show this satisfies the photo rule.
        dialog.onActivityResult(10001, Activity.RESULT_OK, new Intent().setData(Uri.parse("file:///sdcard/me.jpg")));
        // A single space counts as no first name, so once the photo rule passes the name error
        // shows.
        field(R.id.FirstName).setText(" ");
        click(R.id.update);
        assertEquals(View.GONE, dialog.getView().findViewById(R.id.chooseProfilePhotoError).getVisibility());
        assertEquals(main.getString(R.string.first_name_required), String.valueOf(field(R.id.FirstName).getError()));
        assertEquals("Ben", Credentials.getMember().FirstName);
        assertTrue(dialog.isAdded());
    }

    @Test
    public void skipForNowClosesAndSendsSaveReady() {
        final boolean[] saveReady = new boolean[1];
        // Registered before the click, so a broadcast sent by the skip is caught.
        LocalBroadcastManager.getInstance(main).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                saveReady[0] = true;
            }
        }, new IntentFilter(BaseAppCompatActivity.getSaveReadyIntentAction()));
        click(R.id.skipForNow);
        // Polled with until, because a local broadcast is delivered only when the main looper
        // runs.
        Await.until("save ready", () -> saveReady[0]);
        assertFalse(dialog.isAdded());
    }

    private void click(int id) {
        dialog.getView().findViewById(id).performClick();
        // ButterKnife lets the next click through once the main looper has run.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private EditText field(int id) {
        return dialog.getView().findViewById(id);
    }
}
