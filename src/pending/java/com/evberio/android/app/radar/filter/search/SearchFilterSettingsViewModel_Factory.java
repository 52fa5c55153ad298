/*
 * Creates SearchFilterSettingsViewModel instances from an account data source, an account provider
 * and user preferences. get() resolves all three providers and passes the values to the static
 * newInstance, which calls the constructor. Code that already holds the three dependencies can
 * call newInstance directly and skip the providers.
 */
package com.evberio.android.app.radar.filter.search;

import accountdata.AccountDataSource;

import accountprovider.AccountProvider;

import W5.d_2;

import com.evberio.android.app.content.UserPreferences;

import javax.inject.Provider;

/**
 * Builds a new view model on every get(), pulling each dependency from its provider at that
 * moment.
 */
public final class SearchFilterSettingsViewModel_Factory implements d_2<SearchFilterSettingsViewModel> {
  private Provider<AccountDataSource> accountDataSourceProvider;

  private Provider<AccountProvider> accountProvider;

  private Provider<UserPreferences> userPreferencesProvider;

  /**
   * Only stores the providers. None of them is asked for a value until get() runs, so building
   * this factory creates no dependencies.
   */
  public SearchFilterSettingsViewModel_Factory(
      Provider<AccountDataSource> accountDataSourceProvider,
      Provider<AccountProvider> accountProvider,
      Provider<UserPreferences> userPreferencesProvider) {
    this.accountDataSourceProvider = accountDataSourceProvider;
    this.accountProvider = accountProvider;
    this.userPreferencesProvider = userPreferencesProvider;
  }

  @Override
  public SearchFilterSettingsViewModel get() {
    // Argument order must match the constructor: data source, account provider, preferences.
    return newInstance(accountDataSourceProvider.get(), accountProvider.get(), userPreferencesProvider.get());
  }

  /**
   * No checks on the arguments; whatever is passed, null included, goes straight to the view
   * model's constructor.
   */
  public static SearchFilterSettingsViewModel newInstance(AccountDataSource accountDataSource,
      AccountProvider accountProvider, UserPreferences userPreferences) {
    return new SearchFilterSettingsViewModel(accountDataSource, accountProvider, userPreferences);
  }
}
