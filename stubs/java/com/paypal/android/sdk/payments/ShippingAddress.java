/*
 * Collects six address strings through chainable setters and parcels them in a fixed order that
 * CREATOR reads back through the same setters.
 */
package com.paypal.android.sdk.payments;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Stand-in for the PayPal SDK's ShippingAddress.
 */
public final class ShippingAddress implements Parcelable {

    private String recipientName;
    private String line1;
    private String city;
    private String state;
    private String postalCode;
    private String countryCode;

    public ShippingAddress() {
    }

    public ShippingAddress recipientName(String recipientName) {
        this.recipientName = recipientName;
        return this;
    }

    public ShippingAddress line1(String line1) {
        this.line1 = line1;
        return this;
    }

    public ShippingAddress city(String city) {
        this.city = city;
        return this;
    }

    public ShippingAddress state(String state) {
        this.state = state;
        return this;
    }

    public ShippingAddress postalCode(String postalCode) {
        this.postalCode = postalCode;
        return this;
    }

    public ShippingAddress countryCode(String countryCode) {
        this.countryCode = countryCode;
        return this;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeString(recipientName);
        out.writeString(line1);
        out.writeString(city);
        out.writeString(state);
        out.writeString(postalCode);
        out.writeString(countryCode);
    }

    public static final Creator<ShippingAddress> CREATOR = new Creator<ShippingAddress>() {
        @Override
        public ShippingAddress createFromParcel(Parcel in) {
            return new ShippingAddress().recipientName(in.readString()).line1(in.readString())
                    .city(in.readString()).state(in.readString()).postalCode(in.readString())
                    .countryCode(in.readString());
        }

        @Override
        public ShippingAddress[] newArray(int size) {
            return new ShippingAddress[size];
        }
    };
}
