/*
 * Builds DisplaySettingsTracker objects from an AnalyticsManager supplied through a Provider;
 * get() fetches the manager and passes it to newInstance, which runs the constructor.
 */
package com.evberio.android.app.radar.filter;

import analytics.AnalyticsManager;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class DisplaySettingsTracker_Factory implements Factory<DisplaySettingsTracker> {
    private Provider<AnalyticsManager> analyticsManagerProvider;

    public DisplaySettingsTracker_Factory(Provider<AnalyticsManager> analyticsManagerProvider) {
        this.analyticsManagerProvider = analyticsManagerProvider;
    }

    /**
     * Asks the provider for a manager on each call, and newInstance always constructs, so every
     * get() yields a new tracker.
     */
    @Override
    public DisplaySettingsTracker get() {
        return newInstance(analyticsManagerProvider.get());
    }

    public static DisplaySettingsTracker newInstance(AnalyticsManager analyticsManager) {
        return new DisplaySettingsTracker(analyticsManager);
    }
}
