/*
 * Builds SearchTracker instances from an analytics manager provider. get() resolves the provider
 * and passes the result to the static newInstance, which callers can also use directly with a
 * manager they already hold.
 */
package com.evberio.android.app.radar.search.usecases;

import W5.d_2;

import analytics.AnalyticsManager;

import javax.inject.Provider;

public final class SearchTracker_Factory implements d_2<SearchTracker> {
    private Provider<AnalyticsManager> analyticsManagerProvider;

    public SearchTracker_Factory(Provider<AnalyticsManager> analyticsManagerProvider) {
        this.analyticsManagerProvider = analyticsManagerProvider;
    }

    public static SearchTracker newInstance(AnalyticsManager analyticsManager) {
        return new SearchTracker(analyticsManager);
    }

    @Override
    public SearchTracker get() {
        // Each call builds a new SearchTracker around whatever the provider returns.
        return newInstance(this.analyticsManagerProvider.get());
    }
}
