package app.travel.ui

import com.evberio.android.app.location.data.model.UserLocation
import com.evberio.android.app.travel.travel_overview.data.TravelLocation

/**
 * The travel tab: swaps its child screens as [TravelPresenter] tells it; the child screens report
 * the user's actions through [MapHostCallbacks].
 */
interface TravelView {
    fun observeChildFragments()
    fun dismissTravelOverlay()
    fun showTravelExplore()
    fun showTravelList()
    fun showTravelFragment()
    fun showUserProfile(profileLocation: UserLocation)
    fun showProfileAtLocation(travelLocation: TravelLocation)
    fun showTravelRadar(travelDistance: Int, location: TravelLocation, didTapLocation: Boolean)
    fun onTravelUserSelected(viewType: Int, location: TravelLocation, didTapLocation: Boolean)
}
