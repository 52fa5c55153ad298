/*
 * Sends one fixed analytics event per kind of search (text, hashtag or username); the query itself
 * is not part of the event.
 */
package app.search.analytics

import com.evberio.android.app.core.analytics.AnalyticsSender
import javax.inject.Inject

class SearchTracker @Inject constructor(
    private val analyticsManager: AnalyticsSender
) {
    fun trackSearchedForText() {
        analyticsManager.sendEvent("searched_for_text")
    }

    fun trackSearchedForHashtag() {
        analyticsManager.sendEvent("searched_for_hashtag")
    }

    fun trackSearchedForUsername() {
        analyticsManager.sendEvent("searched_for_username")
    }
}
