package app.di2;

import android.content.Context;

import com.evberio.android.app.core.EvbeRioApplication;

import injection.InstanceFactory;
import injection.ProvisionChecks;

public final class ProvidesContextFactory implements InstanceFactory<Context> {
  /**
   * The Context provided is whatever AppModule.provideAppContext derives from the application.
   */
  public static Context provideContext(AppModule instance, EvbeRioApplication application) {
    return ProvisionChecks.checkProvided(instance.provideAppContext(application));
  }
}
