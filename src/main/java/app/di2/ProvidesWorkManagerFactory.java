/*
 * Supplies the androidx WorkManager from AppModule.provideWorkManager(context), throwing
 * NullPointerException on a null result.
 */
package app.di2;

import android.content.Context;

import dagger.internal.Preconditions;

public final class ProvidesWorkManagerFactory {
  public static androidx.work.WorkManager provideWorkManager(AppModule instance, Context context) {
    return Preconditions.checkNotNullFromProvides(instance.provideWorkManager(context));
  }
}
