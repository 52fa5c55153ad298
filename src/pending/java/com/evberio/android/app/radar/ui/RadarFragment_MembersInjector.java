/*
 * Fills a RadarFragment's four dependency fields: the injector, location view model, radar
 * presenter and view-model factory. Each field has its own provider, kept from construction.
 * injectMembers takes one value from each provider with get() and passes it to that field's static
 * setter, in constructor order. The setters write the fragment's fields directly, so those fields
 * need package visibility.
 */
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
     * Each provider is stored as given; none is called until injectMembers runs.
     */
    public RadarFragment_MembersInjector(Provider<DispatchingAndroidInjector<Object>> injectorProvider, Provider<LocationViewModel> locationViewModelProvider, Provider<RadarContract.Presenter> presenterProvider, Provider<ViewModelProvider.Factory> viewModelFactoryProvider) {
        this.injectorProvider = injectorProvider;
        this.locationViewModelProvider = locationViewModelProvider;
        this.presenterProvider = presenterProvider;
        this.viewModelFactoryProvider = viewModelFactoryProvider;
    }

    @Override
    public void injectMembers(RadarFragment fragment) {
        // The location view model comes from its own provider here, not through the view-model
        // factory that is set two steps later.
        setInjector(fragment, injectorProvider.get());
        setLocationViewModel(fragment, locationViewModelProvider.get());
        setPresenter(fragment, presenterProvider.get());
        setViewModelFactory(fragment, viewModelFactoryProvider.get());
    }

    /**
     * Direct assignment with no null check; a second call replaces the first injector.
     */
    public static void setInjector(RadarFragment fragment, DispatchingAndroidInjector<Object> injector) {
        fragment.injector = injector;
    }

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

    /**
     * Stores the factory unchanged; null is accepted.
     */
    public static void setViewModelFactory(RadarFragment fragment, ViewModelProvider.Factory viewModelFactory) {
        fragment.viewModelFactory = viewModelFactory;
    }
}
