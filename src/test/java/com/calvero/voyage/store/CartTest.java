/*
 * Checks the cart's item total, shipping and order total over three lines from two merchants.
 * add() puts each line in through a fresh Cart, and the totals are read through yet another, so
 * the test relies on all Cart instances seeing one shared set of items.
 */
package com.calvero.voyage.store;

import static org.junit.Assert.assertEquals;

import com.calvero.voyage.model.TripPost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.math.BigDecimal;

@RunWith(RobolectricTestRunner.class)
public class CartTest {

    /** Items count at price times quantity; shipping is each merchant's highest cost, summed over merchants. */
    @Test
    public void totalsAddPriceTimesQuantityAndEachMerchantsHighestShipping() {
        // The items outlive a single Cart, so clearing first keeps lines from earlier tests out of
        // the totals.
        Cart.clearCart();
        add(product(1, 0, "4.00"), 201, 2, "14.40");
        add(product(2, 0, "6.00"), 202, 1, "29.00");
        add(product(5, 7, "9.00"), 203, 3, "59.00");

        Cart cart = new Cart();
        // 2 × 14.40 + 1 × 29.00 + 3 × 59.00 = 28.80 + 29.00 + 177.00 = 234.80. BigDecimal.equals
        // also compares scale, so this total must come back with exactly two decimals.
        assertEquals(new BigDecimal("234.80"), cart.getCartTotal());
        // Merchant 0 ships at most 6.00 (of 4.00 and 6.00), and merchant 7 ships at 9.00, so
        // shipping is 15.00. compareTo ignores scale, unlike the check above.
        assertEquals(0, new BigDecimal("15.00").compareTo(cart.getCartShipping()));
        // The order total is 234.80 + 15.00 = 249.80.
        assertEquals(0, new BigDecimal("249.80").compareTo(cart.getOrderTotal()));
    }

    private static Product product(int productID, int merchantID, String shipping) {
        Product product = new Product();
        product.ProductID = productID;
        product.MerchantID = merchantID;
        product.ShippingCost = Double.parseDouble(shipping);
        // The helper returns what convertFromServer gives back, not the object it was called on.
        return product.convertFromServer();
    }

    private static void add(Product product, int propertyID, int quantity, String price) {
        TripPost post = new TripPost();
        post.PropertyID = propertyID;
        // The post carries only its PropertyID. The same price string fills both BigDecimal
        // arguments.
        new Cart().add(new Cart(product, quantity, null, post, new byte[0], 0, new BigDecimal(price), new BigDecimal(price)));
    }
}
