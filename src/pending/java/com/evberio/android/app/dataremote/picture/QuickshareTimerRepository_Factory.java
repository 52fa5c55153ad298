/*
 * Dagger factory that builds a QuickshareTimerRepository around the CrashlyticsInterface from its
 * provider, creating a new repository on every get call.
 */
package com.evberio.android.app.dataremote.picture;

import dagger.internal.Factory;

import com.evberio.android.app.utils.CrashlyticsInterface;

import javax.inject.Provider;

public final class QuickshareTimerRepository_Factory implements Factory<QuickshareTimerRepository> {
  private final Provider<CrashlyticsInterface> crashlyticsInterfaceProvider;

  public QuickshareTimerRepository_Factory(
      Provider<CrashlyticsInterface> crashlyticsInterfaceProvider) {
    this.crashlyticsInterfaceProvider = crashlyticsInterfaceProvider;
  }

  @Override
  public QuickshareTimerRepository get() {
    return newInstance(crashlyticsInterfaceProvider.get());
  }

  /**
   * Static entry that builds the repository from a ready CrashlyticsInterface without a provider.
   */
  public static QuickshareTimerRepository newInstance(CrashlyticsInterface crashlyticsInterface) {
    return new QuickshareTimerRepository(crashlyticsInterface);
  }
}
