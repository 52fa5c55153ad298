/*
 * Copies three dependencies from their providers into the matching fields of a
 * MediaViewerActivity.
 */
package com.evberio.android.app.mediaviewer;

import injector.MembersInjector;

import androidx.lifecycle.ViewModelProvider;

import dagger.android.DispatchingAndroidInjector;

import javax.inject.Provider;

import tracking.PlusTracker;

public final class MediaViewerActivity_MembersInjector implements MembersInjector<MediaViewerActivity> {
    private Provider<DispatchingAndroidInjector<Object>> injectorProvider;
    private Provider<PlusTracker> plusTrackerProvider;
    private Provider<ViewModelProvider.Factory> viewModelFactoryProvider;

    public MediaViewerActivity_MembersInjector(Provider<DispatchingAndroidInjector<Object>> injectorProvider, Provider<PlusTracker> plusTrackerProvider, Provider<ViewModelProvider.Factory> viewModelFactoryProvider) {
        this.injectorProvider = injectorProvider;
        this.plusTrackerProvider = plusTrackerProvider;
        this.viewModelFactoryProvider = viewModelFactoryProvider;
    }

    @Override
    public void injectMembers(MediaViewerActivity instance) {
        // Fills the injector, then the view model factory, then the plus tracker, each drawn from
        // its provider once per call.
        injectInjector(instance, this.injectorProvider.get());
        injectViewModelFactory(instance, this.viewModelFactoryProvider.get());
        injectPlusTracker(instance, this.plusTrackerProvider.get());
    }

    /**
     * Each static setter writes one field directly, so a single dependency can be supplied without
     * the whole injector.
     */
    public static void injectInjector(MediaViewerActivity instance, DispatchingAndroidInjector<Object> dispatchingAndroidInjector) {
        instance.injector = dispatchingAndroidInjector;
    }

    public static void injectViewModelFactory(MediaViewerActivity instance, ViewModelProvider.Factory factory) {
        instance.viewModelFactory = factory;
    }

    public static void injectPlusTracker(MediaViewerActivity instance, PlusTracker plusTracker) {
        instance.plusTracker = plusTracker;
    }
}
