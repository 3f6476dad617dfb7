/*
 * Robolectric tests that drive the photo detail screen against the replacement server. They cover
 * swiping through a feed's photos and hiding the caption, posting a comment, favouriting, picking
 * prints and postcards into the cart at dollar, euro and promo prices. Each test seeds the
 * server's in-memory store through the public static helpers at the bottom, always inside a lock
 * on the store, and then starts PhotopiaMain. The helpers catch the ViewProductActivity that
 * PhotopiaMain starts, build it, and wait for its price before returning it. Touches are
 * synthesised as timed MotionEvents, so gesture and touch handling run as they would for a finger.
 */
package com.calvero.voyage.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.calvero.voyage.Await;
import com.calvero.voyage.SignIn;
import com.calvero.voyage.VoyageFragmentCallbackAdapter;
import com.calvero.voyage.model.TripPost;
import com.calvero.voyage.photopia.R;
import com.calvero.voyage.photopia.ui.activity.BasePhotopiaActivity;
import com.calvero.voyage.photopia.ui.activity.PhotopiaMain;
import com.calvero.voyage.photopia.ui.activity.ViewProductActivity;
import com.calvero.voyage.photopia.ui.fragment.BasePhotoScrollFragment;
import com.calvero.voyage.shimmer.ui.dialog.ViewProductHelpDialog;
import com.calvero.voyage.store.Cart;
import com.calvero.voyage.store.Credentials;
import com.calvero.voyage.store.Promo;
import com.calvero.voyage.task.GetPromosTask;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;

import stubs.server.ReplacementServer;
import stubs.server.Store;

/** View a photo, comment on it, favourite it, pick a product into the cart. */
@RunWith(RobolectricTestRunner.class)
public class DetailJobsTest {
    /**
     * Shared by newPost (property ids) and commentOnPhoto (message text) and never reset, so every
     * id and message made in one test run is distinct.
     */
    private static int nextId = 880000;

    @Before
    public void setUp() {
        // Runs before each test so the store the helpers lock and change is in place.
        ReplacementServer.start();
        // Each test starts signed out, and tests that need a member sign in explicitly.
        Credentials.eraseCredentials();
    }

    @Test
    public void viewPhotoFromFeedSwipesAndTogglesCaption() {
        PhotopiaMain main = Robolectric.buildActivity(PhotopiaMain.class).setup().get();
        main.setShowState(PhotopiaMain.ShowState.Recent);
        // The feed is ready only once the content frame holds a scroll fragment and the recursive
        // search finds a RecyclerView that already has a card; cards() returns null until then.
        Await.until("the feed", () -> main.getFragmentManager().findFragmentById(R.id.content_frame) instanceof BasePhotoScrollFragment
                && cards(main.findViewById(R.id.content_frame)) != null);
        // Clicking the first card makes PhotopiaMain start ViewProductActivity, which opened()
        // then builds.
        cards(main.findViewById(R.id.content_frame)).getChildAt(0).performClick();
        ViewProductActivity detail = opened(main);
        List<TripPost> posts = detail.getIntent().getParcelableArrayListExtra(ViewProductActivity.KEY_TRIP_POSTS);
        // More than two posts are needed so that next, back and wrap-around below land on three
        // different photos.
        assertTrue(posts.size() > 2);
        assertEquals(posts.get(0).PropertyID, shown(detail));

        // The help dialog is expected to be showing, under the tag "dialog", as soon as the screen
        // opens.
        assertTrue(detail.getFragmentManager().findFragmentByTag("dialog") instanceof ViewProductHelpDialog);
        BitmapDrawable image = (BitmapDrawable) ((ImageView) detail.findViewById(R.id.BigImage)).getDrawable();
        assertTrue(image.getBitmap().getWidth() > 200); // the full picture, not its 200 px thumbnail
        TextView title = detail.findViewById(R.id.Title);
        assertEquals(posts.get(0).getCaption(), title.getText().toString());
        // A vertical fling up (dy = -400) hides the caption and a fling down shows it again; the
        // photo stays the same.
        fling(detail, 0, -400);
        Await.until("the caption hidden", () -> title.getVisibility() == View.GONE);
        fling(detail, 0, 400);
        Await.until("the caption shown", () -> title.getVisibility() == View.VISIBLE);

        // A leftward fling (dx = -400) advances to posts[1] and a rightward one goes back to
        // posts[0].
        fling(detail, -400, 0);
        Await.until("the next photo", () -> shown(detail) == posts.get(1).PropertyID);
        fling(detail, 400, 0);
        Await.until("the first photo again", () -> shown(detail) == posts.get(0).PropertyID);
        // A rightward fling from the first photo wraps round to the last post in the list.
        fling(detail, 400, 0);
        Await.until("the last photo", () -> shown(detail) == posts.get(posts.size() - 1).PropertyID);
    }

