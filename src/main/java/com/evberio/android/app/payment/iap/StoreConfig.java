package com.evberio.android.app.payment.iap;

/**
 * The app store the app sells through. The billing buys through Google Play only (the
 * "appstore/google" offers and purchases), so its id is "G".
 */
public class StoreConfig {

    public String getStoreId() {
        return "G";
    }
}
