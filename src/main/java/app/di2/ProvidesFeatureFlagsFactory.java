/*
 * Supplies the RadarSearchRequestFactory binding. The remote config, account provider and
 * view-settings data source go, in that order, to AppModule.provideConfigRepository, and
 * checkNotNullFromProvides turns a null result into a NullPointerException.
 */
package app.di2;

import app.radar.search.RadarSearchRequestFactory;
import app.account.db.AccountProvider;
import com.evberio.android.app.core.remote_config.RemoteConfig;
import dagger.internal.Preconditions;
import settings.ViewSettingsDataSource;

public final class ProvidesFeatureFlagsFactory {
  public static RadarSearchRequestFactory provideFeatureFlags(AppModule instance,
      RemoteConfig remoteConfig, AccountProvider accountUseCase,
      ViewSettingsDataSource repository) {
    return Preconditions.checkNotNullFromProvides(instance.provideConfigRepository(remoteConfig, accountUseCase, repository));
  }
}
