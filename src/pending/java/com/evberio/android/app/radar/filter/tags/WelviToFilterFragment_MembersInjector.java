/*
 * Injects a WelviToFilterFragment in the same way as the search-filter fragment's injector.
 * injectMembers takes a view-model factory and a dispatching injector from the stored providers
 * and writes them into the fragment through the two static setters, factory first.
 */
package com.evberio.android.app.radar.filter.tags;

import U5.b_2;

import androidx.lifecycle.ViewModelProvider;

import dagger.android.DispatchingAndroidInjector;

import javax.inject.Provider;

/**
 * Same field injection; the fragment's viewModelFactory and injector fields must stay non-private
 * for these assignments to compile.
 */
public final class WelviToFilterFragment_MembersInjector implements b_2<WelviToFilterFragment> {
  private Provider<ViewModelProvider.Factory> viewModelFactoryProvider;

  private Provider<DispatchingAndroidInjector<Object>> injectorProvider;

  public WelviToFilterFragment_MembersInjector(
      Provider<ViewModelProvider.Factory> viewModelFactoryProvider,
      Provider<DispatchingAndroidInjector<Object>> injectorProvider) {
    this.viewModelFactoryProvider = viewModelFactoryProvider;
    this.injectorProvider = injectorProvider;
  }

  @Override
  public void injectMembers(WelviToFilterFragment instance) {
    // Providers are queried on every call, so injecting again replaces both fields with fresh
    // values.
    injectViewModelFactory(instance, viewModelFactoryProvider.get());
    injectInjector(instance, injectorProvider.get());
  }

  public static void injectViewModelFactory(WelviToFilterFragment instance,
      ViewModelProvider.Factory viewModelFactory) {
    instance.viewModelFactory = viewModelFactory;
  }

  public static void injectInjector(WelviToFilterFragment instance,
      DispatchingAndroidInjector<Object> injector) {
    // A second call replaces the previous injector without checking for null.
    instance.injector = injector;
  }
}