    @Test
    public void commentOnPhoto() throws Exception {
        ActivityController<PhotopiaMain> main = Robolectric.buildActivity(PhotopiaMain.class).setup();
        // Comments need a signed-in member; commentOnPhoto checks below that the server stores
        // member 15 for this account.
        SignIn.as(main.get(), "chloe", "secret15");
        // Photo 101 is opened through the running launcher's new intent rather than from a fresh
        // activity.
        ViewProductActivity detail = launch(main, 101);
        detail.findViewById(R.id.commentLayout).performClick();
        RecyclerView chat = detail.findViewById(R.id.recycler_chat);
        // Waits for the comment list to load at least two existing comments, so "before" counts
        // the full thread.
        Await.until("the comments", () -> chat.getAdapter().getItemCount() >= 2);
        int before = chat.getAdapter().getItemCount();
        EditText input = detail.findViewById(R.id.chatInput);

        // Whitespace-only text must not be sent: the server's count for photo 101 has to stay
        // equal to what the list showed.
        input.setText("   ");
        detail.findViewById(R.id.send).performClick();
        assertEquals(before, commentsOn(101).size());

        // nextId makes the text unique, so the match against the list and the server cannot hit an
        // older comment.
        String message = "Soft light " + nextId++;
        input.setText(message);
        detail.findViewById(R.id.send).performClick();
        Await.until("the new comment", () -> chat.getAdapter().getItemCount() == before + 1);
        // Measuring and laying out the RecyclerView gives it child views to read; the new comment
        // is expected as the first child.
        chat.measure(0, 0);
        chat.layout(0, 0, 1080, 1920);
        assertTrue(((TextView) chat.getChildAt(0).findViewById(R.id.Description)).getText().toString().contains(message));
        // A successful send clears the input.
        assertEquals("", input.getText().toString());
        // The server appends comments, so the last stored one for photo 101 is the one just sent.
        JsonObject stored = commentsOn(101).get(commentsOn(101).size() - 1);
        assertEquals(message, stored.get("Message").getAsString());
        assertEquals(15, stored.get("MemberID").getAsInt());
    }

    @Test
    public void favouritePhoto() throws Exception {
        // Photo owned by member 9, so the signed-in member is favouriting someone else's photo.
        int pid = newPost(9, 1, 640, 480);
        // Member 21's favourite already exists, so the screen opens with a count of "1" and one
        // tap should make it "2".
        favouriteOf(21, pid);
        ActivityController<PhotopiaMain> main = Robolectric.buildActivity(PhotopiaMain.class).setup();
        SignIn.as(main.get(), "chloe", "secret15");
        ViewProductActivity detail = launch(main, pid);
        TextView count = detail.findViewById(R.id.favoriteCount);
        assertEquals("1", count.getText().toString());

        detail.findViewById(R.id.favoriteLayout).performClick();
        Await.until("the favourite counted", () -> "2".contentEquals(count.getText()));
        // After one favourite the button is disabled and its icon becomes the gold drawable.
        assertFalse(detail.findViewById(R.id.favoriteLayout).isEnabled());
        assertEquals(R.drawable.ic_favorite_gold_48dp,
                shadowOf(((ImageView) detail.findViewById(R.id.favoriteImage)).getDrawable()).getCreatedFromResId());
        Store store = ReplacementServer.store();
        // Locked like the helpers, because the server's threads change the same favourites list.
        synchronized (store) {
            assertTrue(store.favorites.stream().anyMatch(f -> f.get("MemberID").getAsInt() == 15 && f.get("PropertyID").getAsInt() == pid));
        }
    }

