/*
 * Runs account flows end to end against the replacement server. Each test builds PhotopiaMain
 * through its controller, then drives dialogs, the drawer, the account activity or the login
 * activity by typing into EditTexts and clicking views. Outcomes are checked in Credentials, in
 * the server's Store members and tokens, and on screen. The helpers wait for a dialog of a given
 * class under the tag "dialog", make members through CreateMemberAsyncComm, and write a small JPEG
 * for the photo picker.
 */
package com.calvero.voyage.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.DialogFragment;
import android.app.Fragment;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.support.design.widget.NavigationView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.calvero.voyage.Await;
import com.calvero.voyage.R;
import com.calvero.voyage.SignIn;
import com.calvero.voyage.account.CreateMemberFragment;
import com.calvero.voyage.account.Login;
import com.calvero.voyage.account.PhotopiaBlurCreateMemberDialog;
import com.calvero.voyage.account.PhotopiaBlurCreateMemberInfoDialog;
import com.calvero.voyage.account.PhotopiaBlurLoginDialog;
import com.calvero.voyage.model.Member;
import com.calvero.voyage.photopia.account.PhotopiaAccountFragment;
import com.calvero.voyage.photopia.ui.activity.PhotopiaAccountActivity;
import com.calvero.voyage.photopia.ui.activity.PhotopiaMain;
import com.calvero.voyage.store.Credentials;
import com.calvero.voyage.store.Prefs;
import com.calvero.voyage.store.Post;
import com.calvero.voyage.task.CreateMemberAsyncComm;
import com.calvero.voyage.task.TaskListenerAdapter;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;

import stubs.server.ReplacementServer;
import stubs.server.Store;

@RunWith(RobolectricTestRunner.class)
public class AccountJobsTest {
    /**
     * Kept so that a test can pause, stop, restart and resume the same activity later.
     */
    private ActivityController<PhotopiaMain> controller;
    private PhotopiaMain main;

    @Before
    public void start() throws Exception {
        ReplacementServer.start();
        controller = Robolectric.buildActivity(PhotopiaMain.class).setup();
        main = controller.get();
    }

    /** A job that needs a member opens the login dialog; name and password sign ben in. */
    @Test
    public void signsInFromTheLoginDialog() {
        final boolean[] done = new boolean[1];
        main.loginWithCallback("Sign in to favourite", new TaskListenerAdapter() {
            @Override
            public void completed(Object result) {
                // Await polls this flag, so the wait ends only when the login job reports
                // completed.
                done[0] = true;
            }
        });
        DialogFragment dialog = dialog(PhotopiaBlurLoginDialog.class);
        type(dialog, R.id.Username, "ben");
        type(dialog, R.id.Password, "secret12");
        click(dialog, R.id.login);
        Await.until("sign-in", () -> done[0]);
        // Signing in as the seeded member stores id 12, the user name and a non-empty
        // authorization. Afterwards the stored favourites include a post with property 101.
        assertEquals(12, Credentials.memberID());
        assertEquals("ben", Credentials.username());
        assertTrue(Credentials.authorization().length() > 0);
        assertTrue(Post.getFavorites().stream().anyMatch(post -> post.getPropertyID() == 101));
    }

