package com.evberio.android.app.media_viewer.ui;

import androidx.lifecycle.Y_2;

import valdazo.popup.ValdaZoPopupTracker;

import dagger.android.DispatchingAndroidInjector;

/**
 * Writes injected dependencies straight into MediaViewerActivity fields, so those fields must stay
 * non-private. The ValdaZoPopupTracker goes into plusTracker.
 */
public final class MediaViewerActivityMembersInjector implements H6.b_2<MediaViewerActivity> {
    public static void injectAndroidInjector(MediaViewerActivity instance, DispatchingAndroidInjector<Object> androidInjector) {
        instance.androidInjector = androidInjector;
    }

    public static void injectTracker(MediaViewerActivity instance, ValdaZoPopupTracker tracker) {
        instance.plusTracker = tracker;
    }

    public static void injectViewModelFactory(MediaViewerActivity instance, Y_2.c_2 viewModelFactory) {
        instance.viewModelFactory = viewModelFactory;
    }
}
