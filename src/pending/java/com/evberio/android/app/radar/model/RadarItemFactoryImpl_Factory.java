/*
 * Builds RadarItemFactoryImpl objects from six dependencies: the concrete preferences
 * implementation, view settings, account data, a crash-reporting interface, a database instance
 * holder and contacts. The static create helper wraps six providers in a factory. get() resolves
 * every provider at that moment and passes the values through the static newInstance into the
 * constructor. The arguments travel in the same order everywhere, so adding or reordering a
 * dependency means updating the fields, the constructor, create, get and newInstance together.
 */
package com.evberio.android.app.radar.model;

import accountdata.AccountDataSource;

import viewsettings.ViewSettingsDataSource;

import W5.d_2;

import com.evberio.android.app.content.DbInstanceHolder;
import com.evberio.android.app.content.UserPreferencesImpl;
import com.evberio.android.app.datasources.contact.ContactDataSource;
import com.evberio.android.app.utils.CrashlyticsInterface;

import javax.inject.Provider;

/**
 * Each get() creates a new RadarItemFactoryImpl.
 */
public final class RadarItemFactoryImpl_Factory implements d_2<RadarItemFactoryImpl> {
  /**
   * Typed as UserPreferencesImpl rather than an interface, so only that concrete class can be
   * supplied.
   */
  private Provider<UserPreferencesImpl> preferencesProvider;

  private Provider<ViewSettingsDataSource> viewSettingsRepositoryProvider;

  private Provider<AccountDataSource> accountDataSourceProvider;

  private Provider<CrashlyticsInterface> crashlyticsInterfaceProvider;

  private Provider<DbInstanceHolder> dbInstanceHolderProvider;

  private Provider<ContactDataSource> contactsDataSourceProvider;

  /**
   * Stores the providers without resolving them, so nothing is built until get() runs.
   */
  public RadarItemFactoryImpl_Factory(Provider<UserPreferencesImpl> preferencesProvider,
      Provider<ViewSettingsDataSource> viewSettingsRepositoryProvider,
      Provider<AccountDataSource> accountDataSourceProvider,
      Provider<CrashlyticsInterface> crashlyticsInterfaceProvider,
      Provider<DbInstanceHolder> dbInstanceHolderProvider,
      Provider<ContactDataSource> contactsDataSourceProvider) {
    this.preferencesProvider = preferencesProvider;
    this.viewSettingsRepositoryProvider = viewSettingsRepositoryProvider;
    this.accountDataSourceProvider = accountDataSourceProvider;
    this.crashlyticsInterfaceProvider = crashlyticsInterfaceProvider;
    this.dbInstanceHolderProvider = dbInstanceHolderProvider;
    this.contactsDataSourceProvider = contactsDataSourceProvider;
  }

  /**
   * Same as calling the constructor. It takes the six providers in the same positional order, and
   * since several share no type, a swapped pair would fail to compile, although the order must
   * still be kept.
   */
  public static RadarItemFactoryImpl_Factory create(
      Provider<UserPreferencesImpl> preferencesProvider,
      Provider<ViewSettingsDataSource> viewSettingsRepositoryProvider,
      Provider<AccountDataSource> accountDataSourceProvider,
      Provider<CrashlyticsInterface> crashlyticsInterfaceProvider,
      Provider<DbInstanceHolder> dbInstanceHolderProvider,
      Provider<ContactDataSource> contactsDataSourceProvider) {
    return new RadarItemFactoryImpl_Factory(preferencesProvider, viewSettingsRepositoryProvider, accountDataSourceProvider, crashlyticsInterfaceProvider, dbInstanceHolderProvider, contactsDataSourceProvider);
  }

  @Override
  public RadarItemFactoryImpl get() {
    // The six providers must be passed in constructor order; preferences uses the concrete
    // UserPreferencesImpl type.
    return newInstance(preferencesProvider.get(), viewSettingsRepositoryProvider.get(), accountDataSourceProvider.get(), crashlyticsInterfaceProvider.get(), dbInstanceHolderProvider.get(), contactsDataSourceProvider.get());
  }

  /**
   * No validation. Each argument, null included, goes straight to RadarItemFactoryImpl's
   * constructor in the order listed.
   */
  public static RadarItemFactoryImpl newInstance(UserPreferencesImpl preferences,
      ViewSettingsDataSource viewSettingsRepository, AccountDataSource accountDataSource,
      CrashlyticsInterface crashlyticsInterface, DbInstanceHolder dbInstanceHolder,
      ContactDataSource contactsDataSource) {
    return new RadarItemFactoryImpl(preferences, viewSettingsRepository, accountDataSource, crashlyticsInterface, dbInstanceHolder, contactsDataSource);
  }
}
