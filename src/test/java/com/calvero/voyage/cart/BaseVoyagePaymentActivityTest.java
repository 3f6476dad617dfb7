/*
 * Puts one cart line and a current order into the app's stores and opens PhotopiaPaymentActivity.
 * It triggers the pay action from the app bar and answers the activity that starts with RESULT_OK
 * and an empty intent. It then checks the result text, the totals view, the stored order and every
 * started service.
 */
package com.calvero.voyage.cart;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.calvero.voyage.Await;
import com.calvero.voyage.R;
import com.calvero.voyage.model.TripPost;
import com.calvero.voyage.photopia.cart.PhotopiaPaymentActivity;
import com.calvero.voyage.service.SendOrderService;
import com.calvero.voyage.store.Cart;
import com.calvero.voyage.store.Order;
import com.calvero.voyage.store.Product;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.math.BigDecimal;

@RunWith(RobolectricTestRunner.class)
public class BaseVoyagePaymentActivityTest {

    /** PayPal coming back "done" without a payment confirmation is a failed payment: the order stays unpaid and unsent. */
    @Test
    public void resultWithoutConfirmationLeavesTheOrderUnpaid() {
        // Cleared first so that the order's totals come from this single line alone.
        Cart.clearCart();
        Product product = new Product();
        product.RetailPrice = 12.0;
        TripPost post = new TripPost();
        post.PropertyID = 104;
        // Adds one line with quantity 1 for the post with PropertyID 104. The two BigDecimal
        // amounts are passed exactly as the constructor takes them.
        new Cart().add(new Cart(product.convertFromServer(), 1, null, post, new byte[0], 0, new BigDecimal("14.40"), new BigDecimal("12.00")));
        Order order = new Order();
        order.create("Chloe Martin", "2 Rue Mercière", "", "Lyon", "Rhône", "69002", "FR", "", "");
        // Saving the order, reloading it as the current order and setting its totals from the cart
        // prepares the stored order that the last checks read back.
        order.insertOrUpdate();
        order.getCurrentOrder();
        order.setTotalsForSubmission(new Cart());

        PhotopiaPaymentActivity payment = Robolectric.buildActivity(PhotopiaPaymentActivity.class).setup().get();
        // Runs the looper briefly so that the app bar's menu exists before it is searched.
        Await.settle(50);
        // performIdentifierAction returns true only when it found and ran the item. The activity
        // that this started is then taken from the shadow's queue.
        assertTrue(appBarMenu(payment.getWindow().getDecorView()).performIdentifierAction(R.id.action_pay, 0));
        Intent toPayPal = shadowOf(payment).getNextStartedActivityForResult().intent;
        // The returned intent has no extras, so no payment confirmation can be read from it.
        shadowOf(payment).receiveResult(toPayPal, Activity.RESULT_OK, new Intent());

        assertEquals(payment.getString(R.string.payment_failed), ((TextView) payment.findViewById(R.id.payment_result)).getText().toString());
        assertEquals(View.GONE, payment.findViewById(R.id.totals).getVisibility());
        assertFalse(payment.isFinishing());
        Order stored = new Order();
        stored.getCurrentOrder();
        assertFalse(stored.isComplete());
        // Drains every started service and requires that none is SendOrderService, which shows the
        // unpaid order was not sent.
        for (Intent service; (service = shadowOf(payment).getNextStartedService()) != null; ) {
            assertNotEquals(SendOrderService.class.getName(), service.getComponent().getClassName());
        }
    }

    /**
     * Searches the view tree depth-first for a Toolbar whose menu holds action_pay. It returns
     * null when there is none, and the caller then fails on a null menu.
     */
    private static Menu appBarMenu(View view) {
        if (view instanceof Toolbar && ((Toolbar) view).getMenu().findItem(R.id.action_pay) != null) {
            return ((Toolbar) view).getMenu();
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                Menu found = appBarMenu(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
