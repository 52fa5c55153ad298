/*
 * Connects six injected providers to the RadarHostPresenter constructor. The constructor only
 * stores the providers, so nothing is resolved until get() runs. get() then resolves all six in a
 * fixed order and passes them through newInstance, the only call site of the presenter
 * constructor.
 */
package com.evberio.android.app.radar.usecases;

import account.AccountProvider;

import radardata.ViewSettingsDataSource;

import dagger.internal.Factory;

import com.evberio.android.app.content.UserPreferences;
import com.evberio.android.app.utils.CrashlyticsInterface;

import tracking.HomeActivityTracker;

import javax.inject.Provider;

/**
 * Creates a RadarHostPresenter from six providers. Each get() queries every provider again and
 * returns a new presenter.
 */
public final class RadarHostPresenter_Factory implements Factory<RadarHostPresenter> {
  /**
   * Supplies the view the presenter reports to. It is resolved again on each get(), so two
   * presenters share a view only if this provider returns the same object.
   */
  private Provider<RadarHostContract.View> viewProvider;
  
  private Provider<AccountProvider> accountProvider;
  
  private Provider<UserPreferences> userPreferencesProvider;
  
  private Provider<ViewSettingsDataSource> viewSettingsDataSourceProvider;
  
  private Provider<HomeActivityTracker> homeTrackerProvider;
  
  private Provider<CrashlyticsInterface> crashlyticsProvider;
  
  /**
   * Stores the providers without calling them, so the factory can be built before any of the
   * dependencies exist.
   */
  public RadarHostPresenter_Factory(Provider<RadarHostContract.View> viewProvider, Provider<AccountProvider> accountProvider, Provider<UserPreferences> userPreferencesProvider, Provider<ViewSettingsDataSource> viewSettingsDataSourceProvider, Provider<HomeActivityTracker> homeTrackerProvider, Provider<CrashlyticsInterface> crashlyticsProvider) {
    this.viewProvider = viewProvider;
    this.accountProvider = accountProvider;
    this.userPreferencesProvider = userPreferencesProvider;
    this.viewSettingsDataSourceProvider = viewSettingsDataSourceProvider;
    this.homeTrackerProvider = homeTrackerProvider;
    this.crashlyticsProvider = crashlyticsProvider;
  }
  
  /**
   * Builds a presenter straight from dependencies the caller already holds, without any providers.
   * The arguments keep the constructor's order.
   */
  public static RadarHostPresenter newInstance(RadarHostContract.View view, AccountProvider accountProvider, UserPreferences userPreferences, ViewSettingsDataSource viewSettingsDataSource, HomeActivityTracker homeTracker, CrashlyticsInterface crashlytics) {
    return new RadarHostPresenter(view, accountProvider, userPreferences, viewSettingsDataSource, homeTracker, crashlytics);
  }
  
  @Override
  public RadarHostPresenter get() {
    // Providers are resolved left to right, view first and crashlytics last. If one throws, the
    // later ones are not queried and no presenter is built.
    return newInstance(this.viewProvider.get(), this.accountProvider.get(), this.userPreferencesProvider.get(), this.viewSettingsDataSourceProvider.get(), this.homeTrackerProvider.get(), this.crashlyticsProvider.get());
  }
}
