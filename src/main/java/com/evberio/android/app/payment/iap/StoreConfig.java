package com.evberio.android.app.payment.iap;

/**
 * Written from its callers (the class stands in no tree): the app store this build sells through.
 * The built billing buys through Google Play only (the "appstore/google" offers and purchases), so
 * its id is "G".
 */
public class StoreConfig {

    public String getStoreId() {
        return "G";
    }
}
