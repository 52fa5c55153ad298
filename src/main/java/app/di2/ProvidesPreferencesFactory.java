/*
 * Supplies EvbeRioPreferences from AppModule.providePreferences, which takes no arguments; a null
 * result throws NullPointerException.
 */
package app.di2;

import com.evberio.android.app.core.data.preferences.EvbeRioPreferences;

import dagger.internal.Preconditions;

public final class ProvidesPreferencesFactory {
  public static EvbeRioPreferences providePreferences(AppModule instance) {
    return Preconditions.checkNotNullFromProvides(instance.providePreferences());
  }
}
