/*
 * Dagger members injector that fills two fields of a TravelFormFragment, its dispatching Android
 * injector and its presenter, from providers given at construction.
 */
package app.travel.date;

import dagger.MembersInjector;

import dagger.android.DispatchingAndroidInjector;

import javax.inject.Provider;

public final class TravelOverviewViewInjector implements MembersInjector<TravelFormFragment> {
  private final Provider<DispatchingAndroidInjector<Object>> dispatchingInjectorProvider;

  private final Provider<TravelCountdownController> presenterProvider;

  public TravelOverviewViewInjector(
      Provider<DispatchingAndroidInjector<Object>> dispatchingInjectorProvider,
      Provider<TravelCountdownController> presenterProvider) {
    this.dispatchingInjectorProvider = dispatchingInjectorProvider;
    this.presenterProvider = presenterProvider;
  }

  public static MembersInjector<TravelFormFragment> create(
      Provider<DispatchingAndroidInjector<Object>> dispatchingInjectorProvider,
      Provider<TravelCountdownController> presenterProvider) {
    return new TravelOverviewViewInjector(dispatchingInjectorProvider, presenterProvider);
  }

  @Override
  public void injectMembers(TravelFormFragment instance) {
    // Each call asks both providers anew, so whether fragments share one presenter depends on how
    // the providers are scoped; the dispatching injector is set before the presenter.
    injectDispatchingInjector(instance, dispatchingInjectorProvider.get());
    injectPresenter(instance, presenterProvider.get());
  }

  /**
   * These static helpers write the fields directly, so both fields must stay visible to this
   * package, and a caller can inject one field without a provider.
   */
  public static void injectDispatchingInjector(TravelFormFragment instance,
      DispatchingAndroidInjector<Object> dispatchingInjector) {
    instance.injector = dispatchingInjector;
  }

  public static void injectPresenter(TravelFormFragment instance,
      TravelCountdownController presenter) {
    instance.presenter = presenter;
  }
}
