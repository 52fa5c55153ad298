package mapping

import com.evberio.android.app.radar.data.repository.radar_paging.RadarSearchRequestType
import com.evberio.android.app.radar.discover.data.model.DiscoverLane

/**
 * The radar search behind a discover lane (used by RadarPagingActivity and
 * RadarPagingScreen). Lanes without a search of their own (the eye-candy lane, blog, liked pictures)
 * give null: the paging screen then lists the popular profiles around the user's location.
 */
object DiscoverLaneMapper {
    fun map(lane: DiscoverLane): RadarSearchRequestType? = lane.toRequestType()
}

fun DiscoverLane.toRequestType(): RadarSearchRequestType? = when (this) {
    DiscoverLane.NEW -> RadarSearchRequestType.NEW
    DiscoverLane.TRAVELLERS_ARRIVING -> RadarSearchRequestType.TRAVEL
    else -> null
}
