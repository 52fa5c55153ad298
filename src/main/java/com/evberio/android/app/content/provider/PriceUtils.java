package com.evberio.android.app.content.provider;

/**
 * Price arithmetic of the older product
 * list. calculatePrice gives the price of one month of a product that lasts the given months (the
 * whole price for less than one month).
 */
public final class PriceUtils {

    private PriceUtils() {
    }

    public static float calculatePrice(float amount, int months) {
        return months > 1 ? amount / months : amount;
    }
}
