/*
 * Static setters that assign FootprintsActivity's view-model factory and remote config. This
 * injector sets no android injector, and each call replaces the earlier value.
 */
package com.evberio.android.app.footprints.ui;

import H6.b_2;

import androidx.lifecycle.Y_2;

import com.evberio.android.app.core.remote_config.RemoteConfig;

public final class FootprintsActivityMembersInjector implements b_2<FootprintsActivity> {
  public static void injectViewModelFactory(FootprintsActivity instance,
      Y_2.c_2 viewModelFactory) {
    instance.viewModelFactory = viewModelFactory;
  }

  public static void injectRemoteConfig(FootprintsActivity instance, RemoteConfig remoteConfig) {
    instance.remoteConfig = remoteConfig;
  }
}
