/*
 * Supplies HorizontalListTravelerUserBehaviour objects to the Dagger graph. The constructor keeps
 * six providers, and get() reads each once, in constructor order, and hands the values to
 * newInstance, which builds the behaviour. The argument order matches the last-online factory's,
 * minus ResponseHandler and CrashlyticsInterface.
 */
package com.evberio.android.app.radar.discover.model;

import dagger.internal.Factory;

import com.evberio.android.app.EvbeRioApplication;
import com.evberio.android.app.radar.model.GeoPosition;
import com.evberio.android.app.radar.model.RadarItemFactory;

import io.reactivex.rxjava3.disposables.CompositeDisposable;

import javax.inject.Provider;

/**
 * Creates a fresh behaviour on every get(). This lane takes no ResponseHandler or
 * CrashlyticsInterface.
 */
public final class HorizontalListTravelerUserBehaviour_Factory implements Factory<HorizontalListTravelerUserBehaviour> {
    /**
     * These are declared alphabetically. The constructor sets each once and get() only reads them.
     */
    private Provider<EvbeRioApplication> applicationProvider;
    private Provider<CompositeDisposable> compositeDisposableProvider;
    private Provider<DiscoverTracker> discoverTrackerProvider;
    private Provider<RadarItemFactory> factoryProvider;
    private Provider<GeoPosition> geoPositionProvider;
    /**
     * This is the same HorizontalListUserDataSource type that the last-online and newest factories
     * take.
     */
    private Provider<HorizontalListUserDataSource> horizontalListUserRepositoryProvider;

    public HorizontalListTravelerUserBehaviour_Factory(Provider<EvbeRioApplication> applicationProvider, Provider<HorizontalListUserDataSource> horizontalListUserRepositoryProvider, Provider<RadarItemFactory> factoryProvider, Provider<CompositeDisposable> compositeDisposableProvider, Provider<DiscoverTracker> discoverTrackerProvider, Provider<GeoPosition> geoPositionProvider) {
        this.applicationProvider = applicationProvider;
        this.horizontalListUserRepositoryProvider = horizontalListUserRepositoryProvider;
        this.factoryProvider = factoryProvider;
        this.compositeDisposableProvider = compositeDisposableProvider;
        this.discoverTrackerProvider = discoverTrackerProvider;
        this.geoPositionProvider = geoPositionProvider;
    }

    /**
     * Six arguments in constructor order: factory before compositeDisposable, with position last.
     */
    public static HorizontalListTravelerUserBehaviour newInstance(EvbeRioApplication application, HorizontalListUserDataSource source, RadarItemFactory factory, CompositeDisposable compositeDisposable, DiscoverTracker tracker, GeoPosition position) {
        // Builds a new behaviour on each call. No argument is checked, so nulls pass straight
        // through.
        return new HorizontalListTravelerUserBehaviour(application, source, factory, compositeDisposable, tracker, position);
    }

    @Override // javax.inject.Provider
    public HorizontalListTravelerUserBehaviour get() {
        // Makes six lookups per call, in the order application, data source, RadarItemFactory,
        // CompositeDisposable, DiscoverTracker, GeoPosition.
        return newInstance(this.applicationProvider.get(), this.horizontalListUserRepositoryProvider.get(), this.factoryProvider.get(), this.compositeDisposableProvider.get(), this.discoverTrackerProvider.get(), this.geoPositionProvider.get());
    }
}
