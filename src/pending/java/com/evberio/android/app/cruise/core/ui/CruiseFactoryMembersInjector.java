/*
 * Injects into a CruiseFragment the value its factoryProvider returns, storing it in the
 * fragment's viewModelFactory field; a new value is fetched from the provider on each
 * injectMembers call.
 */
package com.evberio.android.app.cruise.core.ui;

import androidx.lifecycle.Y_2;

import javax.inject.Provider;

public final class CruiseFactoryMembersInjector implements H6.b_2<CruiseFragment> {
    private final Provider<Y_2.c_2> factoryProvider;

    public CruiseFactoryMembersInjector(Provider<Y_2.c_2> factoryProvider) {
        this.factoryProvider = factoryProvider;
    }

    @Override
    public void injectMembers(CruiseFragment cruiseFragment) {
        injectFactory(cruiseFragment, factoryProvider.get());
    }

    public static void injectFactory(CruiseFragment cruiseFragment, Y_2.c_2 factory) {
        cruiseFragment.viewModelFactory = factory;
    }
}
