/*
 * Static setters that assign injected dependencies into a RadarFragment's fields: the Android
 * injector, the view model factory, and a ResponseHandler. The method named injectRepository
 * stores that ResponseHandler in the tracker field. Each setter only assigns its argument and
 * keeps no state.
 */
package app.profile;

import androidx.lifecycle.Y_2;

import dagger.android.DispatchingAndroidInjector;

import H6.b_2;

import handler.ResponseHandler;

public final class ProfileSettingsFragmentMembersInjector implements b_2<RadarFragment> {
    public static void injectAndroidInjector(RadarFragment instance,
                                             DispatchingAndroidInjector<Object> androidInjector) {
        instance.injector = androidInjector;
    }

    public static void injectViewModelFactory(RadarFragment instance,
                                              Y_2.c_2 viewModelFactory) {
        instance.viewModelFactory = viewModelFactory;
    }

    public static void injectRepository(RadarFragment instance, ResponseHandler tracker) {
        instance.tracker = tracker;
    }
}
