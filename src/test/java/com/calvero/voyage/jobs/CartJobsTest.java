/*
 * Robolectric tests that drive the real cart, checkout, payment and order screens against a
 * ReplacementServer that is started before each test. The static Cart is cleared before and after
 * every test so that items never carry over between tests. The helpers chain together: addToCart
 * fetches a post and a product and adds them through VoyageCartManager. openCart taps the home
 * cart action and builds the CartActivity it starts, and checkout goes on from there through the
 * shipping form to the payment screen. pay and payPaid hand a PayPal result back to that screen,
 * and runService runs queued IntentServices by hand. The server's stored orders and posts are read
 * while holding the store's lock.
 */
package com.calvero.voyage.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.IntentService;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Email;
import android.provider.ContactsContract.CommonDataKinds.StructuredPostal;
import android.support.design.widget.NavigationView;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.calvero.voyage.Await;
import com.calvero.voyage.R;
import com.calvero.voyage.SignIn;
import com.calvero.voyage.VoyageFragmentCallbackAdapter;
import com.calvero.voyage.cart.BaseVoyagePaymentActivity;
import com.calvero.voyage.cart.VoyageCartManager;
import com.calvero.voyage.media.BitmapHandler;
import com.calvero.voyage.model.TripPost;
import com.calvero.voyage.photopia.cart.CartActivity;
import com.calvero.voyage.photopia.cart.PhotopiaPaymentActivity;
import com.calvero.voyage.photopia.ui.activity.PhotopiaMain;
import com.calvero.voyage.photopia.ui.fragment.PhotopiaViewProductFragment;
import com.calvero.voyage.service.PostUpdateService;
import com.calvero.voyage.service.SendOrderService;
import com.calvero.voyage.store.Cart;
import com.calvero.voyage.store.Order;
import com.calvero.voyage.store.Product;
import com.calvero.voyage.task.GetMyPhotosProductsTask;
import com.calvero.voyage.task.GetTripPostTask;
import com.google.gson.JsonObject;
import com.paypal.android.sdk.payments.PayPalPayment;
import com.paypal.android.sdk.payments.PaymentActivity;
import com.paypal.android.sdk.payments.PaymentConfirmation;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.math.BigDecimal;
import java.util.HashMap;
import java.util.Map;

import stubs.server.ReplacementServer;

/** The cart, checkout, sending the order, My orders and My sales. */
@RunWith(RobolectricTestRunner.class)
public class CartJobsTest {

    /**
     * Built fresh in startApp for each test; addToCart, product and openCart use it as their
     * context and as the screen that launches the cart.
     */
    private PhotopiaMain main;

    @Before
    public void startApp() {
        // The server is started before the activity is built, so it is already up for any request
        // the activity or its tasks make.
        ReplacementServer.start();
        main = Robolectric.buildActivity(PhotopiaMain.class).setup().get();
        // The cart is static, so it is cleared after main is built and each test starts with no
        // items.
        Cart.clearCart();
    }

    @After
    public void emptyCart() {
        // Clears again so that items left by a failed test don't leak into the next one.
        Cart.clearCart();
    }

    /** Items put in the cart as the product pane does; the cart opens an item, keeps quantities, deletes and totals. */
    @Test
    public void cartShowsItemsAndKeepsQuantitiesAndTotal() {
        // Two rows: post 104 with product 1 and post 101 with product 2, one of each.
        addToCart(104, 1);
        addToCart(101, 2);

        // This first cart is used only to check that tapping row 0 opens that item's product
        // fragment in the same activity.
        CartActivity first = openCart();
        ((ListView) first.findViewById(R.id.cart_list_view)).getChildAt(0).performClick();
        // The fragment change happens after the click, so it is polled rather than checked at
        // once.
        Await.until("the item's product screen", () -> first.getFragmentManager().findFragmentById(R.id.content_frame)
                instanceof PhotopiaViewProductFragment);

        // A second cart is opened from main; openCart pops main's next started intent, so this
        // gets a new instance.
        CartActivity cart = openCart();
        ListView list = cart.findViewById(R.id.cart_list_view);
        TextView total = cart.findViewById(R.id.cart_total);
        assertEquals(2, list.getChildCount());
        // The expected total is the static cart's own total, formatted the way the app formats it,
        // so the test never hard-codes the amount.
        assertEquals(money(new Cart().getCartTotal()), total.getText().toString());

        View row = list.getChildAt(0);
        // Up on row 0 raises its quantity from 1 to 2, both in the row's text and in the static
        // cart's first item.
        row.findViewById(R.id.up).performClick();
        assertEquals("2", text(row, R.id.quantity));
        assertEquals(2, Cart.getCart().get(0).getQuantity());
        assertEquals(money(new Cart().getCartTotal()), total.getText().toString());

        // Deletes the second row; the settle gives the list time to drop the row before the counts
        // are checked.
        list.getChildAt(1).findViewById(R.id.delete).performClick();
        Await.settle(100);
        assertEquals(1, Cart.getCart().size());
        assertEquals(1, list.getChildCount());
        assertEquals(money(new Cart().getCartTotal()), total.getText().toString());

        // Deleting the last item finishes the cart activity and leaves the static cart empty.
        list.getChildAt(0).findViewById(R.id.delete).performClick();
        assertTrue(cart.isFinishing());
        assertFalse(Cart.hasItems());
    }

