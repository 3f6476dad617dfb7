/*
 * Carries amount, currency code, description, intent and an optional shipping address through a
 * Parcel; writeToParcel and CREATOR share one field order, and a null amount travels as a null
 * string.
 */
package com.paypal.android.sdk.payments;

import android.os.Parcel;
import android.os.Parcelable;

import java.math.BigDecimal;

/**
 * Stand-in for the PayPal SDK's PayPalPayment.
 */
public final class PayPalPayment implements Parcelable {

    public static final String PAYMENT_INTENT_SALE = "sale";

    private final BigDecimal amount;
    private final String currencyCode;
    private final String shortDescription;
    final String paymentIntent;
    private ShippingAddress shippingAddress;

    public PayPalPayment(BigDecimal amount, String currencyCode, String shortDescription, String paymentIntent) {
        this.amount = amount;
        this.currencyCode = currencyCode;
        this.shortDescription = shortDescription;
        this.paymentIntent = paymentIntent;
    }

    public PayPalPayment providedShippingAddress(ShippingAddress shippingAddress) {
        this.shippingAddress = shippingAddress;
        return this;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeString(amount != null ? amount.toPlainString() : null);
        out.writeString(currencyCode);
        out.writeString(shortDescription);
        out.writeString(paymentIntent);
        out.writeParcelable(shippingAddress, flags);
    }

    public static final Creator<PayPalPayment> CREATOR = new Creator<PayPalPayment>() {
        @Override
        public PayPalPayment createFromParcel(Parcel in) {
            String amount = in.readString();
            PayPalPayment payment = new PayPalPayment(amount != null ? new BigDecimal(amount) : null,
                    in.readString(), in.readString(), in.readString());
            return payment.providedShippingAddress(
                    in.<ShippingAddress>readParcelable(ShippingAddress.class.getClassLoader()));
        }

        @Override
        public PayPalPayment[] newArray(int size) {
            return new PayPalPayment[size];
        }
    };
}
