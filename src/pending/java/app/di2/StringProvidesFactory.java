package app.di2;

import android.content.Context;

import injection.InstanceFactory;
import injection.ProvisionChecks;

public final class StringProvidesFactory implements InstanceFactory<String> {
  /**
   * The String provided is the result of AppModule.provideAndroidId for the given context.
   */
  public static String provideString(AppModule instance, Context context) {
    return ProvisionChecks.checkProvided(instance.provideAndroidId(context));
  }
}
