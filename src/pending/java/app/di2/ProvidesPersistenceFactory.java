package app.di2;

import android.content.Context;

import broadcast.LocalBroadcaster;
import injection.InstanceFactory;
import injection.ProvisionChecks;

public final class ProvidesPersistenceFactory implements InstanceFactory<LocalBroadcaster> {
  /**
   * Despite the method name, this provides AppModule.provideLocalBroadcastManager for the given
   * context.
   */
  public static LocalBroadcaster providePersistence(AppModule instance,
      Context context) {
    return ProvisionChecks.checkProvided(instance.provideLocalBroadcastManager(context));
  }
}
