/*
 * Fills a RadarDisplaySettingsFragment's two injected fields. injectMembers pulls one value from
 * each stored provider per call and passes it to a static setter that writes the field directly.
 */
package com.evberio.android.app.radar.filter.display;

import members.MembersInjector;

import androidx.lifecycle.ViewModelProvider;

import dagger.android.DispatchingAndroidInjector;

import javax.inject.Provider;

/**
 * Assigns the fragment's injected fields. The fragment must not use injector or viewModelFactory
 * before these run.
 */
public final class RadarDisplaySettingsFragment_MembersInjector implements MembersInjector<RadarDisplaySettingsFragment> {
  private Provider<ViewModelProvider.Factory> viewModelFactoryProvider;

  private Provider<DispatchingAndroidInjector<Object>> injectorProvider;

  /**
   * Providers are taken view model factory first and injector second, yet injectMembers assigns
   * the injector first.
   */
  public RadarDisplaySettingsFragment_MembersInjector(
      Provider<ViewModelProvider.Factory> viewModelFactoryProvider,
      Provider<DispatchingAndroidInjector<Object>> injectorProvider) {
    this.viewModelFactoryProvider = viewModelFactoryProvider;
    this.injectorProvider = injectorProvider;
  }

  @Override
  public void injectMembers(RadarDisplaySettingsFragment instance) {
    // If the injector provider throws, the view model factory is never fetched or assigned.
    injectInjector(instance, injectorProvider.get());
    injectViewModelFactory(instance, viewModelFactoryProvider.get());
  }

  public static void injectInjector(RadarDisplaySettingsFragment instance,
      DispatchingAndroidInjector<Object> injector) {
    instance.injector = injector;
  }

  public static void injectViewModelFactory(RadarDisplaySettingsFragment instance,
      ViewModelProvider.Factory viewModelFactory) {
    instance.viewModelFactory = viewModelFactory;
  }
}
