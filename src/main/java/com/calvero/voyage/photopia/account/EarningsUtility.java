package com.calvero.voyage.photopia.account;

import java.math.BigDecimal;

/**
 * The member's earnings on a sale: the markup added over the wholesale price.
 */
public class EarningsUtility {

    /**
     * finalPrice is wholesalePrice * (1 + markup), so the result is wholesalePrice * markup.
     */
    public static BigDecimal getRoyalty(BigDecimal finalPrice, BigDecimal wholesalePrice) {
        return finalPrice.subtract(wholesalePrice);
    }
}
