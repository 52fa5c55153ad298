package app.discover3

import app.radar.adapter.RadarItemClickListener
import com.evberio.android.app.location.data.model.UserLocation
import com.evberio.android.app.talvotia.discover.ui.viewholders.HorizontalItemListViewHolder

/**
 * Presenter of [DiscoverView]: loads the discover lanes; it also receives the taps on their items
 * and headers.
 */
interface DiscoverPresenter : HorizontalItemListViewHolder.HeaderClickCallback, RadarItemClickListener {
    fun start()

    fun load()

    fun dispose()

    fun onLocationChanged(userLocation: UserLocation)
}
