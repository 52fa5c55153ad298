/*
 * Static setters that write an android injector and a RadarViewContract presenter straight into
 * RadarHostFragment's fields, overwriting any earlier value. The class implements H6 b_2 for that
 * fragment.
 */
package radar.ui2;

import dagger.android.DispatchingAndroidInjector;

import H6.b_2;

public final class RadarFragmentMembersInjector implements b_2<RadarHostFragment> {
    public static void injectAndroidInjector(RadarHostFragment instance,
                                             DispatchingAndroidInjector<Object> androidInjector) {
        instance.injector = androidInjector;
    }

    public static void injectPresenter(RadarHostFragment instance, RadarViewContract presenter) {
        instance.presenter = presenter;
    }
}
