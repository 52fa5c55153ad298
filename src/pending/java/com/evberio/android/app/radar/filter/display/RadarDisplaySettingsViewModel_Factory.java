/*
 * Builds RadarDisplaySettingsViewModel instances. The constructor stores two providers, and get()
 * resolves them and delegates to the static newInstance, which callers can also use directly with
 * their own data source and tracker.
 */
package com.evberio.android.app.radar.filter.display;

import factory.Factory;

import com.evberio.android.app.radar.filter.DisplaySettingsTracker;

import javax.inject.Provider;

import viewsettings.ViewSettingsDataSource;

public final class RadarDisplaySettingsViewModel_Factory implements Factory<RadarDisplaySettingsViewModel> {
  private Provider<ViewSettingsDataSource> viewSettingsDataSourceProvider;

  private Provider<DisplaySettingsTracker> displaySettingsTrackerProvider;

  /**
   * Both providers are stored without checks, so a null provider only fails later, when get()
   * dereferences it.
   */
  public RadarDisplaySettingsViewModel_Factory(
      Provider<ViewSettingsDataSource> viewSettingsDataSourceProvider,
      Provider<DisplaySettingsTracker> displaySettingsTrackerProvider) {
    this.viewSettingsDataSourceProvider = viewSettingsDataSourceProvider;
    this.displaySettingsTrackerProvider = displaySettingsTrackerProvider;
  }

  @Override
  public RadarDisplaySettingsViewModel get() {
    // Reads each provider once per call, so every get() builds a separate view model.
    return newInstance(viewSettingsDataSourceProvider.get(), displaySettingsTrackerProvider.get());
  }

  public static RadarDisplaySettingsViewModel newInstance(
      ViewSettingsDataSource viewSettingsDataSource,
      DisplaySettingsTracker displaySettingsTracker) {
    // Arguments follow constructor order: the data source first, the tracker second.
    return new RadarDisplaySettingsViewModel(viewSettingsDataSource, displaySettingsTracker);
  }
}
