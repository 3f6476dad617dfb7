/*
 * Runs three flows on the photo detail screen against the stub server: commenting while signed
 * out, commenting as a member without a last name, and ordering a print of a post made for member
 * 9. send() taps the comment area, types and presses send. The post's comment count, taken from
 * the server before and after, shows whether anything was posted. Setup erases the credentials, so
 * each test starts signed out.
 */
package com.calvero.voyage.ui.fragment;

import static com.calvero.voyage.jobs.DetailJobsTest.commentsOn;
import static com.calvero.voyage.jobs.DetailJobsTest.launch;
import static com.calvero.voyage.jobs.DetailJobsTest.launchIntent;
import static com.calvero.voyage.jobs.DetailJobsTest.newPost;
import static com.calvero.voyage.jobs.DetailJobsTest.opened;
import static com.calvero.voyage.jobs.DetailJobsTest.pick;
import static com.calvero.voyage.jobs.DetailJobsTest.tap;
import static com.calvero.voyage.jobs.DetailJobsTest.text;
import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.app.Fragment;
import android.view.View;
import android.widget.EditText;

import com.calvero.voyage.Await;
import com.calvero.voyage.SignIn;
import com.calvero.voyage.account.PhotopiaBlurLoginDialog;
import com.calvero.voyage.model.TripPost;
import com.calvero.voyage.photopia.R;
import com.calvero.voyage.photopia.ui.activity.PhotopiaMain;
import com.calvero.voyage.photopia.ui.activity.ViewProductActivity;
import com.calvero.voyage.store.Cart;
import com.calvero.voyage.store.Credentials;
import com.calvero.voyage.ui.Alert;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.math.BigDecimal;

import stubs.server.ReplacementServer;
import stubs.server.Store;

/** A comment needs a signed-in member with a first and last name; an order print of one's own photo is at cost. */
@RunWith(RobolectricTestRunner.class)
public class ViewProductFragmentTest {

    @Before
    public void setUp() {
        ReplacementServer.start();
        Credentials.eraseCredentials();
    }

    @Test
    public void commentSignedOutAsksToSignInAndSendsNothing() {
        // Opens the main activity on post 101's launch intent, and opened() returns the detail
        // activity it started.
        ViewProductActivity detail = opened(Robolectric.buildActivity(PhotopiaMain.class, launchIntent(101)).setup().get());
        int before = commentsOn(101).size();
        send(detail, "Hello there");

        // The sign-in prompt shown under the "dialog" tag must be a PhotopiaBlurLoginDialog, and
        // its title says that signing in is needed to comment.
        Await.until("the sign-in dialog", () -> detail.getFragmentManager().findFragmentByTag("dialog") instanceof PhotopiaBlurLoginDialog);
        Fragment dialog = detail.getFragmentManager().findFragmentByTag("dialog");
        assertEquals(detail.getString(R.string.signinToComment), dialog.getArguments().getString("title"));
        // An unchanged count shows the comment never reached the server.
        assertEquals(before, commentsOn(101).size());
    }

    @Test
    public void commentWithoutLastNameIsRefused() throws Exception {
        Store store = ReplacementServer.store();
        synchronized (store) {
            // Another member's record is deep-copied, so the new member's edits leave the original
            // untouched. It is changed and added while the store's monitor is held.
            JsonObject member = store.members.stream().filter(m -> m.get("Handle").getAsString().equals("chloe")).findFirst().get().deepCopy();
            member.addProperty("MemberID", 880901);
            member.addProperty("Handle", "nolastname");
            member.addProperty("Email", "");
            member.addProperty("Password", "secret0");
            // An empty last name is the only name difference the refusal below depends on.
            member.addProperty("LastName", "");
            store.members.add(member);
        }
        ActivityController<PhotopiaMain> main = Robolectric.buildActivity(PhotopiaMain.class).setup();
        SignIn.as(main.get(), "nolastname", "secret0");
        ViewProductActivity detail = launch(main, 101);
        int before = commentsOn(101).size();
        send(detail, "Hello there");

        Await.until("the alert", () -> detail.getFragmentManager().findFragmentByTag("alert") instanceof Alert);
        assertEquals(detail.getString(R.string.commentRequiresFirstLastName),
                detail.getFragmentManager().findFragmentByTag("alert").getArguments().getString("message"));
        // The refused comment is not posted either.
        assertEquals(before, commentsOn(101).size());
    }

    @Test
    public void orderPrintOfOwnPhotoIsAtWholesalePrice() throws Exception {
        // A new post for member 9. Clearing the cart next makes it hold only the line this test
        // adds.
        int pid = newPost(9, 1, 640, 480);
        Cart.clearCart();
        ActivityController<PhotopiaMain> main = Robolectric.buildActivity(PhotopiaMain.class).setup();
        SignIn.as(main.get(), "ava", "secret9");
        Activity detail = launch(main, pid);
        // The post is read back from the detail activity's "tripPost" extra, since the buying view
        // takes the whole post rather than its id.
        TripPost post = detail.getIntent().getParcelableExtra("tripPost");
        ViewProductActivity.showProductWholesaleBuyingView(detail, post);
        // showProductWholesaleBuyingView starts another activity, and opened() fetches it.
        ViewProductActivity orderPrint = opened(detail);
        tap(orderPrint.findViewById(R.id.BigImage));
        // The buy bar becomes visible only after the image tap. Picking a print before that would
        // act on a hidden bar.
        Await.until("the buying view", () -> orderPrint.findViewById(R.id.buy_bar).getVisibility() == View.VISIBLE);

        pick(orderPrint, "print", "Print 5x7");
        // The label and the cart line both expect 12.00.
        assertEquals("$12.00", text(orderPrint, R.id.price));
        orderPrint.findViewById(R.id.add_to_cart).performClick();
        // compareTo ignores scale. Index 0 is this test's line, because the cart was cleared.
        assertEquals(0, new BigDecimal("12.00").compareTo(Cart.getCart().get(0).getRetailPrice()));
    }

    private static void send(Activity detail, String message) {
        // The comment area is tapped before typing, the same order a user follows.
        detail.findViewById(R.id.commentLayout).performClick();
        ((EditText) detail.findViewById(R.id.chatInput)).setText(message);
        detail.findViewById(R.id.send).performClick();
    }
}
