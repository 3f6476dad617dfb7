/*
 * Hosts the checkout screen. onCreate installs a PaymentFragment, starts the PayPal service and
 * enables up navigation. When the fragment's pay listener fires, the order total is tracked and
 * the order handed to PayPal. The outcome returns through onActivityResult: on success it loads
 * the current order, tracks it, completes it and forwards to the confirmation; on failure it asks
 * the fragment to show an error. The PayPal service is stopped in onDestroy.
 */
package com.calvero.voyage.cart;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;

import com.calvero.voyage.R;
import com.calvero.voyage.VoyageActivity;
import com.calvero.voyage.model.TripPost;
import com.calvero.voyage.store.Order;
import com.calvero.voyage.store.Prefs;

import java.util.ArrayList;

public class BaseVoyagePaymentActivity extends VoyageActivity {
    public static final String EXTRA_ORDER_CONFIRMATION = "com.calvero.voyage.ORDER_CONFIRMATION";

    private static final String TAG = "BaseVoyagePaymentActivity";

    protected PayPal paypal;
    protected PaymentFragment pf;
    protected String paymentFragmentTag;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The layout must be set before createFragment, which places the fragment into
        // R.id.content_frame.
        setContentView(R.layout.activity_payment);

        /* add the payment fragment */
        createFragment();


        /* create the paypal class */
        paypal = new PayPal(this);
        paypal.startPaypalService();

        /* set up the action bar */
        if (getActionBar() != null) {
            ActionBar ab = getActionBar();
            ab.setDisplayHomeAsUpEnabled(true);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        /* recover the fragment */
        android.app.FragmentManager fm = getFragmentManager();
        // The pf field is assigned only here, because createFragment declares a local pf. The
        // fragment is therefore looked up by the tag that createFragment recorded.
        pf = (PaymentFragment) fm.findFragmentByTag(paymentFragmentTag);

        // paymentResult decides success from the request code, result code and returned data.
        if (paypal.paymentResult(requestCode, resultCode, data)) {
            Order order = new Order();
            order.getCurrentOrder();

            trackCart(TAG, "paymentsuccess", order.getTotal());
            order.completeOrder(this);
            complete();
        } else {
            /* display error message window */
            pf.showResult(false);
        }
    }

    @Override
    public void onDestroy() {
        paypal.stopPayPalService();

        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        //Handle item selection
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public Intent getViewProductActivityIntent(Activity activity, TripPost post, int index) {
        // Both overloads return null, so this screen offers no product-view intent.
        return null;
    }

    @Override
    public Intent getViewProductActivityIntent(Activity activity, TripPost post, int index, ArrayList<TripPost> posts) {
        return null;
    }

    protected void complete() {
        showToast(R.string.order_sent);
        // Records in Prefs that the cart changed, then forwards to the order confirmation intent.
        Prefs.setCartChanged(true);
        forward(getOrderConfirmationIntent());
    }

    protected void createFragment() {
        /* construct the fragment */
        PaymentFragment pf = new PaymentFragment();
        paymentFragmentTag = pf.getTagName();

        getFragmentManager().
                beginTransaction().
                replace(R.id.content_frame, pf, pf.getTagName()).commitAllowingStateLoss();

        // Only the PayPal path is wired here; androidPay does nothing.
        pf.setPayListener(new PaymentFragment.PayOrder() {
            @Override
            public void pay(Order order) {
                trackCart(TAG, "payment", order.getTotal());

                paypal.payment(order);
            }

            @Override
            public void androidPay(Order order) { }
        });
    }
}
