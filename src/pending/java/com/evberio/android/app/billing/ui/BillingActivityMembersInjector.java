package com.evberio.android.app.billing.ui;

import H6.b_2;

import androidx.lifecycle.Y_2;

/**
 * Each method assigns one field directly, so these fields must be visible within this package.
 */
public final class BillingActivityMembersInjector implements b_2<BillingActivity> {
    public static void injectViewModelFactory(BillingActivity instance, Y_2.c_2 viewModelFactory) {
        instance.viewModelFactory = viewModelFactory;
    }

    public static void injectSharedDependency(BillingActivity instance, T2.a_2 paymentTracker) {
        instance.paymentTracker = paymentTracker;
    }

    public static void injectCompositeDisposable(BillingActivity instance, io.reactivex.rxjava3.disposables.a_2 compositeDisposable) {
        instance.compositeDisposable = compositeDisposable;
    }
}
