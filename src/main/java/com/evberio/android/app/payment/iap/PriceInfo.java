package com.evberio.android.app.payment.iap;

/**
 * A store's price of a product
 * (amounts in micro units), with its introductory offer if there is one.
 */
public interface PriceInfo {

    long getPriceAmountMicros();

    String getPriceCurrencyCode();

    String getPrice();

    int getIntroductoryPriceCycles();

    long getIntroductoryPriceAmountMicros();

    String getIntroductoryPrice();
}
