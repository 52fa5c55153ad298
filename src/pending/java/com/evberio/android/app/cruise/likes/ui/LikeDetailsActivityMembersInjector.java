/*
 * Static setters that write injected dependencies straight into LikeDetailsActivity's fields. Each
 * call replaces the earlier value, and null is stored as given.
 */
package com.evberio.android.app.cruise.likes.ui;

import H6.b_2;

import androidx.lifecycle.Y_2;

import dagger.android.DispatchingAndroidInjector;

public final class LikeDetailsActivityMembersInjector implements b_2<LikeDetailsActivity> {
  public static void injectAndroidInjector(LikeDetailsActivity instance,
      DispatchingAndroidInjector<Object> androidInjector) {
    instance.injector = androidInjector;
  }

  public static void injectViewModelFactory(LikeDetailsActivity instance,
      Y_2.c_2 viewModelFactory) {
    instance.viewModelFactory = viewModelFactory;
  }
}