    @Test
    public void pickProductsIntoCart() {
        int pid = newPost(15, 1, 640, 480);
        synchronized (ReplacementServer.store()) { // a markup that a double does not hold exactly
            // Replaces the 0.25 markup newPost set, so the price checks below use a 0.35 markup.
            SocialJobsTest.post(pid).addProperty("Markup", 0.35);
        }
        // An empty cart makes the rows added here indexes 0, 1 and 2 of Cart.getCart().
        Cart.clearCart();
        // The launch intent goes straight to PhotopiaMain, which starts the detail screen for pid
        // on its own.
        ViewProductActivity detail = opened(Robolectric.buildActivity(PhotopiaMain.class, launchIntent(pid)).setup().get());
        // A tap in the middle of the big image brings up the buying view with its buy bar.
        tap(detail.findViewById(R.id.BigImage));
        Await.until("the buying view", () -> detail.findViewById(R.id.buy_bar).getVisibility() == View.VISIBLE);

        pick(detail, "print", "Print 11x14");
        assertEquals("$39.15", text(detail, R.id.price));
        detail.findViewById(R.id.add_to_cart).performClick();
        assertEquals("1", text(detail, R.id.cart_quantity));
        // Adding the same product with the same options again is refused with the alreadyInCart
        // toast, and the quantity stays at 1.
        detail.findViewById(R.id.add_to_cart).performClick();
        assertEquals(detail.getString(R.string.alreadyInCart), ShadowToast.getTextOfLatestToast());
        CheckBox borders = detail.findViewById(R.id.borders);
        // With borders checked, the same print counts as a different item, so it is added as a
        // second row.
        borders.setChecked(true);
        detail.findViewById(R.id.add_to_cart).performClick();
        assertEquals("2", text(detail, R.id.cart_quantity));
        // Unchecked again so the postcard row below carries no border.
        borders.setChecked(false);

        pick(detail, "postcard", "Postcard");
        detail.findViewById(R.id.add_to_cart).performClick();
        // A postcard asks for a message in a dialog; the wait covers the fragment, its Dialog and
        // the message field, which appear at different times.
        Await.until("the message dialog", () -> detail.getFragmentManager().findFragmentByTag("dialog") instanceof DialogFragment
                && ((DialogFragment) detail.getFragmentManager().findFragmentByTag("dialog")).getDialog() != null
                && ((DialogFragment) detail.getFragmentManager().findFragmentByTag("dialog")).getDialog().findViewById(R.id.message) != null);
        Dialog dialog = ((DialogFragment) detail.getFragmentManager().findFragmentByTag("dialog")).getDialog();
        dialog.findViewById(R.id.save).performClick();
        // Saving with no message keeps the dialog open and puts the postcardMessageRequired error
        // on the field.
        assertEquals(detail.getString(R.string.postcardMessageRequired), ((EditText) dialog.findViewById(R.id.message)).getError().toString());
        Await.settle(50);
        ((EditText) dialog.findViewById(R.id.message)).setText("Greetings from the lake");
        // With a message, saving adds the postcard as the third cart row.
        dialog.findViewById(R.id.save).performClick();

        assertEquals("3", text(detail, R.id.cart_quantity));
        List<Cart> rows = Cart.getCart();
        assertEquals(3, rows.size());
        assertEquals(pid, rows.get(0).getPropertyID());
        // compareTo ignores BigDecimal scale, so a stored 39.150 would still equal 39.15, where
        // equals would not.
        assertEquals(0, new BigDecimal("39.15").compareTo(rows.get(0).getRetailPrice()));
        assertTrue(rows.get(1).hasBorder());
        // The postcard row is expected to have product ID 4 and to carry the dialog's message.
        assertEquals(4, rows.get(2).getProductID());
        assertEquals("Greetings from the lake", rows.get(2).getMessage());
    }

    @Test
    @Config(qualifiers = "de-rDE")
    public void pickProductOutsideUsInEuros() {
        // A 2400 x 1800 picture for the metric-locale test, against the 640 x 480 pictures of the
        // other tests.
        int pid = newPost(15, 1, 2400, 1800);
        Cart.clearCart();
        ViewProductActivity detail = opened(Robolectric.buildActivity(PhotopiaMain.class, launchIntent(pid)).setup().get());
        tap(detail.findViewById(R.id.BigImage));
        Await.until("the buying view", () -> detail.findViewById(R.id.buy_bar).getVisibility() == View.VISIBLE);

        // 3.50 USD at 0.92 is 3.22 EUR, plus the photo's 25% markup
        pick(detail, "postcard", "Postcard");
        // 3.22 x 1.25 = 4.025, shown to two places with the German decimal comma as 4,02.
        assertEquals("€4,02", text(detail, R.id.price));
        // The metric print is picked by its centimetre name and added so its product can be
        // checked.
        pick(detail, "print", "Print 13x18 cm");
        detail.findViewById(R.id.add_to_cart).performClick();
        assertEquals(3, Cart.getCart().get(0).getProductID());
        // The product's ratio is long side over short side, 18 / 13 ≈ 1.3846, compared within
        // 1e-4.
        assertEquals(18f / 13f, Cart.getCart().get(0).getProduct().getRatio(), 1e-4f);
    }

