/*
 * Supplies a kotlinx CoroutineScope from AppModule.provideCoroutineScope, throwing
 * NullPointerException if it is null.
 */
package app.di2;

import dagger.internal.Preconditions;

public final class ProvidesCoroutineScopeFactory {
  public static kotlinx.coroutines.CoroutineScope provideCoroutineScope(AppModule instance) {
    return Preconditions.checkNotNullFromProvides(instance.provideCoroutineScope());
  }
}
