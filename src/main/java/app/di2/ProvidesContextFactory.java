/*
 * Supplies the Context binding from AppModule.provideAppContext given the application instance,
 * throwing NullPointerException on a null result.
 */
package app.di2;

import android.content.Context;

import com.evberio.android.app.core.EvbeRioApplication;

import dagger.internal.Preconditions;

public final class ProvidesContextFactory {
  public static Context provideContext(AppModule instance, EvbeRioApplication application) {
    return Preconditions.checkNotNullFromProvides(instance.provideAppContext(application));
  }
}