    @Test
    public void discountedPhotoShowsTheRegularPrice() {
        int pid = newPost(15, 1, 640, 480);
        synchronized (ReplacementServer.store()) {
            // Links the photo to promo 1, whose data GetPromosTask loads below.
            SocialJobsTest.post(pid).addProperty("PromoID", 1);
        }
        PhotopiaMain main = Robolectric.buildActivity(PhotopiaMain.class, launchIntent(pid)).setup().get();
        new GetPromosTask(main, new VoyageFragmentCallbackAdapter()).execute(); // as the home screen's menu load does
        // The detail screen can show a regular price only after promo 1 is in Promo's cache.
        Await.until("the promo", () -> Promo.getPromo(1) != null);
        ViewProductActivity detail = opened(main);
        tap(detail.findViewById(R.id.BigImage));
        Await.until("the buying view", () -> detail.findViewById(R.id.buy_bar).getVisibility() == View.VISIBLE);

        pick(detail, "print", "Print 11x14");
        // With a promo, original_price shows the undiscounted price through the fmt_regular_price
        // format.
        assertEquals(String.format(detail.getString(R.string.fmt_regular_price), "$29.00"), text(detail, R.id.original_price));
    }

    // ---- helpers, shared with the rule tests of these screens

    /** A photo of the replacement server for one test: owner, product line and picture size; 25% markup. */
    public static int newPost(int memberId, int productLineId, int width, int height) {
        // Copies seeded post 104 with deepCopy so the seed stays unchanged, then overrides its id,
        // owner, caption, product line, markup, creation time and picture; findFirst().get()
        // throws if post 104 is missing.
        Store store = ReplacementServer.start();
        synchronized (store) {
            JsonObject post = store.posts.stream().filter(p -> p.get("PropertyID").getAsInt() == 104).findFirst().get().deepCopy();
            int pid = nextId++;
            post.addProperty("PropertyID", pid);
            post.addProperty("MemberID", memberId);
            post.addProperty("Caption", "Detail " + pid);
            post.addProperty("ProductLineID", productLineId);
            post.addProperty("Markup", 0.25);
            post.addProperty("_Created", 1500000000000L);
            post.addProperty("MainImage", "detail" + pid + ".jpg");
            post.addProperty("ImageWidth", width);
            post.addProperty("ImageHeight", height);
            // The picture is stored under a file name unique to pid, so the server serves a JPEG
            // of exactly the requested size for this post.
            store.images.put("detail" + pid + ".jpg", jpeg(width, height));
            store.posts.add(post);
            return pid;
        }
    }

    /**
     * Adds a favourite record for one member on one photo, locked like the other store changes.
     */
    public static void favouriteOf(int memberId, int pid) {
        Store store = ReplacementServer.store();
        synchronized (store) {
            JsonObject favourite = new JsonObject();
            favourite.addProperty("MemberID", memberId);
            favourite.addProperty("PropertyID", pid);
            store.favorites.add(favourite);
        }
    }

    /**
     * Copies the matching comments, in store order, into a new list while holding the lock, so
     * callers can read it after the server adds more.
     */
    public static List<JsonObject> commentsOn(int pid) {
        Store store = ReplacementServer.store();
        synchronized (store) {
            List<JsonObject> out = new ArrayList<>();
            store.comments.stream().filter(c -> c.get("PropertyID").getAsInt() == pid).forEach(out::add);
            return out;
        }
    }

    public static Intent launchIntent(int pid) {
        // Used both to start PhotopiaMain fresh and as a new intent for a running one.
        return new Intent(BasePhotopiaActivity.ACTION_LAUNCH_PHOTOPIA).putExtra(BasePhotopiaActivity.EXTRA_PROPERTY_ID, pid);
    }

    /** Hands the companion app's intent to the running launcher and opens the photo it starts. */
    public static ViewProductActivity launch(ActivityController<PhotopiaMain> main, int pid) {
        // ActivityController.newIntent hands the intent to the running PhotopiaMain as a new
        // intent rather than creating another activity.
        main.newIntent(launchIntent(pid));
        return opened(main.get());
    }

