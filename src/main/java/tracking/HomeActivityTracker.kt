package tracking

import com.evberio.android.app.core.analytics.AnalyticsSender
import javax.inject.Inject

/**
 * Reports which home tab the user opened and which view type a user list is switched to. Every
 * event carries event_category "navigation" and the tab's or view type's name.
 */
class HomeActivityTracker @Inject constructor(private val analyticsSender: AnalyticsSender) {

    fun trackFavorites() = trackTab("favorites")

    fun trackLikes() = trackTab("likes")

    fun trackVisitors() = trackTab("visitors")

    fun trackMessages() = trackTab("messages")

    fun trackProfile() = trackTab("profile")

    fun trackRadar() = trackTab("radar")

    fun trackMessenger() = trackTab("messenger")

    fun trackTravel() = trackTab("travel")

    fun trackGridSmall() = trackViewType("grid_small")

    fun trackBigGrid() = trackViewType("grid_big")

    fun trackList() = trackViewType("list")

    private fun trackViewType(viewType: String) {
        analyticsSender.sendEvent("user_list_view_type", mapOf("event_category" to "navigation", "view_type" to viewType))
    }

    private fun trackTab(tab: String) {
        analyticsSender.sendEvent("home_tab_open", mapOf("event_category" to "navigation", "tab" to tab))
    }
}
