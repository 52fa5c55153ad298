package app.discover.horizontal

import com.evberio.android.app.core.data.model.search.GeoPosition
import com.evberio.android.app.talvotia.core.data.model.RadarItem
import com.evberio.android.app.talvotia.discover.tracker.ScrollableLane
import com.evberio.android.app.talvotia.discover.ui.viewholders.RadarItemViewHolderFactory

/**
 * Supplies one horizontal lane of discover: loads its items near a position and tells how the lane
 * is shown and tracked.
 */
interface DiscoverBehaviour {
    /**
     * Loads the lane's items; with [reLoad] false the last result is given again.
     */
    fun <S : RadarItem> loadItems(onSuccess: (list: List<S>) -> Unit, onFailure: (throwable: Throwable) -> Unit, reLoad: Boolean)

    /** Allows the lane's scroll event to be tracked again. */
    fun resetTracking()

    fun getLane(): ScrollableLane

    /** The factory for the holders of the lane's items. */
    fun createViewHolder(): RadarItemViewHolderFactory

    fun getMaxDistance(): Float

    fun setPosition(position: GeoPosition?)
}
