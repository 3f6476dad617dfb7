package com.calvero.voyage.photopia.account;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import java.math.BigDecimal;

public class EarningsUtilityTest {
    // The wizard's price list: retail = wholesale * (1 + markup), and the member earns the markup on the wholesale price.
    @Test
    public void earningsAreTheMarkupOnTheWholesalePrice() {
        BigDecimal wholesale = new BigDecimal("12.00");
        BigDecimal retail = wholesale.add(wholesale.multiply(new BigDecimal("0.25")));
        assertEquals(0, new BigDecimal("3.00").compareTo(EarningsUtility.getRoyalty(retail, wholesale)));
        assertEquals(0, BigDecimal.ZERO.compareTo(EarningsUtility.getRoyalty(wholesale, wholesale)));
    }
}
