/*
 * Supplies the RemoteConfig binding. The Context, RemoteConfigStore and Clock go, in that order,
 * to AppModule.provideRemoteConfig, and a null result throws NullPointerException.
 */
package app.di2;

import android.content.Context;

import app.imageformat.Clock;
import com.evberio.android.app.core.remote_config.RemoteConfig;
import com.evberio.android.app.core.remote_config.RemoteConfigStore;
import dagger.internal.Preconditions;

public final class ProvidesRemoteConfigFactory {
  public static RemoteConfig provideRemoteConfig(AppModule instance, Context context,
      RemoteConfigStore remoteConfigStore, Clock clock) {
    return Preconditions.checkNotNullFromProvides(instance.provideRemoteConfig(context, remoteConfigStore, clock));
  }
}
