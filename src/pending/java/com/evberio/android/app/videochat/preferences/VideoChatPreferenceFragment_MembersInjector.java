/*
 * Injects a VideoChatPreferenceFragment's dependencies: injectMembers takes one dispatching
 * injector and one presenter from the two providers and writes them straight into the fragment's
 * fields through the static setters.
 */
package com.evberio.android.app.videochat.preferences;

import d8.b_2;

import dagger.android.DispatchingAndroidInjector;

import javax.inject.Provider;

public final class VideoChatPreferenceFragment_MembersInjector implements b_2<VideoChatPreferenceFragment> {
    private Provider<DispatchingAndroidInjector<Object>> injectorProvider;
    private Provider<VideoChatPreferenceContract.Presenter> presenterProvider;

    public VideoChatPreferenceFragment_MembersInjector(Provider<DispatchingAndroidInjector<Object>> injectorProvider, Provider<VideoChatPreferenceContract.Presenter> presenterProvider) {
        this.injectorProvider = injectorProvider;
        this.presenterProvider = presenterProvider;
    }

    /**
     * The injector is set before the presenter, and both providers are queried on every call, even
     * if the fragment's fields are already set.
     */
    @Override
    public void injectMembers(VideoChatPreferenceFragment videoChatPreferenceFragment) {
        setInjector(videoChatPreferenceFragment, injectorProvider.get());
        setPresenter(videoChatPreferenceFragment, presenterProvider.get());
    }

    /**
     * Static and usable without an injector instance; it assigns the fragment's field directly
     * with no null check, so that field must be visible within this package.
     */
    public static void setInjector(VideoChatPreferenceFragment videoChatPreferenceFragment, DispatchingAndroidInjector<Object> dispatchingAndroidInjector) {
        videoChatPreferenceFragment.injector = dispatchingAndroidInjector;
    }

    public static void setPresenter(VideoChatPreferenceFragment videoChatPreferenceFragment, VideoChatPreferenceContract.Presenter presenter) {
        videoChatPreferenceFragment.presenter = presenter;
    }
}