    /** Builds the ViewProductActivity the given activity started, once its photo and products show. */
    public static ViewProductActivity opened(Activity from) {
        // The one-element array lets the lambda keep the intent it polled; getNextStartedActivity
        // removes each intent it returns, so a start of another activity is dropped and polling
        // goes on.
        Intent[] started = new Intent[1];
        Await.until("the photo screen", () -> (started[0] = shadowOf(from).getNextStartedActivity()) != null
                && started[0].getComponent().getClassName().equals(ViewProductActivity.class.getName()));
        // Built with the exact intent PhotopiaMain started, so the screen gets the same extras as
        // in the app.
        ViewProductActivity detail = Robolectric.buildActivity(ViewProductActivity.class, started[0]).setup().get();
        // A non-empty price means the photo's products have loaded, which the callers' pick and
        // tap steps need.
        Await.until("the photo and its price", () -> detail.findViewById(R.id.price) != null && text(detail, R.id.price).length() > 0);
        return detail;
    }

    /** Shows the category's products and picks one, as a finger does. */
    public static void pick(Activity detail, String category, String product) {
        RecyclerView categories = detail.findViewById(R.id.recycler_categories);
        // Every category label whose text matches gets a down and an up 30 ms apart at (1, 1); the
        // loop does not stop at the first match.
        for (int i = 0; i < categories.getChildCount(); i++) {
            TextView label = categories.getChildAt(i).findViewById(R.id.product_name);
            if (category.contentEquals(label.getText())) {
                long t = SystemClock.uptimeMillis();
                label.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1, 1, 0));
                label.dispatchTouchEvent(MotionEvent.obtain(t, t + 30, MotionEvent.ACTION_UP, 1, 1, 0));
            }
        }
        // The product pane's first child is taken as the RecyclerView of the chosen category's
        // products.
        RecyclerView pane = (RecyclerView) ((ViewGroup) detail.findViewById(R.id.product_pane)).getChildAt(0);
        // Polls until a product row with the exact name is bound, clicks it and returns true to
        // end the wait; it returns false while the list is still empty or loading.
        Await.until("the " + category + " products", () -> {
            for (int i = 0; i < pane.getChildCount(); i++) {
                if (product.contentEquals(((TextView) pane.getChildAt(i).findViewById(R.id.product_name)).getText())) {
                    pane.getChildAt(i).performClick();
                    return true;
                }
            }
            return false;
        });
        // Picking a product shows its name in the description.
        assertEquals(product, text(detail, R.id.description));
    }

    public static String text(Activity activity, int id) {
        // Throws if the id is missing or is not a TextView.
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    public static void tap(View view) {
        // A down and an up 30 ms apart at (500, 500), a short tap in the view's coordinates.
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 500, 500, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 30, MotionEvent.ACTION_UP, 500, 500, 0));
    }

    private static void fling(Activity detail, float dx, float dy) {
        View[] image = new View[1];
        // After a swipe the content frame holds another fragment, so the big image is looked up
        // again and must have a drawable before it is touched.
        Await.until("the photo drawn", () -> (image[0] = detail.getFragmentManager().findFragmentById(R.id.content_frame).getView()
                .findViewById(R.id.BigImage)) != null && ((ImageView) image[0]).getDrawable() != null);
        View view = image[0];
        long t = SystemClock.uptimeMillis();
        // Moves in four even steps 10 ms apart and lifts at the full offset at 40 ms; for dx =
        // -400, x goes 400, 300, 200, 100 and the up is at 100.
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 500, 500, 0));
        for (int i = 1; i <= 4; i++) {
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + 10 * i, MotionEvent.ACTION_MOVE, 500 + dx * i / 4, 500 + dy * i / 4, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_UP, 500 + dx, 500 + dy, 0));
    }

    private static int shown(Activity detail) {
        // The photo on show is read from the "tripPost" argument of the fragment now in the
        // content frame.
        TripPost post = detail.getFragmentManager().findFragmentById(R.id.content_frame).getArguments().getParcelable("tripPost");
        return post.PropertyID;
    }

    /**
     * Depth-first search for the first RecyclerView that already has children; an empty one is
     * skipped, and null means none is found yet.
     */
    private static RecyclerView cards(View view) {
        if (view instanceof RecyclerView && ((RecyclerView) view).getChildCount() > 0) {
            return (RecyclerView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                RecyclerView found = cards(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static byte[] jpeg(int width, int height) {
        // A solid orange RGB image, so the served JPEG has exactly the given width and height.
        BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        java.awt.Graphics2D g = image.createGraphics();
        g.setColor(Color.ORANGE);
        g.fillRect(0, 0, width, height);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            ImageIO.write(image, "jpg", out);
        } catch (java.io.IOException e) {
            // An encoding failure fails the test at once instead of seeding a broken picture.
            throw new AssertionError(e);
        }
        return out.toByteArray();
    }
}
