package app.di2;

import injection.InstanceFactory;
import injection.ProvisionChecks;

public final class ProvidesCoroutineScopeFactory implements InstanceFactory<kotlinx.coroutines.F_2> {
  /**
   * Needs only the module. The scope comes from AppModule.provideCoroutineScope.
   */
  public static kotlinx.coroutines.F_2 provideCoroutineScope(AppModule instance) {
    return ProvisionChecks.checkProvided(instance.provideCoroutineScope());
  }
}
