package app.di2;

import android.content.Context;

import injection.InstanceFactory;
import injection.ProvisionChecks;

public final class ProvidesWorkManagerFactory implements InstanceFactory<androidx.work.v_2> {
  /**
   * The instance comes from AppModule.provideWorkManager for the given context.
   */
  public static androidx.work.v_2 provideWorkManager(AppModule instance, Context context) {
    return ProvisionChecks.checkProvided(instance.provideWorkManager(context));
  }
}
