/*
 * Supplies a LocalBroadcastManager built by AppModule.provideLocalBroadcastManager from a Context;
 * a null result throws NullPointerException.
 */
package app.di2;

import android.content.Context;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import dagger.internal.Preconditions;

public final class ProvidesPersistenceFactory {
  public static LocalBroadcastManager providePersistence(AppModule instance,
      Context context) {
    return Preconditions.checkNotNullFromProvides(instance.provideLocalBroadcastManager(context));
  }
}
