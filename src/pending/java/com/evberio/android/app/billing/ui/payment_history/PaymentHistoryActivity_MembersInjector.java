package com.evberio.android.app.billing.ui.payment_history;

import H6.b_2;

import androidx.lifecycle.Y_2;

public final class PaymentHistoryActivity_MembersInjector implements b_2<PaymentHistoryActivity> {
  /**
   * Stores the adapter straight into the activity field whatever the parameter name; that field
   * must stay non-private.
   */
  public static void injectFactory(PaymentHistoryActivity instance,
      PaymentHistoryAdapter factory) {
    instance.paymentHistoryAdapter = factory;
  }

  public static void injectViewModelFactory(PaymentHistoryActivity instance,
      Y_2.c_2 viewModelFactory) {
    instance.viewModelFactory = viewModelFactory;
  }
}
