/*
 * Dagger factory for FootprintRepository. It holds providers for the footprints service, the
 * database holder and user preferences. Each get call pulls one value from each provider and hands
 * them to newInstance, which calls the constructor with the same argument order.
 */
package com.evberio.android.app.dataremote.footprints;

import dagger.internal.Factory;

import com.evberio.android.app.content.UserPreferences;
import com.evberio.android.app.network.api.services.FootprintsService;

import javax.inject.Provider;

import database.DbHolder;

public final class FootprintRepository_Factory implements Factory<FootprintRepository> {
  private final Provider<FootprintsService> footprintsServiceProvider;

  private final Provider<DbHolder> dbHolderProvider;

  private final Provider<UserPreferences> userPreferencesProvider;

  public FootprintRepository_Factory(Provider<FootprintsService> footprintsServiceProvider,
      Provider<DbHolder> dbHolderProvider, Provider<UserPreferences> userPreferencesProvider) {
    this.footprintsServiceProvider = footprintsServiceProvider;
    this.dbHolderProvider = dbHolderProvider;
    this.userPreferencesProvider = userPreferencesProvider;
  }

  @Override
  public FootprintRepository get() {
    // A new repository is created on every call; the three provider values are fetched in
    // constructor order.
    return newInstance(footprintsServiceProvider.get(), dbHolderProvider.get(), userPreferencesProvider.get());
  }

  /**
   * Lets callers build the repository from values they already hold, bypassing the providers.
   */
  public static FootprintRepository newInstance(FootprintsService footprintsService,
      DbHolder dbHolder, UserPreferences userPreferences) {
    return new FootprintRepository(footprintsService, dbHolder, userPreferences);
  }
}
