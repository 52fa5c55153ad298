/*
 * Connects eight injected providers to the RadarPresenter constructor. Construction only records
 * the providers. Each get() resolves them all, left to right, and passes the results through
 * newInstance, so newInstance is the only place the presenter constructor runs. Adding a
 * dependency means adding a field, a constructor parameter, a newInstance parameter and a get()
 * argument, each in the same position.
 */
package com.evberio.android.app.radar.usecases;

import response.ResponseHandler;

import account.AccountProvider;

import dagger.internal.Factory;

import com.evberio.android.app.content.UserPreferences;
import com.evberio.android.app.firebase.RemoteConfig;
import com.evberio.android.app.radar.model.RadarItemFactory;
import com.evberio.android.app.utils.CrashlyticsInterface;

import tracking.HomeActivityTracker;

import javax.inject.Provider;

/**
 * Creates a RadarPresenter from eight providers. Each get() queries all of them again and returns
 * a new presenter.
 */
public final class RadarPresenter_Factory implements Factory<RadarPresenter> {
  /**
   * Resolved on every get(), so two presenters share a view only if this provider hands back the
   * same object.
   */
  private Provider<RadarContract.View> viewProvider;
  
  private Provider<AccountProvider> accountProvider;
  
  private Provider<UserPreferences> userPreferencesProvider;
  
  private Provider<HomeActivityTracker> homeActivityTrackerProvider;
  
  private Provider<RemoteConfig> remoteConfigProvider;
  
  private Provider<RadarItemFactory> factoryProvider;
  
  private Provider<ResponseHandler> responseHandlerProvider;
  
  private Provider<CrashlyticsInterface> crashlyticsInterfaceProvider;

  /**
   * Nothing is resolved here. The providers are only called later in get(), so the factory can be
   * built before its dependencies are ready.
   */
  public RadarPresenter_Factory(Provider<RadarContract.View> viewProvider, Provider<AccountProvider> accountProvider, Provider<UserPreferences> userPreferencesProvider, Provider<HomeActivityTracker> homeActivityTrackerProvider, Provider<RemoteConfig> remoteConfigProvider, Provider<RadarItemFactory> factoryProvider, Provider<ResponseHandler> responseHandlerProvider, Provider<CrashlyticsInterface> crashlyticsInterfaceProvider) {
    this.viewProvider = viewProvider;
    this.accountProvider = accountProvider;
    this.userPreferencesProvider = userPreferencesProvider;
    this.homeActivityTrackerProvider = homeActivityTrackerProvider;
    this.remoteConfigProvider = remoteConfigProvider;
    // Holds the item factory source, the same provider type that the radar view model factories in
    // this package take.
    this.factoryProvider = factoryProvider;
    this.responseHandlerProvider = responseHandlerProvider;
    this.crashlyticsInterfaceProvider = crashlyticsInterfaceProvider;
  }
  
  /**
   * Builds a presenter straight from given dependencies, with the arguments in the constructor's
   * order.
   */
  public static RadarPresenter newInstance(RadarContract.View view, AccountProvider accountProvider, UserPreferences userPreferences, HomeActivityTracker homeActivityTracker, RemoteConfig remoteConfig, RadarItemFactory factory, ResponseHandler responseHandler, CrashlyticsInterface crashlyticsInterface) {
    return new RadarPresenter(view, accountProvider, userPreferences, homeActivityTracker, remoteConfig, factory, responseHandler, crashlyticsInterface);
  }
  
  /**
   * If any provider throws, the providers after it in the argument list are not queried and no
   * presenter is returned.
   */
  @Override
  public RadarPresenter get() {
    // The provider order here must match the parameter order of newInstance.
    return newInstance(this.viewProvider.get(), this.accountProvider.get(), this.userPreferencesProvider.get(), this.homeActivityTrackerProvider.get(), this.remoteConfigProvider.get(), this.factoryProvider.get(), this.responseHandlerProvider.get(), this.crashlyticsInterfaceProvider.get());
  }
}
