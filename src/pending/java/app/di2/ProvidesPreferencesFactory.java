package app.di2;

import com.evberio.android.app.core.data.preferences.EvbeRioPreferences;

import injection.InstanceFactory;
import injection.ProvisionChecks;

public final class ProvidesPreferencesFactory implements InstanceFactory<EvbeRioPreferences> {
  /**
   * Needs only the module. The preferences come from AppModule.providePreferences.
   */
  public static EvbeRioPreferences providePreferences(AppModule instance) {
    return ProvisionChecks.checkProvided(instance.providePreferences());
  }
}