    /** Checkout from the cart through shipping info and review to PayPal, which as shipped answers unpaid. */
    @Test
    public void checkoutWithThePayPalAsShippedEndsUnpaid() throws Exception {
        SignIn.as(main, "chloe", "secret15");
        addToCart(104, 1);
        BaseVoyagePaymentActivity payment = checkout();
        Intent toPayPal = pay(payment);

        // The PaymentActivity built from the request has already finished during setup, so its
        // result can be read at once.
        PaymentActivity paypal = Robolectric.buildActivity(PaymentActivity.class, toPayPal).setup().get();
        assertTrue(paypal.isFinishing());
        // Hands PayPal's result code and intent back to the payment screen, as the system does
        // when a started-for-result activity finishes.
        shadowOf(payment).receiveResult(toPayPal, shadowOf(paypal).getResultCode(), shadowOf(paypal).getResultIntent());

        assertTrue(payment.isFinishing());
        // A new Order reloads the current order: one exists, but it is not complete.
        Order order = new Order();
        assertTrue(order.getCurrentOrder());
        assertFalse(order.isComplete());
        // Drains every service the payment screen started and checks that none of them is
        // SendOrderService.
        for (Intent service; (service = shadowOf(payment).getNextStartedService()) != null; ) {
            assertNotEquals(SendOrderService.class.getName(), service.getComponent().getClassName());
        }
        // No order with this UUID reached the server, and the item is still in the cart.
        assertNull(serverOrder(order.getOrderUUID()));
        assertTrue(Cart.hasItems());
    }

    /**
     * A payment the test makes paid sends the order in the background: it reaches the server, the
     * cart is cleared, the order-received broadcast brings it into the buyer's open My orders, and the sale shows
     * first in the photo owner's My sales.
     */
    @Test
    public void paidOrderIsSentAndShowsInMyOrdersAndInTheSellersSales() throws Exception {
        SignIn.as(main, "chloe", "secret15");
        addToCart(104, 1);
        BaseVoyagePaymentActivity payment = checkout();
        payPaid(payment);

        Order order = new Order();
        assertTrue(order.getCurrentOrder());
        assertTrue(order.isComplete());
        // After a paid result, the payment screen starts a home intent whose action matches the
        // one goHomeAfterPurchase builds.
        Intent home = shadowOf(payment).getNextStartedActivity();
        assertEquals(PhotopiaMain.goHomeAfterPurchase(payment).getAction(), home.getAction());

        PhotopiaMain after = Robolectric.buildActivity(PhotopiaMain.class, home).setup().get();
        drawer(after, R.id.orders);
        ListView orders = after.findViewById(R.id.orders_list_view);
        // Waits until My orders has finished loading, either rows or the empty view, before the
        // order is sent, so that the later broadcast updates an open list.
        Await.until("my orders", () -> orders.getChildCount() > 0 || after.findViewById(R.id.no_orders).isShown());

        // Robolectric does not run started services by itself, so SendOrderService is run here.
        runService(SendOrderService.class);
        // An empty cart is the sign that the service has finished sending.
        Await.until("the order sent", () -> !Cart.hasItems());
        JsonObject sent = serverOrder(order.getOrderUUID());
        assertEquals("Submitted", sent.get("Status").getAsString());
        // Once the order is sent, there is no current order any more.
        assertFalse(new Order().getCurrentOrder());
        // The first row must show the OrderID the server assigned, which arrives through the
        // order-received broadcast.
        Await.until("the order received in my orders", () -> orders.getChildCount() > 0
                && sent.get("OrderID").getAsString().equals(text(orders.getChildAt(0), R.id.order_id)));
        assertEquals(money(order.getTotal()), text(orders.getChildAt(0), R.id.order_total));

        // Signs in as the photo's owner on the same activity, whose drawer then offers My sales.
        SignIn.as(after, "ben", "secret12");
        drawer(after, R.id.sales);
        RecyclerView sales = after.findViewById(R.id.recycler_sales);
        Await.until("my sales", () -> sales.getChildCount() > 0);
        // The title, retail price and profit are values held by the replacement server for this
        // sale.
        assertEquals("Tram 28", text(sales.getChildAt(0), R.id.Title));
        assertEquals(money(new BigDecimal("14.40")), text(sales.getChildAt(0), R.id.retail_price));
        assertEquals(money(new BigDecimal("2.40")), text(sales.getChildAt(0), R.id.profit));
    }

