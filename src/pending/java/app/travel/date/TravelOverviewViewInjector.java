package app.travel.date;

import H6.b_2;

import dagger.android.DispatchingAndroidInjector;

/**
 * Lives in TravelFormFragment's package, so injector and presenter may use package access but must
 * not become private.
 */
public final class TravelOverviewViewInjector implements b_2<TravelFormFragment> {
  public static void injectDispatchingInjector(TravelFormFragment instance,
      DispatchingAndroidInjector<Object> dispatchingInjector) {
    instance.injector = dispatchingInjector;
  }

  public static void injectPresenter(TravelFormFragment instance,
      TravelCountdownController presenter) {
    instance.presenter = presenter;
  }
}
