/*
 * Holds a rate table with its base currency and converts an amount to euros from it.
 */
package com.calvero.voyage.model;

public class ExchangeRate {
    public String base;
    public String date;
    public Rates rates;

    public class Rates {
        public double USD;
        public double EUR;
    }

    /**
     * With base EUR and USD at 1.25, an amount of 10 gives 8. With another base and EUR at 0.8, 10
     * also gives 8.
     */
    public double getEUR(double amount) {
        if(base.equalsIgnoreCase("EUR")) {
            return amount / rates.USD;
        }
        else {
            return amount * rates.EUR;
        }

    }
}
