package com.calvero.voyage.photopia.cart;

import android.content.Intent;

import com.calvero.voyage.cart.BaseVoyagePaymentActivity;
import com.calvero.voyage.photopia.ui.activity.PhotopiaMain;

/**
 * Payment screen; after a successful order it returns to PhotopiaMain, which reports the purchase.
 */
public class PhotopiaPaymentActivity extends BaseVoyagePaymentActivity {

    @Override
    protected Intent getOrderConfirmationIntent() {
        return PhotopiaMain.goHomeAfterPurchase(this);
    }
}
