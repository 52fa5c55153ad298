/*
 * Supplies HorizontalListNewestUserBehaviour objects to the Dagger graph. The constructor stores
 * eight providers, and get() resolves each one and passes the values through newInstance to the
 * behaviour's constructor. Nothing is resolved when the factory is built, only when get() is
 * called. Callers that already hold the dependencies can use newInstance alone. The third and
 * fourth arguments are the CompositeDisposable and then the RadarItemFactory, and the constructor,
 * newInstance and get() all keep that order.
 */
package com.evberio.android.app.radar.discover.model;

import network.ResponseHandler;

import dagger.internal.Factory;

import com.evberio.android.app.EvbeRioApplication;
import com.evberio.android.app.radar.model.GeoPosition;
import com.evberio.android.app.radar.model.RadarItemFactory;
import com.evberio.android.app.utils.CrashlyticsInterface;

import io.reactivex.rxjava3.disposables.CompositeDisposable;

import javax.inject.Provider;

/**
 * Creates a fresh behaviour on every get(). No instance is held here, so every injection yields a
 * separate object.
 */
public final class HorizontalListNewestUserBehaviour_Factory implements Factory<HorizontalListNewestUserBehaviour> {
    /**
     * These are declared in alphabetical order. The constructor assigns each exactly once, and
     * get() only reads them.
     */
    private Provider<EvbeRioApplication> applicationProvider;
    private Provider<CompositeDisposable> compositeDisposableProvider;
    private Provider<CrashlyticsInterface> crashlyticsInterfaceProvider;
    private Provider<DiscoverTracker> discoverTrackerProvider;
    private Provider<RadarItemFactory> factoryProvider;
    private Provider<GeoPosition> geoPositionProvider;
    /**
     * This has the same HorizontalListUserDataSource type that the last-online and traveler
     * factories take.
     */
    private Provider<HorizontalListUserDataSource> horizontalListUserRepositoryProvider;
    private Provider<ResponseHandler> responseHandlerProvider;

    /**
     * Provider parameters mirror newInstance's order, with compositeDisposableProvider third and
     * factoryProvider fourth.
     */
    public HorizontalListNewestUserBehaviour_Factory(Provider<EvbeRioApplication> applicationProvider, Provider<HorizontalListUserDataSource> horizontalListUserRepositoryProvider, Provider<CompositeDisposable> compositeDisposableProvider, Provider<RadarItemFactory> factoryProvider, Provider<DiscoverTracker> discoverTrackerProvider, Provider<ResponseHandler> responseHandlerProvider, Provider<CrashlyticsInterface> crashlyticsInterfaceProvider, Provider<GeoPosition> geoPositionProvider) {
        this.applicationProvider = applicationProvider;
        this.horizontalListUserRepositoryProvider = horizontalListUserRepositoryProvider;
        this.compositeDisposableProvider = compositeDisposableProvider;
        this.factoryProvider = factoryProvider;
        this.discoverTrackerProvider = discoverTrackerProvider;
        this.responseHandlerProvider = responseHandlerProvider;
        this.crashlyticsInterfaceProvider = crashlyticsInterfaceProvider;
        this.geoPositionProvider = geoPositionProvider;
    }

    /**
     * Argument order follows this constructor exactly. compositeDisposable precedes factory here,
     * opposite to the last-online and popular factories.
     */
    public static HorizontalListNewestUserBehaviour newInstance(EvbeRioApplication application, HorizontalListUserDataSource source, CompositeDisposable compositeDisposable, RadarItemFactory factory, DiscoverTracker tracker, ResponseHandler responseHandler, CrashlyticsInterface crashlyticsInterface, GeoPosition position) {
        // Builds a new behaviour each time with no checks on the arguments, so a null from any
        // provider reaches the behaviour's constructor unchanged.
        return new HorizontalListNewestUserBehaviour(application, source, compositeDisposable, factory, tracker, responseHandler, crashlyticsInterface, position);
    }

    /**
     * Overrides Provider.get(), and this is the call the graph makes whenever a
     * HorizontalListNewestUserBehaviour is requested.
     */
    @Override // javax.inject.Provider
    public HorizontalListNewestUserBehaviour get() {
        // Providers are queried once per call in constructor order. Swapping two same-position
        // arguments would misroute dependencies.
        return newInstance(this.applicationProvider.get(), this.horizontalListUserRepositoryProvider.get(), this.compositeDisposableProvider.get(), this.factoryProvider.get(), this.discoverTrackerProvider.get(), this.responseHandlerProvider.get(), this.crashlyticsInterfaceProvider.get(), this.geoPositionProvider.get());
    }
}
