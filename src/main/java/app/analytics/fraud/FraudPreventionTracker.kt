/*
 * Sends the two banned-profile analytics events, one for the user's own profile and one for
 * another's, each tagged with the fraudPrevention event category.
 */
package app.analytics.fraud

import com.evberio.android.app.core.analytics.AnalyticsSender
import javax.inject.Inject

class FraudPreventionTracker @Inject constructor(
    private val analyticsManager: AnalyticsSender
){
    fun trackMyProfileBanned() {
        analyticsManager.sendEvent("myProfileIsBanned", mapOf("event_category" to "fraudPrevention"))
    }

    fun trackTheirProfileBanned() {
        analyticsManager.sendEvent("theirProfileIsBanned", mapOf("event_category" to "fraudPrevention"))
    }
}
