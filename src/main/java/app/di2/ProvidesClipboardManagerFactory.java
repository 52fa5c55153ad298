/*
 * Supplies the ClipboardManager binding by calling AppModule.provideClipboardManager with the
 * application instance bound in the builder; a null result throws NullPointerException.
 */
package app.di2;

import android.content.ClipboardManager;

import com.evberio.android.app.core.EvbeRioApplication;

import dagger.internal.Preconditions;

public final class ProvidesClipboardManagerFactory {
  public static ClipboardManager provideClipboardManager(AppModule instance,
      EvbeRioApplication application) {
    return Preconditions.checkNotNullFromProvides(instance.provideClipboardManager(application));
  }
}
