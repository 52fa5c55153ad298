package com.evberio.android.app.exit_interview.ui;

import H6.b_2;

import androidx.lifecycle.Y_2;

import dagger.android.DispatchingAndroidInjector;

/**
 * Static setters that assign injected dependencies to GarvaRiaActivity fields, replacing any
 * earlier value.
 */
public final class GarvaRiaActivityMembersInjector implements b_2<GarvaRiaActivity> {
  public static void injectAndroidInjector(GarvaRiaActivity instance,
      DispatchingAndroidInjector<Object> androidInjector) {
    instance.injector = androidInjector;
  }

  public static void injectViewModelFactory(GarvaRiaActivity instance,
      Y_2.c_2 viewModelFactory) {
    instance.viewModelFactory = viewModelFactory;
  }
}
