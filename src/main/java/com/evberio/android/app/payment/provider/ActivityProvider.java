package com.evberio.android.app.payment.provider;

/**
 * Hands out the activity that starts the purchase flow (the product list screen).
 */
public interface ActivityProvider {

    Object getActivity();
}
