/*
 * Produces WelviToViewModel instances, each built from one AccountDataSource that is pulled from
 * its provider when get() is called.
 */
package com.evberio.android.app.radar.filter.tags;

import accountdata.AccountDataSource;

import W5.d_2;

import javax.inject.Provider;

/**
 * Each get() returns a fresh WelviToViewModel built from the current data source.
 */
public final class WelviToViewModel_Factory implements d_2<WelviToViewModel> {
  /**
   * This is the only dependency, and it is resolved again on each get().
   */
  private Provider<AccountDataSource> accountDataSourceProvider;

  public WelviToViewModel_Factory(Provider<AccountDataSource> accountDataSourceProvider) {
    this.accountDataSourceProvider = accountDataSourceProvider;
  }

  @Override
  public WelviToViewModel get() {
    return newInstance(accountDataSourceProvider.get());
  }

  public static WelviToViewModel newInstance(AccountDataSource accountDataSource) {
    return new WelviToViewModel(accountDataSource);
  }
}
