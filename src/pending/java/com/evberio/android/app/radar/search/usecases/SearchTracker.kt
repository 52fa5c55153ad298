/*
 * Sends one named analytics event for each search kind (text, hashtag or username) through
 * AnalyticsManager and keeps no state of its own.
 */
package com.evberio.android.app.radar.search.usecases

import analytics.AnalyticsManager
import javax.inject.Inject

class SearchTracker @Inject constructor(private val analyticsManager: AnalyticsManager) {

    fun trackTextSearch() {
        analyticsManager.trackEvent("searched_for_text")
    }

    fun trackHashtagSearch() {
        analyticsManager.trackEvent("searched_for_hashtag")
    }

    fun trackUsernameSearch() {
        analyticsManager.trackEvent("searched_for_username")
    }
}
