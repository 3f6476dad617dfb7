package com.paypal.android.sdk.payments;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for the PayPal SDK's PaymentConfirmation. PaymentActivity never returns one here; only
 * test code makes one (public constructor) to mark a payment paid.
 */
public final class PaymentConfirmation implements Parcelable {

    private final String environment;
    private final String intent;
    private final String paymentId;
    private final String state;
    private final String createTime;

    public PaymentConfirmation(String environment, PayPalPayment payment, String paymentId, String state, String createTime) {
        this(environment, payment.paymentIntent, paymentId, state, createTime);
    }

    private PaymentConfirmation(String environment, String intent, String paymentId, String state, String createTime) {
        this.environment = environment;
        this.intent = intent;
        this.paymentId = paymentId;
        this.state = state;
        this.createTime = createTime;
    }

    /**
     * The SDK's layout: {"client":{...},"response":{"create_time","id","intent","state"},
     * "response_type":"payment"}.
     */
    public JSONObject toJSONObject() {
        try {
            // The client object holds only environment and platform here, whereas the PayPal SDK's
            // own confirmation JSON also gives its SDK version and product name in that object.
            JSONObject client = new JSONObject()
                    .put("environment", environment)
                    .put("platform", "Android");
            JSONObject response = new JSONObject()
                    .put("create_time", createTime)
                    .put("id", paymentId)
                    .put("intent", intent)
                    .put("state", state);
            return new JSONObject()
                    .put("client", client)
                    .put("response", response)
                    .put("response_type", "payment");
        } catch (JSONException e) {
            return null;
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeString(environment);
        out.writeString(intent);
        out.writeString(paymentId);
        out.writeString(state);
        out.writeString(createTime);
    }

    public static final Creator<PaymentConfirmation> CREATOR = new Creator<PaymentConfirmation>() {
        @Override
        public PaymentConfirmation createFromParcel(Parcel in) {
            return new PaymentConfirmation(in.readString(), in.readString(), in.readString(),
                    in.readString(), in.readString());
        }

        @Override
        public PaymentConfirmation[] newArray(int size) {
            return new PaymentConfirmation[size];
        }
    };
}
