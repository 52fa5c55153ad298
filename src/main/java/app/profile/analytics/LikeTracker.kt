/*
 * Sends a named analytics event through the injected sender each time a like is added or removed.
 */
package app.profile.analytics

import com.evberio.android.app.core.analytics.AnalyticsSender
import javax.inject.Inject

class LikeTracker @Inject constructor(
    private val analyticsManager: AnalyticsSender
) {

    fun addLike() {
        analyticsManager.sendEvent("pl_add_like")
    }

    fun removeLike() {
        analyticsManager.sendEvent("pl_remove_like")
    }
}
