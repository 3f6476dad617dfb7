// Stand-in for play-services-wallet: com.google.android.gms.wallet.Cart.
package com.google.android.gms.wallet;

import java.util.ArrayList;
import java.util.List;

public final class Cart {

    private String totalPrice;
    private String currencyCode;
    private final List<LineItem> lineItems = new ArrayList<>();

    private Cart() {
    }

    public static Builder newBuilder() {
        return new Cart().new Builder();
    }

    /** A decimal string, e.g. "12.50". */
    public String getTotalPrice() {
        return totalPrice;
    }

    public String getCurrencyCode() {
        return currencyCode;
    }

    public List<LineItem> getLineItems() {
        return lineItems;
    }

    public final class Builder {

        private Builder() {
        }

        public Builder setTotalPrice(String totalPrice) {
            Cart.this.totalPrice = totalPrice;
            return this;
        }

        public Builder setCurrencyCode(String currencyCode) {
            Cart.this.currencyCode = currencyCode;
            return this;
        }

        public Builder addLineItem(LineItem lineItem) {
            lineItems.add(lineItem);
            return this;
        }

        public Cart build() {
            return Cart.this;
        }
    }
}
