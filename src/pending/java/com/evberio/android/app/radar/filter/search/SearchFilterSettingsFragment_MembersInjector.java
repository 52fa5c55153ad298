/*
 * Fills the view-model factory and dispatching injector fields of a SearchFilterSettingsFragment
 * from two javax.inject providers. The constructor only stores the providers. injectMembers asks
 * each provider for a value when it runs and passes it to a static setter, the factory first and
 * then the injector. Callers that already hold the values can call the static setters directly.
 */
package com.evberio.android.app.radar.filter.search;

import U5.b_2;

import androidx.lifecycle.ViewModelProvider;

import dagger.android.DispatchingAndroidInjector;

import javax.inject.Provider;

/**
 * Field injection for the fragment; both setters write fields directly, so those fields must not
 * be private.
 */
public final class SearchFilterSettingsFragment_MembersInjector implements b_2<SearchFilterSettingsFragment> {
  /**
   * Read on every injectMembers call, so each fragment gets whatever the provider returns at that
   * moment.
   */
  private Provider<ViewModelProvider.Factory> viewModelFactoryProvider;

  private Provider<DispatchingAndroidInjector<Object>> injectorProvider;

  public SearchFilterSettingsFragment_MembersInjector(
      Provider<ViewModelProvider.Factory> viewModelFactoryProvider,
      Provider<DispatchingAndroidInjector<Object>> injectorProvider) {
    this.viewModelFactoryProvider = viewModelFactoryProvider;
    this.injectorProvider = injectorProvider;
  }

  @Override
  public void injectMembers(SearchFilterSettingsFragment instance) {
    // The two assignments don't depend on each other, but a provider that throws here stops the
    // injector from being set.
    injectViewModelFactory(instance, viewModelFactoryProvider.get());
    injectInjector(instance, injectorProvider.get());
  }

  public static void injectViewModelFactory(SearchFilterSettingsFragment instance,
      ViewModelProvider.Factory viewModelFactory) {
    // A null value is stored as it is.
    instance.viewModelFactory = viewModelFactory;
  }

  /**
   * Overwrites any injector already set; no null check.
   */
  public static void injectInjector(SearchFilterSettingsFragment instance,
      DispatchingAndroidInjector<Object> injector) {
    instance.injector = injector;
  }
}
