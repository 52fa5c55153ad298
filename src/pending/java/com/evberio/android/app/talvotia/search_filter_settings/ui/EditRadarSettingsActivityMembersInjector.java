/*
 * Static helpers that assign the activity's two injected fields directly, which works because
 * those fields are package-private and this class shares the activity's package.
 */
package com.evberio.android.app.talvotia.search_filter_settings.ui;

import dagger.android.DispatchingAndroidInjector;

import io.reactivex.rxjava3.disposables.CompositeDisposable;

public final class EditRadarSettingsActivityMembersInjector implements H6.b_2<EditRadarSettingsActivity> {
    public static void injectCompositeDisposable(EditRadarSettingsActivity instance, CompositeDisposable compositeDisposable) {
        instance.compositeDisposable = compositeDisposable;
    }

    public static void injectAndroidInjector(EditRadarSettingsActivity instance, DispatchingAndroidInjector<Object> androidInjector) {
        instance.androidInjector = androidInjector;
    }
}
