/*
 * Sets two fields on a PaymentHistoryActivity from the providers given to the constructor.
 * injectMembers takes one value from each provider and hands it to the matching static setter,
 * which writes the activity field directly; the setters can also be called on their own.
 */
package com.evberio.android.app.billing.ui.payment_history;

import H6.b_2;

import androidx.lifecycle.Y_2;

import javax.inject.Provider;

public final class PaymentHistoryActivity_MembersInjector implements b_2<PaymentHistoryActivity> {
  private final Provider<PaymentHistoryAdapter> factoryProvider;

  private final Provider<Y_2.c_2> viewModelFactoryProvider;

  public PaymentHistoryActivity_MembersInjector(Provider<PaymentHistoryAdapter> factoryProvider,
      Provider<Y_2.c_2> viewModelFactoryProvider) {
    this.factoryProvider = factoryProvider;
    this.viewModelFactoryProvider = viewModelFactoryProvider;
  }

  @Override
  public void injectMembers(PaymentHistoryActivity instance) {
    // Each provider is asked only when injectMembers runs, and the adapter field is set before the
    // view model factory field.
    injectFactory(instance, factoryProvider.get());
    injectViewModelFactory(instance, viewModelFactoryProvider.get());
  }

  /**
   * Stores the adapter straight into the activity field whatever the parameter name; that field
   * must stay non-private.
   */
  public static void injectFactory(PaymentHistoryActivity instance,
      PaymentHistoryAdapter factory) {
    instance.paymentHistoryAdapter = factory;
  }

  /**
   * Like injectFactory, writes the field directly, so viewModelFactory must not be private.
   */
  public static void injectViewModelFactory(PaymentHistoryActivity instance,
      Y_2.c_2 viewModelFactory) {
    instance.viewModelFactory = viewModelFactory;
  }
}
