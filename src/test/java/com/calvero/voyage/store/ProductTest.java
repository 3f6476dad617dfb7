/*
 * Checks Product's final price under a markup and its conversion to euros. The product() helper
 * sets only the retail price and the shipping cost before convertFromServer. The rate() helper
 * builds an ExchangeRate with a base currency and a USD and EUR rate.
 */
package com.calvero.voyage.store;

import static org.junit.Assert.assertEquals;

import com.calvero.voyage.model.ExchangeRate;
import com.calvero.voyage.model.TripPost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.math.BigDecimal;

/** Prices: the photo's markup or a given one, wholesale only on one's own photo; euros rounded up. */
@RunWith(RobolectricTestRunner.class)
public class ProductTest {

    @Test
    public void finalPriceTakesThePhotosMarkupOrTheGivenOne() {
        Product print = product(12.0, 4.0);
        // Erasing the credentials means no member is signed in, so the post by member 9 cannot be
        // the viewer's own.
        Credentials.eraseCredentials();
        TripPost post = new TripPost();
        post.MemberID = 9;
        post.Markup = 0.25;

        // With -1 the post's markup of 0.25 is used: 12.00 × 1.25 = 15.00.
        assertEquals(0, new BigDecimal("15.00").compareTo(print.getFinalPrice(post, -1, false)));
        // A given markup of 0.5 overrides the post's: 12.00 × 1.5 = 18.00.
        assertEquals(0, new BigDecimal("18.00").compareTo(print.getFinalPrice(post, 0.5, false)));
        // signed out, the photo is not one's own: no wholesale price
        assertEquals(0, new BigDecimal("15.00").compareTo(print.getFinalPrice(post, -1, true)));
    }

    @Test
    public void euroPricesAreRoundedUpToTheCent() {
        Product fromDollars = product(3.5, 4.0);
        // Both cases here fit price × EUR ÷ USD. From dollars that gives 3.5 × 0.92 = 3.22 and 4.0
        // × 0.92 = 3.68.
        fromDollars.convertToEUR(rate("USD", 1.0, 0.92));
        // equals, not compareTo, so the converted price must also have exactly two decimals.
        assertEquals(new BigDecimal("3.22"), fromDollars.getRetailPrice());
        assertEquals(new BigDecimal("3.68"), fromDollars.getShippingCost());

        Product fromEuros = product(3.5, 1.0);
        // 3.5 ÷ 1.087 ≈ 3.2199 rounds up to 3.22, and 1.0 ÷ 1.087 ≈ 0.91996 rounds up to 0.92.
        // Rounding down would give 3.21 and 0.91.
        fromEuros.convertToEUR(rate("EUR", 1.087, 1.0));
        assertEquals(new BigDecimal("3.22"), fromEuros.getRetailPrice());
        assertEquals(new BigDecimal("0.92"), fromEuros.getShippingCost());
    }

    private static Product product(double price, double shipping) {
        Product product = new Product();
        product.RetailPrice = price;
        product.ShippingCost = shipping;
        return product.convertFromServer();
    }

    private static ExchangeRate rate(String base, double usd, double eur) {
        ExchangeRate rate = new ExchangeRate();
        rate.base = base;
        // Rates is an inner class, so it needs an enclosing ExchangeRate instance to be created.
        rate.rates = rate.new Rates();
        rate.rates.USD = usd;
        rate.rates.EUR = eur;
        return rate;
    }
}
