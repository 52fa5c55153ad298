package com.evberio.android.app.payment.provider;

/**
 * Written from its callers (the interface stands in no tree): hands out the activity that starts
 * the purchase flow (the product list screen).
 */
public interface ActivityProvider {

    Object getActivity();
}
