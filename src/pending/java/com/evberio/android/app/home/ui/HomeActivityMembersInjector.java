/*
 * Static setters that write four injected dependencies into HomeActivity's fields. The setters
 * don't depend on one another, so they can run in any order. Each one overwrites its field and
 * stores null as given.
 */
package com.evberio.android.app.home.ui;

import H6.b_2;

import androidx.lifecycle.Y_2;

import com.evberio.android.app.core.data.settings.SettingsService;

import dagger.android.DispatchingAndroidInjector;

import app.update.c_2;

public final class HomeActivityMembersInjector implements b_2<HomeActivity> {
  public static void injectAndroidInjector(HomeActivity instance,
      DispatchingAndroidInjector<Object> androidInjector) {
    instance.injector = androidInjector;
  }

  public static void injectViewModelFactory(HomeActivity instance,
      Y_2.c_2 viewModelFactory) {
    instance.viewModelFactory = viewModelFactory;
  }

  public static void injectSettingsService(HomeActivity instance,
      SettingsService settingsService) {
    instance.settingsService = settingsService;
  }

  /**
   * This c_2 is the one imported from app.update, not the c_2 nested in Y_2 that the view-model
   * factory setter takes.
   */
  public static void injectUpdateManager(HomeActivity instance,
      c_2 updateManager) {
    instance.updateManager = updateManager;
  }
}
