/*
 * Sends one "footprint" analytics event for a footprint through AnalyticsSender, with a parameter
 * map holding its id under "footprintID" and its title under "title".
 */
package app.footprints.analytics

import com.evberio.android.app.core.analytics.AnalyticsSender
import com.evberio.android.app.footprints.data.model.FootprintDom
import javax.inject.Inject

class FootprintAnalytics @Inject constructor(
    private val analytics: AnalyticsSender
) {
    /**
     * Returns whatever AnalyticsSender.sendEvent returns.
     */
    fun trackFootprint(footprintDom: FootprintDom) =
        analytics.sendEvent(
            FOOTPRINT,
            mapOf(
                FOOTPRINT_ID to footprintDom.id,
                TITLE to footprintDom.title
            )
        )

    companion object {
        private const val TITLE = "title"
        private const val FOOTPRINT = "footprint"
        private const val FOOTPRINT_ID = "footprintID"
    }
}
