/*
 * Fills the dependency fields of an FcmListenerService from twelve providers that are handed to
 * the constructor and kept for the injector's lifetime. injectMembers calls get() on ten of them
 * at once and passes each result to a public static setter, which assigns the matching service
 * field directly. The account data source and the preferences are wrapped in DoubleCheck.lazy
 * instead, so the service resolves them itself through get(). The injector keeps no state apart
 * from its providers, so one instance can inject any number of services. A service should not use
 * these fields until injectMembers has run on it.
 */
package com.evberio.android.app.fcm;

import accountdata.AccountDataSource;

import dagger.Lazy;
import dagger.MembersInjector;
import dagger.internal.DoubleCheck;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.evberio.android.app.EvbeRioApplication;
import com.evberio.android.app.content.EvbeRioPreferences;
import com.evberio.android.app.fcm.tracker.NotificationTracker;
import com.evberio.android.app.messenger.data.MessageDataSource;
import com.evberio.android.app.utils.CrashlyticsInterface;

import accountprovider.AccountProvider;
import albumdata.AlbumDataSource;
import analytics.AnalyticsManager;

import io.reactivex.rxjava3.disposables.CompositeDisposable;

import javax.inject.Provider;

/**
 * Fills the service's fields in one pass. Every dependency except two is fetched from its provider
 * at injection time.
 */
public final class FcmListenerService_MembersInjector implements MembersInjector<FcmListenerService> {
    /**
     * Each provider is stored exactly as given, and nothing here checks for null, so a null
     * provider is not caught at construction.
     */
    private Provider<EvbeRioApplication> evbeRioApplicationProvider;
    private Provider<AnalyticsManager> analyticsManagerProvider;
    private Provider<NotificationTracker> notificationTrackerProvider;
    private Provider<AlbumDataSource> albumDataSourceProvider;
    private Provider<MessageDataSource> messageDataSourceProvider;
    private Provider<AccountDataSource> accountDataSourceProvider;
    /**
     * Unlike its neighbours, this field lacks a Provider suffix, but it is still a provider;
     * injectMembers calls get() on it before passing the value to setAccountProvider.
     */
    private Provider<AccountProvider> accountProvider;
    private Provider<EvbeRioPreferences> preferencesProvider;
    /**
     * The service gets whatever this provider returns at injection time. With an unscoped binding,
     * each injected service therefore receives its own container.
     */
    private Provider<CompositeDisposable> compositeDisposableProvider;
    private Provider<LocalBroadcastManager> localBroadcastManagerProvider;
    private Provider<FcmUtilsImpl> fcmUtilsImplProvider;
    private Provider<CrashlyticsInterface> crashlyticsInterfaceProvider;

    /**
     * Every parameter has a distinct generic type, so swapping two arguments fails to compile
     * rather than wiring the wrong dependency.
     */
    public FcmListenerService_MembersInjector(Provider<EvbeRioApplication> evbeRioApplicationProvider, Provider<AnalyticsManager> analyticsManagerProvider, Provider<NotificationTracker> notificationTrackerProvider, Provider<AlbumDataSource> albumDataSourceProvider, Provider<MessageDataSource> messageDataSourceProvider, Provider<AccountDataSource> accountDataSourceProvider, Provider<AccountProvider> accountProvider, Provider<EvbeRioPreferences> preferencesProvider, Provider<CompositeDisposable> compositeDisposableProvider, Provider<LocalBroadcastManager> localBroadcastManagerProvider, Provider<FcmUtilsImpl> fcmUtilsImplProvider, Provider<CrashlyticsInterface> crashlyticsInterfaceProvider) {
        this.evbeRioApplicationProvider = evbeRioApplicationProvider;
        this.analyticsManagerProvider = analyticsManagerProvider;
        this.notificationTrackerProvider = notificationTrackerProvider;
        this.albumDataSourceProvider = albumDataSourceProvider;
        this.messageDataSourceProvider = messageDataSourceProvider;
        this.accountDataSourceProvider = accountDataSourceProvider;
        this.accountProvider = accountProvider;
        this.preferencesProvider = preferencesProvider;
        this.compositeDisposableProvider = compositeDisposableProvider;
        this.localBroadcastManagerProvider = localBroadcastManagerProvider;
        this.fcmUtilsImplProvider = fcmUtilsImplProvider;
        this.crashlyticsInterfaceProvider = crashlyticsInterfaceProvider;
    }