    /** "Create user" in the login dialog, then picture, name and bio; the new member is signed in. */
    @Test
    public void createsAnAccount() throws Exception {
        // The nanoTime remainder gives a suffix from 0 to 99999 that varies the handle between
        // runs against the shared store; for example 123456789 gives erin56789.
        String handle = "erin" + System.nanoTime() % 100000;
        // A null title and a listener that ignores results are enough here, since only the dialog
        // is needed.
        main.loginWithCallback(null, new TaskListenerAdapter());
        click(dialog(PhotopiaBlurLoginDialog.class), R.id.CreateUserScreen);
        DialogFragment create = dialog(PhotopiaBlurCreateMemberDialog.class);
        type(create, R.id.Username, handle);
        type(create, R.id.Email, "erin@mail.example");
        type(create, R.id.Password, "secret33");
        type(create, R.id.ConfirmPassword, "secret33");
        // A successful register replaces the create dialog with the info dialog under the same
        // tag, which dialog() tells apart by class.
        click(create, R.id.register);
        DialogFragment info = dialog(PhotopiaBlurCreateMemberInfoDialog.class);
        // Granted before the tap, which is then expected to start an activity for result.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        click(info, R.id.ImageTapperLayout);
        Intent picker = shadowOf(main).getNextStartedActivityForResult().intent;
        // Answers that request with the file URI of the JPEG that picture() writes.
        shadowOf(main).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture())));
        type(info, R.id.FirstName, "Erin");
        type(info, R.id.LastName, "Ames");
        type(info, R.id.Description, "Coasts");
        click(info, R.id.update);
        // The stored member's first name changes once the update completes, and waiting for it
        // orders the checks that follow.
        Await.until("profile", () -> "Erin".equals(Credentials.getMember().FirstName));
        assertEquals(handle, Credentials.username());
        Store store = ReplacementServer.store();
        // The server's copy is polled separately until the member has both a Description and an
        // _Avatar.
        Await.until("the server's profile", () -> {
            synchronized (store) {
                return store.members.stream().anyMatch(m -> m.get("MemberID").getAsInt() == Credentials.memberID()
                        && m.has("Description") && m.has("_Avatar"));
            }
        });
        JsonObject member;
        synchronized (store) {
            member = store.members.stream()
                    .filter(m -> m.get("MemberID").getAsInt() == Credentials.memberID()).findFirst().get();
        }
        assertEquals(handle, member.get("Handle").getAsString());
        assertEquals("Coasts", member.get("Description").getAsString());
        // The picked JPEG replaced the PNG the server gives a new member.
        assertTrue(member.get("_Avatar").getAsString().endsWith(".jpg"));
    }

    /** The drawer's Account screen shows the member, edits the profile and signs out; the member signs in again. */
    @Test
    public void accountScreenEditsAndSignsOut() throws Exception {
        String handle = "fay" + System.nanoTime() % 100000;
        // A fresh member, so that this test's sign-out and profile edits leave the seeded member
        // untouched.
        int id = newMember(handle, "secret44");
        NavigationView drawer = main.findViewById(R.id.navigation_view);
        drawer.getMenu().performIdentifierAction(R.id.account, 0);
        // Started activities are only recorded, so the account activity is built by hand from the
        // intent that the drawer item started.
        PhotopiaAccountActivity account = Robolectric.buildActivity(PhotopiaAccountActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        Fragment screen = account.getFragmentManager().findFragmentById(R.id.content_frame);
        assertEquals(handle, text(screen.getView(), R.id.UserName));

        assertTrue(shadowOf(account).clickMenuItem(R.id.action_edit));
        // The edit menu item swaps the content fragment through a transaction, so the looper runs
        // until CreateMemberFragment is in place.
        Await.until("edit form", () -> account.getFragmentManager().findFragmentById(R.id.content_frame) instanceof CreateMemberFragment);
        Fragment edit = account.getFragmentManager().findFragmentById(R.id.content_frame);
        type(edit, R.id.FirstName, "Fay");
        type(edit, R.id.LastName, "Noor");
        assertTrue(shadowOf(account).clickMenuItem(R.id.action_update));
        // A saved update brings back PhotopiaAccountFragment. The new name then shows in the
        // stored member, in the server's record, and in the main drawer header as first and last
        // name joined by a space.
        Await.until("profile saved", () -> account.getFragmentManager().findFragmentById(R.id.content_frame) instanceof PhotopiaAccountFragment);
        assertEquals("Fay", Credentials.getMember().FirstName);
        assertEquals("Fay", ReplacementServer.store().members.stream()
                .filter(m -> m.get("MemberID").getAsInt() == id).findFirst().get().get("FirstName").getAsString());
        assertEquals("Fay Noor", text(drawer.getHeaderView(0), R.id.UserName));

        // Looked up again, because the fragment found earlier was replaced during the edit.
        screen = account.getFragmentManager().findFragmentById(R.id.content_frame);
        click(screen, R.id.LogOut);
        Await.until("signed out", () -> !Credentials.hasCredentials());
        assertEquals(0, Credentials.memberID());
        // Signing out clears the local id to 0 and removes every token the server held for this
        // member.
        assertFalse(ReplacementServer.store().tokens.containsValue(id));

        // Signing back in with the same password restores the same member id.
        SignIn.as(main, handle, "secret44");
        assertEquals(id, Credentials.memberID());
    }

    /**
     * A request answered 401 opens the full-screen login; signing in there finishes it with RESULT_OK.
     * The status checks of a later resume, answered 401, open it again.
     */
    @Test
    public void signsInAgainAfter401() throws Exception {
        String handle = "gus" + System.nanoTime() % 100000;
        int id = newMember(handle, "secret55");
        // With its tokens gone from the server, the member's next authorized request is answered
        // 401.
        ReplacementServer.store().tokens.values().removeIf(v -> v == id);
        NavigationView drawer = main.findViewById(R.id.navigation_view);
        drawer.getMenu().performIdentifierAction(R.id.orders, 0);
        Await.until("login screen", () -> shadowOf(main).peekNextStartedActivityForResult() != null);
        ShadowActivity.IntentForResult started = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(Login.class.getName(), started.intent.getComponent().getClassName());
        // The Login activity is started for result with request code 10000, and the local
        // credentials have already been cleared.
        assertEquals(10000, started.requestCode);
        assertFalse(Credentials.hasCredentials());

        // Built from the captured intent, because a started activity is only recorded and not
        // launched.
        Login login = Robolectric.buildActivity(Login.class, started.intent).setup().get();
        Fragment form = login.getFragmentManager().findFragmentById(R.id.content_frame);
        type(form, R.id.Username, handle);
        type(form, R.id.Password, "secret55");
        click(form, R.id.login);
        Await.until("login finished", login::isFinishing);
        // A successful sign-in finishes Login with RESULT_OK and stores the same member id.
        assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
        assertEquals(id, Credentials.memberID());

        // The tokens are removed again and the last event-count check is reset to 0. Then pause,
        // stop, restart and resume run the resume's status checks, which meet the 401 and start
        // Login once more.
        ReplacementServer.store().tokens.values().removeIf(v -> v == id);
        Prefs.saveLastEventCountCheck(0);
        controller.pause().stop();
        controller.restart().resume();
        Await.until("login screen again", () -> shadowOf(main).peekNextStartedActivityForResult() != null);
        assertEquals(Login.class.getName(), shadowOf(main).getNextStartedActivityForResult().intent.getComponent().getClassName());
    }

    /** A member of one's own, created and signed in through the app's create-member call. */
    private static int newMember(String handle, String password) {
        Member member = new Member();
        member.Email = handle + "@mail.example";
        final Object[] result = new Object[1];
        new CreateMemberAsyncComm(member, handle, password, new TaskListenerAdapter() {
            @Override
            public void completed(Object data) {
                result[0] = data;
            }
        }).execute();
        Await.until("new member " + handle, () -> result[0] != null);
        // completed receives the created Member, and its MemberID is the new member's id.
        return ((Member) result[0]).MemberID;
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /**
     * Writes a 40×40 bitmap as a JPEG at quality 90 into the app's cache directory. This is the
     * file the picker result points to.
     */
    private File picture() throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "me.jpg");
        Bitmap bitmap = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return file;
    }

    /**
     * Polls until the fragment tagged "dialog" is of the wanted class and already has a view. The
     * tag is reused between steps, and fields cannot be typed into before the view exists.
     */
    private DialogFragment dialog(Class<? extends DialogFragment> type) {
        Await.until(type.getSimpleName(), () -> {
            Fragment f = main.getFragmentManager().findFragmentByTag("dialog");
            return type.isInstance(f) && f.getView() != null;
        });
        return (DialogFragment) main.getFragmentManager().findFragmentByTag("dialog");
    }

    private static void type(Fragment fragment, int id, String text) {
        ((EditText) fragment.getView().findViewById(id)).setText(text);
    }

    private static void click(Fragment fragment, int id) {
        View view = fragment.getView().findViewById(id);
        // performClick returns true only when a click listener ran, so this also fails for a view
        // with nothing attached.
        assertTrue(view.performClick());
    }
}
