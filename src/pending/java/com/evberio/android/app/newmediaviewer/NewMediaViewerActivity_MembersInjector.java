/*
 * Fills three fields of a NewMediaViewerActivity from the providers held since construction.
 * injectMembers asks each provider for one value per call and passes it to a static setter that
 * writes the field directly. The static setters can also be called alone with values the caller
 * supplies.
 */
package com.evberio.android.app.newmediaviewer;

import members.MembersInjector;

import androidx.lifecycle.ViewModelProvider;

import dagger.android.DispatchingAndroidInjector;

import javax.inject.Provider;

import tracking.AnalyticsTracker;

/**
 * Assigns the activity's injected fields. The activity must not read injector, plusTracker or
 * viewModelFactory before these run.
 */
public final class NewMediaViewerActivity_MembersInjector implements MembersInjector<NewMediaViewerActivity> {
  private Provider<ViewModelProvider.Factory> viewModelFactoryProvider;

  private Provider<DispatchingAndroidInjector<Object>> injectorProvider;

  private Provider<AnalyticsTracker> plusTrackerProvider;

  /**
   * The constructor takes providers in view model factory, injector, tracker order, which differs
   * from the order injectMembers assigns them, so callers must match this parameter order.
   */
  public NewMediaViewerActivity_MembersInjector(
      Provider<ViewModelProvider.Factory> viewModelFactoryProvider,
      Provider<DispatchingAndroidInjector<Object>> injectorProvider,
      Provider<AnalyticsTracker> plusTrackerProvider) {
    this.viewModelFactoryProvider = viewModelFactoryProvider;
    this.injectorProvider = injectorProvider;
    this.plusTrackerProvider = plusTrackerProvider;
  }

  @Override
  public void injectMembers(NewMediaViewerActivity instance) {
    // Fields are written injector first, then tracker, then view model factory; if a provider
    // throws, the later fields stay unset.
    injectInjector(instance, injectorProvider.get());
    injectPlusTracker(instance, plusTrackerProvider.get());
    injectViewModelFactory(instance, viewModelFactoryProvider.get());
  }

  public static void injectInjector(NewMediaViewerActivity instance,
      DispatchingAndroidInjector<Object> injector) {
    // Plain field write with no null check: whatever is passed is stored as given.
    instance.injector = injector;
  }

  public static void injectPlusTracker(NewMediaViewerActivity instance,
      AnalyticsTracker plusTracker) {
    instance.plusTracker = plusTracker;
  }

  public static void injectViewModelFactory(NewMediaViewerActivity instance,
      ViewModelProvider.Factory viewModelFactory) {
    instance.viewModelFactory = viewModelFactory;
  }
}