    /** With a device photo in the cart: the paid order uploads the photo first, then is sent for the uploaded post. */
    @Test
    public void paidOrderOfADevicePhotoUploadsItThenSendsTheOrder() throws Exception {
        SignIn.as(main, "chloe", "secret15");
        // Writes a 60 by 40 JPEG in the app's files directory to serve as the device photo.
        File photo = new File(main.getFilesDir(), "chloe's print.jpg");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(60, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // The post is built from the local file path instead of being fetched from the server.
        VoyageCartManager cartManager = new VoyageCartManager(main, product(1), new TripPost(photo.getPath(), true), thumbnail(), -1, false, null);
        assertTrue(cartManager.addCartProduct(false, false));
        // A second add of the same post and product returns false, so duplicates are rejected.
        assertFalse("already in the cart", cartManager.addCartProduct(false, false));
        payPaid(checkout());
        Order order = new Order();
        // Loads the current order so that its UUID can still be read after sending clears it.
        order.getCurrentOrder();

        // PostUpdateService runs before SendOrderService so the photo is uploaded before the order
        // that refers to it is sent.
        runService(PostUpdateService.class);
        runService(SendOrderService.class);
        Await.until("the order sent", () -> !Cart.hasItems());
        // The PropertyID of the first item in the sent order, which should be the uploaded post's
        // id.
        int uploaded = serverOrder(order.getOrderUUID()).getAsJsonArray("OrderItems").get(0).getAsJsonObject().get("PropertyID").getAsInt();
        // Locks the store, as serverOrder does, while streaming its list of posts.
        synchronized (ReplacementServer.store()) {
            // A stored post with that PropertyID exists and belongs to member 15.
            assertTrue(ReplacementServer.store().posts.stream().anyMatch(p -> p.get("PropertyID").getAsInt() == uploaded
                    && p.get("MemberID").getAsInt() == 15));
        }
    }

    /** Opens the cart from the home screen's cart action. */
    private CartActivity openCart() {
        clickAction(main, R.id.action_cart);
        // Popping the next started intent consumes it, so each call sees the cart intent started
        // by this tap.
        Intent started = shadowOf(main).getNextStartedActivity();
        assertEquals(CartActivity.class.getName(), started.getComponent().getClassName());
        CartActivity cart = Robolectric.buildActivity(CartActivity.class, started).setup().get();
        // Lets the cart list fill before callers read its rows.
        Await.settle(100);
        return cart;
    }

    /** From the cart through the shipping form, filled from a device contact, to the review in the payment screen. */
    private BaseVoyagePaymentActivity checkout() {
        // Grants READ_CONTACTS so that picking a contact is not blocked by a permission check.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CONTACTS);
        // Registers DeviceContacts under the contacts authority, so the app's contact queries
        // reach it.
        Robolectric.setupContentProvider(DeviceContacts.class, ContactsContract.AUTHORITY);
        CartActivity cart = openCart();
        // The checkout action shows the shipping form inside the same CartActivity; later lookups
        // go through cart.
        clickAction(cart, R.id.action_checkout);
        Await.settle(100);
        clickAction(cart, R.id.action_contacts);
        // Picks the first, and only, contact from the dialog that the contacts action shows.
        shadowOf((android.app.AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        assertEquals("2 Rue Mercière", ((TextView) cart.findViewById(R.id.FirstAddress)).getText().toString());
        assertEquals("chloe@mail.example", ((TextView) cart.findViewById(R.id.Email)).getText().toString());
        // The review action starts the payment screen; its intent is popped from cart's started
        // activities.
        clickAction(cart, R.id.action_review);

        Intent started = shadowOf(cart).getNextStartedActivity();
        assertEquals(PhotopiaPaymentActivity.class.getName(), started.getComponent().getClassName());
        PhotopiaPaymentActivity payment = Robolectric.buildActivity(PhotopiaPaymentActivity.class, started).setup().get();
        Await.settle(100);
        Cart cartTotals = new Cart();
        // The review must show the cart's order total, formatted the way the app formats it.
        assertEquals(money(cartTotals.getOrderTotal()), ((TextView) payment.findViewById(R.id.total)).getText().toString());
        assertEquals("Chloe Martin", ((TextView) payment.findViewById(R.id.Name)).getText().toString());
        return payment;
    }

    /** Pay in the review; returns the request to PayPal's payment screen. */
    private static Intent pay(Activity payment) {
        clickAction(payment, R.id.action_pay);
        // Pops the request the pay action started for a result; the caller later returns a result
        // for that same intent.
        Intent toPayPal = shadowOf(payment).getNextStartedActivityForResult().intent;
        assertEquals(PaymentActivity.class.getName(), toPayPal.getComponent().getClassName());
        return toPayPal;
    }

    /** PayPal comes back paid: the test hands the payment screen a confirmation for the requested payment. */
    private static void payPaid(BaseVoyagePaymentActivity payment) {
        Intent toPayPal = pay(payment);
        // Reads the requested PayPalPayment back from the request, so the confirmation carries
        // exactly the amount that was asked for.
        PayPalPayment amount = toPayPal.getParcelableExtra("com.paypal.android.sdk.payment");
        Intent paid = new Intent().putExtra("com.paypal.android.sdk.paymentConfirmation",
                new PaymentConfirmation("live", amount, "PAY-TEST", "approved", "2024-01-01T00:00:00Z"));
        // RESULT_OK together with the confirmation extra is what makes the payment screen treat
        // the payment as paid.
        shadowOf(payment).receiveResult(toPayPal, Activity.RESULT_OK, paid);
    }

    /** Runs the next started service of this type, as the system would. */
    private static void runService(Class<? extends IntentService> type) {
        // A one-element array lets the polling lambda hand back the matching intent.
        Intent[] started = new Intent[1];
        Await.until(type.getSimpleName() + " started", () -> {
            // Each poll drains the application's started services; any intent of another type is
            // consumed here and dropped.
            for (Intent i; (i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null; ) {
                if (type.getName().equals(i.getComponent().getClassName())) {
                    started[0] = i;
                    return true;
                }
            }
            return false;
        });
        // Creates the service and delivers the found intent with start id 1.
        Robolectric.buildIntentService(type, started[0]).create().startCommand(0, 1);
    }

    /**
     * Returns the first stored order whose OrderUUID matches, or null when none does, holding the
     * store's lock.
     */
    private static JsonObject serverOrder(String orderUUID) {
        synchronized (ReplacementServer.store()) {
            return ReplacementServer.store().orders.stream()
                    .filter(o -> orderUUID.equals(o.get("OrderUUID").getAsString())).findFirst().orElse(null);
        }
    }

    /** Taps an action in the screen's app bar. */
    private static void clickAction(Activity activity, int id) {
        // Settling before the tap lets the menu be built; settling after lets the action's work
        // run.
        Await.settle(50);
        Menu bar = appBarMenu(activity.getWindow().getDecorView(), id);
        // performIdentifierAction returns true only when the item was handled, so a dead action
        // fails the test.
        assertTrue(bar.performIdentifierAction(id, 0));
        Await.settle(50);
    }

    /**
     * Depth-first search of the view tree for the first Toolbar whose menu holds the item; it
     * returns null if there is none.
     */
    private static Menu appBarMenu(View view, int id) {
        if (view instanceof Toolbar && ((Toolbar) view).getMenu().findItem(id) != null) {
            return ((Toolbar) view).getMenu();
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                Menu found = appBarMenu(((ViewGroup) view).getChildAt(i), id);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Picks an item of the navigation drawer. */
    private static void drawer(Activity activity, int id) {
        Menu menu = ((NavigationView) activity.findViewById(R.id.navigation_view)).getMenu();
        // The item must be visible, because the drawer shows orders or sales only in some states.
        assertTrue(menu.findItem(id).isVisible());
        menu.performIdentifierAction(id, 0);
        Await.settle(100);
    }

    /** The device's contacts: one contact with a postal address, an email and a phone number. */
    public static class DeviceContacts extends ContentProvider {
        /**
         * A fixed row of column values keyed by the contacts column names.
         */
        private static final Map<String, String> CHLOE = Map.of(ContactsContract.Contacts._ID, "1",
                ContactsContract.Contacts.DISPLAY_NAME, "Chloe Martin", StructuredPostal.STREET, "2 Rue Mercière",
                StructuredPostal.CITY, "Lyon", StructuredPostal.REGION, "Rhône", StructuredPostal.POSTCODE, "69002");

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            // A copy is made for each query so that the email-or-phone value can be added without
            // changing CHLOE.
            Map<String, String> row = new HashMap<>(CHLOE);
            // Email.ADDRESS and the phone number column share the name "data1", so one key serves
            // both; a path ending in "phones" gets the phone number.
            row.put(Email.ADDRESS, uri.getPath().endsWith("phones") ? "+33 4 72 00 00 00" : "chloe@mail.example");
            // The cursor has exactly the columns the caller asked for; any column not in the row
            // comes back null.
            MatrixCursor cursor = new MatrixCursor(projection);
            // With no selection args, or with contact id "1", the single row is returned; any
            // other id gets an empty cursor.
            if (args == null || "1".equals(args[0])) {
                Object[] values = new Object[projection.length];
                for (int i = 0; i < projection.length; i++) {
                    values[i] = row.get(projection[i]);
                }
                cursor.addRow(values);
            }
            return cursor;
        }

        @Override
        public boolean onCreate() {
            // Returning true tells Android the provider loaded.
            return true;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    private static String money(BigDecimal amount) {
        // Uses the app's own currency format, so expected strings match what the screens show.
        return Product.currencyFormat().format(amount);
    }

    /** Puts a post's product in the cart the way the product pane does (VoyageCartManager with the post's own price). */
    private void addToCart(int propertyID, int productID) {
        // The task's callback fills this one-element array; the wait below polls it.
        final TripPost[] post = new TripPost[1];
        new GetTripPostTask(main, new VoyageFragmentCallbackAdapter() {
            @Override
            public void completed(Object data) {
                post[0] = (TripPost) data;
            }
        }, propertyID).execute();
        Await.until("post " + propertyID, () -> post[0] != null);
        // The add must succeed, or the test would go on with an empty cart.
        assertTrue(new VoyageCartManager(main, product(productID), post[0], thumbnail(), -1, false, null).addCartProduct(false, false));
    }

    /** A product of the catalogue, fetched as the product pane does when none is stored. */
    private Product product(int productID) {
        // The catalogue is fetched only when none is stored, and the wait holds until it arrives.
        if (Product.getAllProducts().isEmpty()) {
            new GetMyPhotosProductsTask(main, new VoyageFragmentCallbackAdapter()).execute();
            Await.until("the products", () -> !Product.getAllProducts().isEmpty());
        }
        for (Product p : Product.getAllProducts()) {
            if (p.getProductID() == productID) {
                return p;
            }
        }
        // Fails the test if the catalogue has no product with this id.
        throw new AssertionError("no product " + productID);
    }

    private static byte[] thumbnail() {
        // A blank 40 by 30 bitmap turned into thumbnail bytes with 360 by 360 arguments, as a cart
        // item needs.
        return new BitmapHandler(Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888)).createThumbnailBitmap(360, 360);
    }
}
