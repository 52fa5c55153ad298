/*
 * Fills a RadarHostFragment's injector and radar-host presenter from two providers stored at
 * construction. injectMembers resolves each provider with get() and passes the value to the static
 * setter for that field, injector first.
 */
package com.evberio.android.app.radar.ui;

import U5.b_2;

import com.evberio.android.app.radar.usecases.RadarHostContract;

import dagger.android.DispatchingAndroidInjector;

import javax.inject.Provider;

public final class RadarHostFragment_MembersInjector implements b_2<RadarHostFragment> {
    private Provider<DispatchingAndroidInjector<Object>> injectorProvider;
    private Provider<RadarHostContract.Presenter> presenterProvider;

    /**
     * The providers are kept without being called, so nothing is resolved until injectMembers
     * runs.
     */
    public RadarHostFragment_MembersInjector(Provider<DispatchingAndroidInjector<Object>> injectorProvider, Provider<RadarHostContract.Presenter> presenterProvider) {
        this.injectorProvider = injectorProvider;
        this.presenterProvider = presenterProvider;
    }

    @Override
    public void injectMembers(RadarHostFragment fragment) {
        // If the presenter provider throws, the injector assignment above it has already happened.
        setInjector(fragment, injectorProvider.get());
        setPresenter(fragment, presenterProvider.get());
    }

    /**
     * Direct field write; the field must stay accessible from this package.
     */
    public static void setInjector(RadarHostFragment fragment, DispatchingAndroidInjector<Object> injector) {
        fragment.injector = injector;
    }

    /**
     * Replaces any presenter already set; null is not rejected.
     */
    public static void setPresenter(RadarHostFragment fragment, RadarHostContract.Presenter presenter) {
        fragment.presenter = presenter;
    }
}
