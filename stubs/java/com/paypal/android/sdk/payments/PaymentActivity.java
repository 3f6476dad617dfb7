package com.paypal.android.sdk.payments;

import android.app.Activity;
import android.os.Bundle;

/**
 * Stand-in for the PayPal SDK's PaymentActivity (billing stand-in): it always answers unpaid,
 * finishing at once with RESULT_CANCELED and no confirmation.
 */
public final class PaymentActivity extends Activity {

    public static final int RESULT_EXTRAS_INVALID = 2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setResult(RESULT_CANCELED);
        finish();
    }
}