    /**
     * Assignment order has no effect: each setter writes one independent field, and nothing reads
     * a field during injection.
     */
    @Override
    public void injectMembers(FcmListenerService fcmListenerService) {
        // These get() calls run in source order, and the resulting object is created then. If any
        // of them throws, injectMembers stops and leaves the earlier fields set and the later ones
        // null. For example, a failure in the message data source provider leaves the application,
        // analytics, tracker and album fields filled.
        setEvbeRioApplication(fcmListenerService, this.evbeRioApplicationProvider.get());
        setAnalyticsManager(fcmListenerService, this.analyticsManagerProvider.get());
        setNotificationTracker(fcmListenerService, this.notificationTrackerProvider.get());
        setAlbumDataSource(fcmListenerService, this.albumDataSourceProvider.get());
        setMessageDataSource(fcmListenerService, this.messageDataSourceProvider.get());
        // Wrapped in a lazy holder, so the data source is created on first get() and the same
        // instance is returned afterwards. Injection does not create it.
        setAccountDataSource(fcmListenerService, DoubleCheck.lazy(this.accountDataSourceProvider));
        setAccountProvider(fcmListenerService, this.accountProvider.get());
        // Preferences are deferred the same way as the account data source. Nothing is resolved
        // until the service first asks for it.
        setPreferences(fcmListenerService, DoubleCheck.lazy(this.preferencesProvider));
        setCompositeDisposable(fcmListenerService, this.compositeDisposableProvider.get());
        setLocalBroadcastManager(fcmListenerService, this.localBroadcastManagerProvider.get());
        setFcmUtilsImpl(fcmListenerService, this.fcmUtilsImplProvider.get());
        setCrashlyticsInterface(fcmListenerService, this.crashlyticsInterfaceProvider.get());
    }

    /**
     * Static setters write straight to the field, so a test can set one dependency without running
     * the full injection.
     */
    public static void setAccountDataSource(FcmListenerService fcmListenerService, Lazy<AccountDataSource> accountDataSource) {
        fcmListenerService.accountDataSource = accountDataSource;
    }

    /**
     * This stores the value the provider returned when injectMembers ran. Later changes to the
     * binding do not reach a service that has already been injected.
     */
    public static void setAccountProvider(FcmListenerService fcmListenerService, AccountProvider accountProvider) {
        fcmListenerService.accountProvider = accountProvider;
    }

    public static void setAlbumDataSource(FcmListenerService fcmListenerService, AlbumDataSource albumDataSource) {
        fcmListenerService.albumDataSource = albumDataSource;
    }

    public static void setAnalyticsManager(FcmListenerService fcmListenerService, AnalyticsManager analyticsManager) {
        fcmListenerService.analyticsManager = analyticsManager;
    }

    public static void setCompositeDisposable(FcmListenerService fcmListenerService, CompositeDisposable compositeDisposable) {
        // This is a plain assignment, so calling it again replaces whatever container the field
        // held without disposing it or anything added to it.
        fcmListenerService.compositeDisposable = compositeDisposable;
    }

    public static void setCrashlyticsInterface(FcmListenerService fcmListenerService, CrashlyticsInterface crashlyticsInterface) {
        fcmListenerService.crashlyticsInterface = crashlyticsInterface;
    }

    public static void setFcmUtilsImpl(FcmListenerService fcmListenerService, FcmUtilsImpl fcmUtilsImpl) {
        // injectMembers passes whatever the FcmUtilsImpl provider yields. If that is the factory
        // in this package, each injected service receives its own FcmUtilsImpl.
        fcmListenerService.fcmUtilsImpl = fcmUtilsImpl;
    }

    public static void setLocalBroadcastManager(FcmListenerService fcmListenerService, LocalBroadcastManager localBroadcastManager) {
        fcmListenerService.localBroadcastManager = localBroadcastManager;
    }

    public static void setMessageDataSource(FcmListenerService fcmListenerService, MessageDataSource messageDataSource) {
        fcmListenerService.messageDataSource = messageDataSource;
    }

    public static void setNotificationTracker(FcmListenerService fcmListenerService, NotificationTracker notificationTracker) {
        fcmListenerService.notificationTracker = notificationTracker;
    }

    public static void setEvbeRioApplication(FcmListenerService fcmListenerService, EvbeRioApplication evbeRioApplication) {
        fcmListenerService.evbeRioApplication = evbeRioApplication;
    }

    /**
     * Takes the lazy holder, not the preferences themselves. Callers must call get() on it to
     * reach the value.
     */
    public static void setPreferences(FcmListenerService fcmListenerService, Lazy<EvbeRioPreferences> preferences) {
        fcmListenerService.preferences = preferences;
    }
}
