package app.di2;

import android.content.ClipboardManager;

import com.evberio.android.app.core.EvbeRioApplication;

import injection.InstanceFactory;
import injection.ProvisionChecks;

public final class ProvidesClipboardManagerFactory implements InstanceFactory<ClipboardManager> {
  /**
   * The manager comes from the application object via AppModule.provideClipboardManager, not from
   * any other context.
   */
  public static ClipboardManager provideClipboardManager(AppModule instance,
      EvbeRioApplication application) {
    return ProvisionChecks.checkProvided(instance.provideClipboardManager(application));
  }
}
