/*
 * Builds NotificationTracker instances from a context provider and an analytics manager provider.
 */
package com.evberio.android.app.fcm.tracker;

import internal.Factory;

import android.content.Context;

import analytics.AnalyticsManager;

import javax.inject.Provider;

public final class NotificationTracker_Factory implements Factory<NotificationTracker> {
    private Provider<AnalyticsManager> analyticsManagerProvider;
    private Provider<Context> contextProvider;

    public NotificationTracker_Factory(Provider<Context> contextProvider, Provider<AnalyticsManager> analyticsManagerProvider) {
        this.contextProvider = contextProvider;
        this.analyticsManagerProvider = analyticsManagerProvider;
    }

    @Override
    public NotificationTracker get() {
        // Each call pulls fresh values from both providers and returns a new tracker.
        return create(contextProvider.get(), analyticsManagerProvider.get());
    }

    /**
     * Lets callers build a tracker directly from ready values without going through providers.
     */
    public static NotificationTracker create(Context context, AnalyticsManager analyticsManager) {
        return new NotificationTracker(context, analyticsManager);
    }
}
