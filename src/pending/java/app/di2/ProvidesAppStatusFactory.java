package app.di2;

import android.content.Context;

import com.evberio.android.app.core.data.model.AppStatus;

import injection.InstanceFactory;
import injection.ProvisionChecks;

public final class ProvidesAppStatusFactory implements InstanceFactory<AppStatus> {
  /**
   * Delegates to AppModule.provideAppStatus with the context and returns the checked result.
   */
  public static AppStatus provideAppStatus(AppModule instance, Context context) {
    return ProvisionChecks.checkProvided(instance.provideAppStatus(context));
  }
}
