package app.di2;

import injection.InstanceFactory;
import injection.ProvisionChecks;

public final class ProvidesCompositeDisposableFactory
    implements InstanceFactory<io.reactivex.rxjava3.disposables.a_2> {
  /**
   * Needs only the module. The value comes from AppModule.provideDisposables.
   */
  public static io.reactivex.rxjava3.disposables.a_2 provideCompositeDisposable(AppModule instance) {
    return ProvisionChecks.checkProvided(instance.provideDisposables());
  }
}
