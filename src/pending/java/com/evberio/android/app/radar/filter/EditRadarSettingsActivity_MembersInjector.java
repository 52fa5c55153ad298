/*
 * Fills an EditRadarSettingsActivity's two injected fields from their providers. injectMembers
 * fetches a CompositeDisposable, then the dispatching injector, and assigns each through a public
 * static helper.
 */
package com.evberio.android.app.radar.filter;

import dagger.MembersInjector;
import dagger.android.DispatchingAndroidInjector;

import io.reactivex.rxjava3.disposables.CompositeDisposable;

import javax.inject.Provider;

public final class EditRadarSettingsActivity_MembersInjector implements MembersInjector<EditRadarSettingsActivity> {
    private Provider<CompositeDisposable> compositeDisposableProvider;
    private Provider<DispatchingAndroidInjector<Object>> injectorProvider;

    public EditRadarSettingsActivity_MembersInjector(
            Provider<CompositeDisposable> compositeDisposableProvider,
            Provider<DispatchingAndroidInjector<Object>> injectorProvider) {
        this.compositeDisposableProvider = compositeDisposableProvider;
        this.injectorProvider = injectorProvider;
    }

    /**
     * Makes a fresh get() on each call, so repeated injection replaces both fields; the activity
     * later disposes whichever CompositeDisposable was assigned last.
     */
    @Override
    public void injectMembers(EditRadarSettingsActivity instance) {
        injectCompositeDisposable(instance, compositeDisposableProvider.get());
        injectInjector(instance, injectorProvider.get());
    }

    public static void injectCompositeDisposable(EditRadarSettingsActivity instance,
            CompositeDisposable compositeDisposable) {
        instance.compositeDisposable = compositeDisposable;
    }

    public static void injectInjector(EditRadarSettingsActivity instance,
            DispatchingAndroidInjector<Object> injector) {
        instance.injector = injector;
    }
}
