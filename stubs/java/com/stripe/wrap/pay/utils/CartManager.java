package com.stripe.wrap.pay.utils;

import com.google.android.gms.wallet.Cart;
import com.google.android.gms.wallet.LineItem;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Currency;
import java.util.List;
import java.util.Locale;

/**
 * Stand-in for Stripe's Android Pay CartManager: keeps line items in the default locale's
 * currency and builds a wallet Cart whose total is their sum. Prices are given in the currency's
 * smallest unit (1250 is "12.50" in USD).
 */
public class CartManager {

    private final Currency currency = Currency.getInstance(Locale.getDefault());
    private final List<LineItem> lineItems = new ArrayList<>();
    private long total;

    public void addLineItem(String description, long totalPrice) {
        lineItems.add(LineItem.newBuilder()
                .setDescription(description)
                .setTotalPrice(priceString(totalPrice))
                .setCurrencyCode(currency.getCurrencyCode())
                .build());
        total += totalPrice;
    }

    /**
     * All items share the cart's currency, so there is nothing here to be invalid; the exception
     * is declared as in the library.
     */
    public Cart buildCart() throws CartContentException {
        Cart.Builder builder = Cart.newBuilder()
                .setCurrencyCode(currency.getCurrencyCode())
                .setTotalPrice(priceString(total));
        for (LineItem item : lineItems) {
            builder.addLineItem(item);
        }
        return builder.build();
    }

    private String priceString(long price) {
        return BigDecimal.valueOf(price, Math.max(0, currency.getDefaultFractionDigits())).toPlainString();
    }
}
