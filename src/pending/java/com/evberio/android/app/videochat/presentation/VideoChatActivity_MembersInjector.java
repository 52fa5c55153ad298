/*
 * Keeps six providers and, when injectMembers runs on a VideoChatActivity, takes one value from
 * each provider and assigns it to the matching activity field through a static helper. Values are
 * resolved at injection time rather than at construction. The helpers are public and static, so a
 * single field can also be set on its own without a provider.
 */
package com.evberio.android.app.videochat.presentation;

import com.evberio.android.app.datasources.account.AccountDataSource;
import com.evberio.android.app.utils.AppBuildConfig;
import com.evberio.android.app.videochat.VideoCallUtils;

import accounts.AccountProvider;
import tracking.VideoChatTracker;

import javax.inject.Provider;

/**
 * Writes each injected value straight into VideoChatActivity's fields. Those fields must stay
 * non-private and in the same package, or these static assignments stop compiling.
 */
public final class VideoChatActivity_MembersInjector implements d8.b_2<VideoChatActivity> {
    /**
     * Six provider fields, each feeding one activity field; only the constructor assigns them.
     */
    private Provider<VideoChatContract.Presenter> presenterProvider;

    private Provider<VideoCallUtils> videoCallUtilsProvider;

    private Provider<AccountDataSource> accountDataSourceProvider;

    private Provider<AccountProvider> accountProvider;

    private Provider<VideoChatTracker> videoChatTrackerProvider;

    private Provider<AppBuildConfig> appBuildConfigProvider;

    /**
     * Only stores the providers and calls no get(), so nothing is resolved here; a null provider
     * only fails later, when injectMembers calls get() on it.
     */
    public VideoChatActivity_MembersInjector(Provider<VideoChatContract.Presenter> presenterProvider, Provider<VideoCallUtils> videoCallUtilsProvider, Provider<AccountDataSource> accountDataSourceProvider, Provider<AccountProvider> accountProvider, Provider<VideoChatTracker> videoChatTrackerProvider, Provider<AppBuildConfig> appBuildConfigProvider) {
        this.presenterProvider = presenterProvider;
        this.videoCallUtilsProvider = videoCallUtilsProvider;
        this.accountDataSourceProvider = accountDataSourceProvider;
        this.accountProvider = accountProvider;
        this.videoChatTrackerProvider = videoChatTrackerProvider;
        this.appBuildConfigProvider = appBuildConfigProvider;
    }

    /**
     * Each call pulls fresh values from the providers, so whether two activities share an object
     * depends on the provider's scope; if any get() throws, the fields assigned before it stay set
     * and the later ones stay unset.
     */
    @Override
    public void injectMembers(VideoChatActivity instance) {
        injectPresenter(instance, presenterProvider.get());
        injectVideoCallUtils(instance, videoCallUtilsProvider.get());
        injectAccountDataSource(instance, accountDataSourceProvider.get());
        injectAccountProvider(instance, accountProvider.get());
        injectVideoChatTracker(instance, videoChatTrackerProvider.get());
        injectAppBuildConfig(instance, appBuildConfigProvider.get());
    }

    /**
     * Plain field assignment: it replaces any presenter already set, including one nulled by
     * dispose().
     */
    public static void injectPresenter(VideoChatActivity instance, VideoChatContract.Presenter presenter) {
        instance.presenter = presenter;
    }

    /**
     * Same plain assignment as the other helpers: a null argument is stored as is, and an existing
     * value is overwritten.
     */
    public static void injectVideoCallUtils(VideoChatActivity instance, VideoCallUtils videoCallUtils) {
        instance.videoCallUtils = videoCallUtils;
    }

    public static void injectAccountDataSource(VideoChatActivity instance, AccountDataSource accountDataSource) {
        instance.accountDataSource = accountDataSource;
    }

    public static void injectAccountProvider(VideoChatActivity instance, AccountProvider accountProvider) {
        instance.accountProvider = accountProvider;
    }

    public static void injectVideoChatTracker(VideoChatActivity instance, VideoChatTracker videoChatTracker) {
        instance.videoChatTracker = videoChatTracker;
    }

    /**
     * Last in the injectMembers sequence, so this field is set only after the other five succeed.
     */
    public static void injectAppBuildConfig(VideoChatActivity instance, AppBuildConfig appBuildConfig) {
        instance.appBuildConfig = appBuildConfig;
    }
}
