/*
 * Dagger members injector that fills six fields of a BillingActivity from six providers. The
 * constructor only stores the providers. injectMembers calls get() on each provider at injection
 * time, so every activity receives whatever instance its provider yields at that point. Three
 * fields are set through public static helper methods and three are assigned directly, which needs
 * those fields to be reachable from this package.
 */
package com.evberio.android.app.billing.ui;

import androidx.lifecycle.ViewModelProvider;

import app.account.db.AccountProvider;
import app.account.AccountDataSource;
import billing.analytics.PurchaseTracker;
import com.evberio.android.app.billing.data.billing.BillingService;
import dagger.MembersInjector;
import io.reactivex.rxjava3.disposables.CompositeDisposable;

import javax.inject.Provider;

public final class BillingActivityMembersInjector implements MembersInjector<BillingActivity> {
    private final Provider<ViewModelProvider.Factory> viewModelFactoryProvider;

    private final Provider<PurchaseTracker> paymentTrackerProvider;

    private final Provider<CompositeDisposable> compositeDisposableProvider;

    private final Provider<BillingService> billingServiceProvider;

    private final Provider<AccountDataSource> accountDataSourceProvider;

    private final Provider<AccountProvider> accountProviderProvider;

    public BillingActivityMembersInjector(Provider<ViewModelProvider.Factory> viewModelFactoryProvider,
            Provider<PurchaseTracker> paymentTrackerProvider,
            Provider<CompositeDisposable> compositeDisposableProvider,
            Provider<BillingService> billingServiceProvider,
            Provider<AccountDataSource> accountDataSourceProvider,
            Provider<AccountProvider> accountProviderProvider) {
        this.viewModelFactoryProvider = viewModelFactoryProvider;
        this.paymentTrackerProvider = paymentTrackerProvider;
        this.compositeDisposableProvider = compositeDisposableProvider;
        this.billingServiceProvider = billingServiceProvider;
        this.accountDataSourceProvider = accountDataSourceProvider;
        this.accountProviderProvider = accountProviderProvider;
    }

    @Override
    public void injectMembers(BillingActivity instance) {
        // Each provider's get() is called in constructor-parameter order. No assignment reads
        // another field, so the order only affects the sequence of provider calls.
        injectViewModelFactory(instance, viewModelFactoryProvider.get());
        injectSharedDependency(instance, paymentTrackerProvider.get());
        injectCompositeDisposable(instance, compositeDisposableProvider.get());
        // These three fields have no static helper and are written straight onto the instance.
        instance.billingService = billingServiceProvider.get();
        instance.accountDataSource = accountDataSourceProvider.get();
        instance.accountProvider = accountProviderProvider.get();
    }

    public static void injectViewModelFactory(BillingActivity instance, ViewModelProvider.Factory viewModelFactory) {
        instance.viewModelFactory = viewModelFactory;
    }

    /**
     * Assigns the PurchaseTracker to the activity's paymentTracker field. injectMembers passes the
     * value from paymentTrackerProvider.
     */
    public static void injectSharedDependency(BillingActivity instance, PurchaseTracker paymentTracker) {
        instance.paymentTracker = paymentTracker;
    }

    public static void injectCompositeDisposable(BillingActivity instance, CompositeDisposable compositeDisposable) {
        instance.compositeDisposable = compositeDisposable;
    }
}
