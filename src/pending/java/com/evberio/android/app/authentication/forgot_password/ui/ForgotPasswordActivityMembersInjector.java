/*
 * Dagger member-injection helpers that assign the Android injector and the ViewModel factory
 * directly to ForgotPasswordActivity fields. Each static method only does the assignment and
 * performs no null check.
 */
package com.evberio.android.app.authentication.forgot_password.ui;

import H6.b_2;

import androidx.lifecycle.ViewModelProvider;

import dagger.android.DispatchingAndroidInjector;

public final class ForgotPasswordActivityMembersInjector implements b_2<ForgotPasswordActivity> {

  public static void injectAndroidInjector(
      ForgotPasswordActivity instance, DispatchingAndroidInjector<Object> androidInjector) {
    instance.injector = androidInjector;
  }

  public static void injectViewModelFactory(
      ForgotPasswordActivity instance, ViewModelProvider.Factory viewModelFactory) {
    instance.viewModelFactory = viewModelFactory;
  }
}
