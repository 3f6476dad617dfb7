/*
 * Runs a PayPal SDK payment for the current order from a host Activity. The constructor builds a
 * configuration held in a static field shared by all instances. payment opens the SDK payment
 * screen with the order total and shipping address. The host must pass the activity result to
 * paymentResult, which on success records the confirmation on the current order.
 * startPaypalService and stopPayPalService start and stop the SDK service with the same
 * configuration.
 */
package com.calvero.voyage.cart;

import android.app.Activity;
import android.content.Intent;
import android.widget.Toast;

import com.calvero.voyage.R;
import com.calvero.voyage.Voyage;
import com.calvero.voyage.store.Order;
import com.paypal.android.sdk.payments.PayPalConfiguration;
import com.paypal.android.sdk.payments.PayPalPayment;
import com.paypal.android.sdk.payments.PayPalService;
import com.paypal.android.sdk.payments.PaymentActivity;
import com.paypal.android.sdk.payments.PaymentConfirmation;
import com.paypal.android.sdk.payments.ShippingAddress;

import java.util.Currency;

public class PayPal {

    private Activity activity;

    public static final String ENVIRONMENT = "live";

    /**
     * Static, so each new PayPal replaces the configuration used by every instance.
     */
    protected static PayPalConfiguration config;

    public PayPal(Activity activity) {
        this.activity = activity;
        createPaypalConfiguration();
    }

    protected void createPaypalConfiguration() {

        // The client id is picked by isSandbox, and since that returns false, the live id goes
        // with the live environment.
        config = new PayPalConfiguration()
            .environment(ENVIRONMENT)
            .clientId(isSandbox() ? "YOUR_PAYPAL_SANDBOX_CLIENT_ID" : "YOUR_PAYPAL_LIVE_CLIENT_ID");
    }

    public void payment(Order order) {

        // The currency code comes from the app's current locale, so a United States locale gives
        // USD. Currency.getInstance throws for a locale with no supported country.
        String currency = Currency.getInstance(Voyage.getCurrentLocale()).getCurrencyCode();

        // PAYMENT_INTENT_SALE asks for an immediate sale of the full order total. The title is the
        // app name placed into the format string.
        PayPalPayment payment = new PayPalPayment(order.getTotal(), currency,
            String.format(activity.getString(R.string.fmt_payPalOrderTitle), activity.getString(R.string.app_name)), PayPalPayment.PAYMENT_INTENT_SALE);

        // The order's destination goes to PayPal with the country passed as a country code.
        payment.providedShippingAddress(new ShippingAddress()
            .recipientName(order.getShipToName())
            .line1(order.getShipToFirstAddress())
            .city(order.getShipToCity())
            .state(order.getShipToState())
            .postalCode(order.getShipToPostCode())
            .countryCode(order.getShipToCountry()));

        //
        // Start the payment
        //
        Intent intent = new Intent(activity, PaymentActivity.class);

        intent.putExtra("com.paypal.android.sdk.paypalConfiguration", config);

        intent.putExtra("com.paypal.android.sdk.payment", payment);

        // Uses request code 0. paymentResult does not check the request code, so the host must
        // route only this result to it.
        activity.startActivityForResult(intent, 0);
    }

    public boolean paymentResult(int requestCode, int resultCode, Intent data) {

        // Only RESULT_OK can return true, through paymentCompleted. Cancel closes the host
        // activity, invalid extras show a toast, and any other code just returns false.
        if (resultCode == Activity.RESULT_OK) {

            return paymentCompleted(data);

        } else if (resultCode == Activity.RESULT_CANCELED) {
            activity.finish();

        } else if (resultCode == PaymentActivity.RESULT_EXTRAS_INVALID) {
            Toast.makeText(activity, "An invalid Payment or PayPalConfiguration was submitted.", Toast.LENGTH_LONG).show();
        }

        return false;
    }

    public boolean paymentCompleted(Intent data) {
        boolean success = false;

        // Confirm the payment and record it on the current order
        PaymentConfirmation confirm =
            data.getParcelableExtra("com.paypal.android.sdk.paymentConfirmation");
        // Without a confirmation extra nothing is recorded and false is returned.
        if (confirm != null) {

            Order order = new Order();
            // Reads the current order into this object, as PaymentFragment does. The result is not
            // checked here, and paymentSuccess then stores the confirmation as a JSON string.
            order.getCurrentOrder();
            order.paymentSuccess(confirm.toJSONObject().toString());
            success = true;
        }

        return success;
    }

    public void startPaypalService() {
        Intent intent = new Intent(activity, PayPalService.class);

        intent.putExtra("com.paypal.android.sdk.paypalConfiguration", config);

        activity.startService(intent);
    }

    public void stopPayPalService() {
        activity.stopService(new Intent(activity, PayPalService.class));
    }

    public static boolean isSandbox() {
        return false;
    }

}
