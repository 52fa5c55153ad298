package tracking

import android.content.Context
import com.evberio.android.app.core.EvbeRioApplication
import com.evberio.android.app.core.analytics.AnalyticsReceiver

/**
 * Sends one labelled analytics event through the app's AnalyticsSender (used by
 * UserLocationListFragment).
 */
object AnalyticsHelper {
    @JvmStatic
    fun trackEvent(context: Context?, event: String, value: String) {
        val appContext = context ?: return
        EvbeRioApplication.instance.analyticsManager.get()
            .sendEventWithLabel(appContext, listOf(AnalyticsReceiver.Firebase), event, value)
    }
}
