/*
 * Mirrors the RadarViewModel factory, with the same two providers, but builds
 * TravelRadarViewModel. get() resolves the search source, then the item factory, and passes both
 * through newInstance, the only place the constructor is called.
 */
package com.evberio.android.app.radar.usecases;

import radardata.UserSearchDataSource;

import dagger.internal.Factory;

import com.evberio.android.app.radar.model.RadarItemFactory;

import javax.inject.Provider;

/**
 * Creates a TravelRadarViewModel. Each get() fetches the search data source and item factory anew
 * and returns a new view model.
 */
public final class TravelRadarViewModel_Factory implements Factory<TravelRadarViewModel> {
  private Provider<UserSearchDataSource> userSearchDataSourceProvider;
  
  private Provider<RadarItemFactory> factoryProvider;

  public TravelRadarViewModel_Factory(Provider<UserSearchDataSource> userSearchDataSourceProvider, Provider<RadarItemFactory> factoryProvider) {
    this.userSearchDataSourceProvider = userSearchDataSourceProvider;
    this.factoryProvider = factoryProvider;
  }
  
  /**
   * Builds directly from dependencies the caller already holds. The argument order follows the
   * constructor: search source, then factory.
   */
  public static TravelRadarViewModel newInstance(UserSearchDataSource userSearchDataSource, RadarItemFactory factory) {
    return new TravelRadarViewModel(userSearchDataSource, factory);
  }
  
  @Override
  public TravelRadarViewModel get() {
    return newInstance(this.userSearchDataSourceProvider.get(), this.factoryProvider.get());
  }
}
