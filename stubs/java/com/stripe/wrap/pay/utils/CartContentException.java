package com.stripe.wrap.pay.utils;

/**
 * Stand-in for Stripe's CartContentException, thrown by CartManager.buildCart.
 */
public class CartContentException extends Exception {

    public CartContentException(String message) {
        super(message);
    }
}
