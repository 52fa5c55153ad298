/*
 * Supplies HorizontalListLastOnlineUserBehaviour objects to the Dagger graph by holding eight
 * providers. On each get(), it pulls one value from every provider and hands all eight to the
 * behaviour's constructor through newInstance. The constructor only stores the providers, so no
 * dependency is resolved until get() runs. newInstance can also be called directly with ready-made
 * values, skipping the providers. The argument order must line up with the behaviour's
 * constructor: application, data source, RadarItemFactory, CompositeDisposable, DiscoverTracker,
 * ResponseHandler, CrashlyticsInterface, GeoPosition.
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
 * Creates a fresh behaviour on every get(). This factory keeps no instance, so each injection
 * receives its own object.
 */
public final class HorizontalListLastOnlineUserBehaviour_Factory implements Factory<HorizontalListLastOnlineUserBehaviour> {
    /**
     * Fields are listed alphabetically, not in constructor order. The constructor sets each once
     * and get() only reads them.
     */
    private Provider<EvbeRioApplication> applicationProvider;
    private Provider<CompositeDisposable> compositeDisposableProvider;
    private Provider<CrashlyticsInterface> crashlyticsInterfaceProvider;
    private Provider<DiscoverTracker> discoverTrackerProvider;
    private Provider<RadarItemFactory> factoryProvider;
    private Provider<GeoPosition> geoPositionProvider;
    /**
     * This is declared as the HorizontalListUserDataSource interface, so the behaviour receives
     * whatever binding exists for that type, not a specific repository class.
     */
    private Provider<HorizontalListUserDataSource> horizontalListUserRepositoryProvider;
    private Provider<ResponseHandler> responseHandlerProvider;

    /**
     * Providers arrive in the same order newInstance takes its values, so each argument position
     * matches the behaviour's constructor.
     */
    public HorizontalListLastOnlineUserBehaviour_Factory(Provider<EvbeRioApplication> applicationProvider, Provider<HorizontalListUserDataSource> horizontalListUserRepositoryProvider, Provider<RadarItemFactory> factoryProvider, Provider<CompositeDisposable> compositeDisposableProvider, Provider<DiscoverTracker> discoverTrackerProvider, Provider<ResponseHandler> responseHandlerProvider, Provider<CrashlyticsInterface> crashlyticsInterfaceProvider, Provider<GeoPosition> geoPositionProvider) {
        this.applicationProvider = applicationProvider;
        this.horizontalListUserRepositoryProvider = horizontalListUserRepositoryProvider;
        this.factoryProvider = factoryProvider;
        this.compositeDisposableProvider = compositeDisposableProvider;
        this.discoverTrackerProvider = discoverTrackerProvider;
        this.responseHandlerProvider = responseHandlerProvider;
        this.crashlyticsInterfaceProvider = crashlyticsInterfaceProvider;
        this.geoPositionProvider = geoPositionProvider;
    }

    /**
     * Arguments pass straight to the constructor in its order. Here factory precedes
     * compositeDisposable, which is the reverse of the newest-user factory.
     */
    public static HorizontalListLastOnlineUserBehaviour newInstance(EvbeRioApplication application, HorizontalListUserDataSource source, RadarItemFactory factory, CompositeDisposable compositeDisposable, DiscoverTracker tracker, ResponseHandler responseHandler, CrashlyticsInterface crashlyticsInterface, GeoPosition position) {
        // No argument is checked, so whatever each provider returned, null included, goes straight
        // into a new behaviour.
        return new HorizontalListLastOnlineUserBehaviour(application, source, factory, compositeDisposable, tracker, responseHandler, crashlyticsInterface, position);
    }

    @Override // javax.inject.Provider
    public HorizontalListLastOnlineUserBehaviour get() {
        // Each provider is queried once per call. The data source comes from the provider named
        // for the repository.
        return newInstance(this.applicationProvider.get(), this.horizontalListUserRepositoryProvider.get(), this.factoryProvider.get(), this.compositeDisposableProvider.get(), this.discoverTrackerProvider.get(), this.responseHandlerProvider.get(), this.crashlyticsInterfaceProvider.get(), this.geoPositionProvider.get());
    }
}
