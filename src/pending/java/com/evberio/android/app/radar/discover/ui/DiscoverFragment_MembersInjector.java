/*
 * Copies seven dependencies into a DiscoverFragment's fields. The constructor stores one Provider
 * per dependency. injectMembers then calls get() on each provider in turn and hands the result to
 * a matching static helper, which assigns the fragment field directly. The helpers are public and
 * static, so a single field can also be set without building the injector. Apart from the
 * providers, nothing is kept between calls.
 */
package com.evberio.android.app.radar.discover.ui;

import androidx.lifecycle.ViewModelProvider;

import com.evberio.android.app.radar.discover.DiscoverAdapter;
import com.evberio.android.app.radar.discover.model.DiscoverContract;
import com.evberio.android.app.radar.discover.model.DiscoverTracker;
import com.evberio.android.app.radar.usecases.LocationViewModel;

import dagger.MembersInjector;
import dagger.android.DispatchingAndroidInjector;

import javax.inject.Provider;

import location.UserLocationDataSource;

public final class DiscoverFragment_MembersInjector implements MembersInjector<DiscoverFragment> {
    private Provider<DispatchingAndroidInjector<Object>> injectorProvider;
    private Provider<DiscoverAdapter> adapterProvider;
    private Provider<DiscoverContract.Presenter> presenterProvider;
    private Provider<ViewModelProvider.Factory> viewModelFactoryProvider;
    private Provider<LocationViewModel> locationViewModelProvider;
    private Provider<DiscoverTracker> discoverTrackerProvider;
    private Provider<UserLocationDataSource> userLocationDataSourceProvider;

    /**
     * Only stores the providers; none is asked for a value until injectMembers runs.
     */
    public DiscoverFragment_MembersInjector(Provider<DispatchingAndroidInjector<Object>> injectorProvider, Provider<DiscoverAdapter> adapterProvider, Provider<DiscoverContract.Presenter> presenterProvider, Provider<ViewModelProvider.Factory> viewModelFactoryProvider, Provider<LocationViewModel> locationViewModelProvider, Provider<DiscoverTracker> discoverTrackerProvider, Provider<UserLocationDataSource> userLocationDataSourceProvider) {
        this.injectorProvider = injectorProvider;
        this.adapterProvider = adapterProvider;
        this.presenterProvider = presenterProvider;
        this.viewModelFactoryProvider = viewModelFactoryProvider;
        this.locationViewModelProvider = locationViewModelProvider;
        this.discoverTrackerProvider = discoverTrackerProvider;
        this.userLocationDataSourceProvider = userLocationDataSourceProvider;
    }

    /**
     * Calls get() once per provider on every call, so injecting the same fragment twice fetches
     * each dependency again and overwrites the earlier field values.
     */
    @Override
    public void injectMembers(DiscoverFragment instance) {
        injectInjector(instance, injectorProvider.get());
        injectAdapter(instance, adapterProvider.get());
        injectPresenter(instance, presenterProvider.get());
        injectViewModelFactory(instance, viewModelFactoryProvider.get());
        injectLocationViewModel(instance, locationViewModelProvider.get());
        injectDiscoverTracker(instance, discoverTrackerProvider.get());
        injectUserLocationDataSource(instance, userLocationDataSourceProvider.get());
    }

    /**
     * Each helper below writes straight to a field of the fragment, so that field must be visible
     * from this package; none of them checks for null.
     */
    public static void injectInjector(DiscoverFragment instance,
            DispatchingAndroidInjector<Object> injector) {
        instance.injector = injector;
    }

    public static void injectAdapter(DiscoverFragment instance, DiscoverAdapter adapter) {
        instance.adapter = adapter;
    }

    public static void injectPresenter(DiscoverFragment instance,
            DiscoverContract.Presenter presenter) {
        instance.presenter = presenter;
    }

    public static void injectViewModelFactory(DiscoverFragment instance,
            ViewModelProvider.Factory viewModelFactory) {
        instance.viewModelFactory = viewModelFactory;
    }

    public static void injectLocationViewModel(DiscoverFragment instance,
            LocationViewModel locationViewModel) {
        instance.locationViewModel = locationViewModel;
    }

    public static void injectDiscoverTracker(DiscoverFragment instance,
            DiscoverTracker discoverTracker) {
        instance.discoverTracker = discoverTracker;
    }

    public static void injectUserLocationDataSource(DiscoverFragment instance,
            UserLocationDataSource userLocationDataSource) {
        instance.userLocationDataSource = userLocationDataSource;
    }
}
