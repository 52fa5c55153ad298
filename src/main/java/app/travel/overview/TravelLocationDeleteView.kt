package app.travel.overview

import com.evberio.android.app.travel.travel_overview.data.TravelLocation

/**
 * The dialog that lists the travel locations and deletes the one tapped.
 */
interface TravelLocationDeleteView {
    fun showTravelLocations(list: List<TravelLocation>)
    fun onLocationDeleted()
}
