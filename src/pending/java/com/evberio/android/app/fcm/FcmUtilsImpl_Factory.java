/*
 * Builds FcmUtilsImpl instances for dependency injection from four providers, in two layers. get()
 * fetches the four dependencies from their providers and passes them to the static newInstance,
 * which calls the constructor. Code that already holds the four values can call newInstance
 * directly and skip the providers.
 */
package com.evberio.android.app.fcm;

import dagger.internal.Factory;

import com.evberio.android.app.firebase.FirebaseMessagingWrapper;
import com.evberio.android.app.network.api.services.SettingsService;
import com.evberio.android.app.utils.AppBuildConfig;
import com.evberio.android.app.utils.CrashlyticsInterface;

import javax.inject.Provider;

/**
 * Builds a new FcmUtilsImpl on every get(). It does not cache one.
 */
public final class FcmUtilsImpl_Factory implements Factory<FcmUtilsImpl> {
    /**
     * The fields are declared alphabetically, while constructor and call order follow settings,
     * build config, messaging wrapper, crashlytics.
     */
    private Provider<AppBuildConfig> appBuildConfigProvider;
    private Provider<CrashlyticsInterface> crashlyticsInterfaceProvider;
    private Provider<FirebaseMessagingWrapper> firebaseMsgWrapperProvider;
    private Provider<SettingsService> settingsServiceProvider;

    /**
     * Parameter order matches newInstance and the FcmUtilsImpl constructor, not the field order
     * above.
     */
    public FcmUtilsImpl_Factory(Provider<SettingsService> settingsServiceProvider, Provider<AppBuildConfig> appBuildConfigProvider, Provider<FirebaseMessagingWrapper> firebaseMsgWrapperProvider, Provider<CrashlyticsInterface> crashlyticsInterfaceProvider) {
        this.settingsServiceProvider = settingsServiceProvider;
        this.appBuildConfigProvider = appBuildConfigProvider;
        this.firebaseMsgWrapperProvider = firebaseMsgWrapperProvider;
        this.crashlyticsInterfaceProvider = crashlyticsInterfaceProvider;
    }

    /**
     * The argument order (settings, build config, messaging wrapper, crashlytics) must match the
     * FcmUtilsImpl constructor. It differs from the order the fields are declared in.
     */
    public static FcmUtilsImpl newInstance(SettingsService settingsService, AppBuildConfig appBuildConfig, FirebaseMessagingWrapper firebaseMessagingWrapper, CrashlyticsInterface crashlyticsInterface) {
        return new FcmUtilsImpl(settingsService, appBuildConfig, firebaseMessagingWrapper, crashlyticsInterface);
    }

    @Override
    public FcmUtilsImpl get() {
        // The four providers are queried left to right, settings service first. If one throws, the
        // providers after it are never called and no FcmUtilsImpl is built.
        return newInstance(this.settingsServiceProvider.get(), this.appBuildConfigProvider.get(), this.firebaseMsgWrapperProvider.get(), this.crashlyticsInterfaceProvider.get());
    }
}
