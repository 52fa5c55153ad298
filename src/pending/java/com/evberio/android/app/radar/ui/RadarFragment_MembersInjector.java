package com.evberio.android.app.radar.ui;

import U5.b_2;

import androidx.lifecycle.ViewModelProvider;

import com.evberio.android.app.radar.usecases.LocationViewModel;
import com.evberio.android.app.radar.usecases.RadarContract;

import dagger.android.DispatchingAndroidInjector;

import javax.inject.Provider;

public final class RadarFragment_MembersInjector implements b_2<RadarFragment> {
    private Provider<DispatchingAndroidInjector<Object>> injectorProvider;
    private Provider<LocationViewModel> locationViewModelProvider;
    private Provider<RadarContract.Presenter> presenterProvider;
    private Provider<ViewModelProvider.Factory> viewModelFactoryProvider;

    /**
     * Assigns the field directly, replacing any earlier value; passing null clears it.
     */
    public static void setLocationViewModel(RadarFragment fragment, LocationViewModel locationViewModel) {
        fragment.locationViewModel = locationViewModel;
    }

    /**
     * Same direct assignment for the presenter, without a null check.
     */
    public static void setPresenter(RadarFragment fragment, RadarContract.Presenter presenter) {
        fragment.presenter = presenter;
    }
}
