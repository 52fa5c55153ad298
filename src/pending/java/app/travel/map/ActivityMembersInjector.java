/*
 * Assigns the presenter and the Android injector straight into a TravelMapFragment's fields, one
 * static method per field, for Dagger member injection.
 */
package app.travel.map;

import dagger.android.DispatchingAndroidInjector;

public final class ActivityMembersInjector implements H6.b_2<TravelMapFragment> {

  public static void injectPresenter(TravelMapFragment instance, LocationContract presenter) {
    instance.presenter = presenter;
  }

  public static void injectAndroidInjector(TravelMapFragment instance,
      DispatchingAndroidInjector<Object> androidInjector) {
    instance.injector = androidInjector;
  }
}
