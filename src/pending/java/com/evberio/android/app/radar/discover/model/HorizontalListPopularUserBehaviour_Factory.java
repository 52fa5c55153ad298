/*
 * Supplies HorizontalListPopularUserBehaviour objects to the Dagger graph. Either the static
 * create method or the constructor stores nine providers. get() then reads each one once and
 * passes the values in order to newInstance, which calls the behaviour's constructor. Unlike the
 * other behaviour factories here, this one types its data source slot as
 * HorizontalListPopularDataSource. The argument order runs application, data source,
 * RadarItemFactory, CompositeDisposable, DiscoverTracker, ResponseHandler, CrashlyticsInterface,
 * GeoPosition, RemoteConfig, and create, the constructor, newInstance and get() all keep that same
 * sequence.
 */
package com.evberio.android.app.radar.discover.model;

import network.ResponseHandler;

import dagger.internal.Factory;

import com.evberio.android.app.EvbeRioApplication;
import com.evberio.android.app.firebase.RemoteConfig;
import com.evberio.android.app.radar.model.GeoPosition;
import com.evberio.android.app.radar.model.RadarItemFactory;
import com.evberio.android.app.utils.CrashlyticsInterface;

import io.reactivex.rxjava3.disposables.CompositeDisposable;

import javax.inject.Provider;

/**
 * Creates a fresh behaviour on every get(). It is the only lane factory here that also takes
 * RemoteConfig.
 */
public final class HorizontalListPopularUserBehaviour_Factory implements Factory<HorizontalListPopularUserBehaviour> {
    /**
     * Fields are declared in alphabetical order, and nothing in this class reassigns them after
     * the constructor runs.
     */
    private Provider<EvbeRioApplication> applicationProvider;
    private Provider<CompositeDisposable> compositeDisposableProvider;
    private Provider<CrashlyticsInterface> crashlyticsInterfaceProvider;
    private Provider<DiscoverTracker> discoverTrackerProvider;
    private Provider<RadarItemFactory> factoryProvider;
    private Provider<GeoPosition> geoPositionProvider;
    /**
     * This holds the popular data source binding. A Provider of HorizontalListUserDataSource
     * cannot be assigned here, because generic provider types do not convert into one another.
     */
    private Provider<HorizontalListPopularDataSource> horizontalListUserRepositoryProvider;
    /**
     * This is the ninth provider. get() queries it after geoPositionProvider, and its value
     * becomes the last constructor argument.
     */
    private Provider<RemoteConfig> remoteConfigProvider;
    private Provider<ResponseHandler> responseHandlerProvider;

    public HorizontalListPopularUserBehaviour_Factory(Provider<EvbeRioApplication> applicationProvider, Provider<HorizontalListPopularDataSource> horizontalListUserRepositoryProvider, Provider<RadarItemFactory> factoryProvider, Provider<CompositeDisposable> compositeDisposableProvider, Provider<DiscoverTracker> discoverTrackerProvider, Provider<ResponseHandler> responseHandlerProvider, Provider<CrashlyticsInterface> crashlyticsInterfaceProvider, Provider<GeoPosition> geoPositionProvider, Provider<RemoteConfig> remoteConfigProvider) {
        this.applicationProvider = applicationProvider;
        this.horizontalListUserRepositoryProvider = horizontalListUserRepositoryProvider;
        this.factoryProvider = factoryProvider;
        this.compositeDisposableProvider = compositeDisposableProvider;
        this.discoverTrackerProvider = discoverTrackerProvider;
        this.responseHandlerProvider = responseHandlerProvider;
        this.crashlyticsInterfaceProvider = crashlyticsInterfaceProvider;
        this.geoPositionProvider = geoPositionProvider;
        this.remoteConfigProvider = remoteConfigProvider;
    }

    /**
     * A static shortcut that forwards the nine providers to the constructor in identical order and
     * returns the new factory, adding no logic of its own.
     */
    public static HorizontalListPopularUserBehaviour_Factory create(Provider<EvbeRioApplication> applicationProvider, Provider<HorizontalListPopularDataSource> horizontalListUserRepositoryProvider, Provider<RadarItemFactory> factoryProvider, Provider<CompositeDisposable> compositeDisposableProvider, Provider<DiscoverTracker> discoverTrackerProvider, Provider<ResponseHandler> responseHandlerProvider, Provider<CrashlyticsInterface> crashlyticsInterfaceProvider, Provider<GeoPosition> geoPositionProvider, Provider<RemoteConfig> remoteConfigProvider) {
        return new HorizontalListPopularUserBehaviour_Factory(applicationProvider, horizontalListUserRepositoryProvider, factoryProvider, compositeDisposableProvider, discoverTrackerProvider, responseHandlerProvider, crashlyticsInterfaceProvider, geoPositionProvider, remoteConfigProvider);
    }

    /**
     * RemoteConfig is the last constructor argument. The source type is
     * HorizontalListPopularDataSource, not HorizontalListUserDataSource.
     */
    public static HorizontalListPopularUserBehaviour newInstance(EvbeRioApplication application, HorizontalListPopularDataSource source, RadarItemFactory factory, CompositeDisposable compositeDisposable, DiscoverTracker tracker, ResponseHandler responseHandler, CrashlyticsInterface crashlyticsInterface, GeoPosition position, RemoteConfig config) {
        // Returns a new behaviour on every call. There are no checks, so a null from any provider
        // is passed on unchanged.
        return new HorizontalListPopularUserBehaviour(application, source, factory, compositeDisposable, tracker, responseHandler, crashlyticsInterface, position, config);
    }

    /**
     * The graph calls this for each request. All nine provider lookups happen here and none happen
     * earlier, so a provider failure surfaces at injection time, not when the factory is created.
     */
    @Override // javax.inject.Provider
    public HorizontalListPopularUserBehaviour get() {
        // Although the field is named for the user repository, its provider yields the popular
        // data source.
        return newInstance(this.applicationProvider.get(), this.horizontalListUserRepositoryProvider.get(), this.factoryProvider.get(), this.compositeDisposableProvider.get(), this.discoverTrackerProvider.get(), this.responseHandlerProvider.get(), this.crashlyticsInterfaceProvider.get(), this.geoPositionProvider.get(), this.remoteConfigProvider.get());
    }
}
