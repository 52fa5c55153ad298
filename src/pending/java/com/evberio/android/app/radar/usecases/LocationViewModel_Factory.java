/*
 * Turns a provider of the location data source into LocationViewModel instances: get() pulls a
 * source and hands it to newInstance, which is the only place the view model constructor is
 * called.
 */
package com.evberio.android.app.radar.usecases;

import dagger.internal.Factory;

import locationdata.UserLocationDataSource;

import javax.inject.Provider;

/**
 * Builds a LocationViewModel, taking the data source from the provider on every get() call.
 */
public final class LocationViewModel_Factory implements Factory<LocationViewModel> {
  private Provider<UserLocationDataSource> userLocationDataSourceProvider;

  public LocationViewModel_Factory(Provider<UserLocationDataSource> userLocationDataSourceProvider) {
    this.userLocationDataSourceProvider = userLocationDataSourceProvider;
  }
  
  /**
   * Callers that already hold a data source can use this to skip the provider entirely.
   */
  public static LocationViewModel newInstance(UserLocationDataSource userLocationDataSource) {
    return new LocationViewModel(userLocationDataSource);
  }
  
  @Override
  public LocationViewModel get() {
    return newInstance(this.userLocationDataSourceProvider.get());
  }
}
