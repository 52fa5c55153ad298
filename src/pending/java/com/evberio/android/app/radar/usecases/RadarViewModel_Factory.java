/*
 * Turns providers of the search data source and the item factory into RadarViewModel instances.
 * get() resolves the search source first, then the factory, and routes both through newInstance,
 * the only call to the view model constructor here.
 */
package com.evberio.android.app.radar.usecases;

import radardata.UserSearchDataSource;

import dagger.internal.Factory;

import com.evberio.android.app.radar.model.RadarItemFactory;

import javax.inject.Provider;

/**
 * Creates a RadarViewModel. Each get() fetches the search data source and item factory anew and
 * returns a new view model.
 */
public final class RadarViewModel_Factory implements Factory<RadarViewModel> {
  private Provider<UserSearchDataSource> userSearchDataSourceProvider;
  
  private Provider<RadarItemFactory> factoryProvider;

  public RadarViewModel_Factory(Provider<UserSearchDataSource> userSearchDataSourceProvider, Provider<RadarItemFactory> factoryProvider) {
    this.userSearchDataSourceProvider = userSearchDataSourceProvider;
    this.factoryProvider = factoryProvider;
  }
  
  /**
   * Lets a caller that already holds both dependencies build a view model without any providers.
   */
  public static RadarViewModel newInstance(UserSearchDataSource userSearchDataSource, RadarItemFactory factory) {
    return new RadarViewModel(userSearchDataSource, factory);
  }
  
  @Override
  public RadarViewModel get() {
    return newInstance(this.userSearchDataSourceProvider.get(), this.factoryProvider.get());
  }
}
