package app.travel.ui

import com.evberio.android.app.travel.travel_overview.data.TravelLocation

/**
 * Implemented by the fragment that hosts the travel map, travel form and explore screens; the
 * child screens report to it what the user did.
 */
interface MapHostCallbacks {
    fun onTravelFormClosed()
    fun onSearchFocusGained()
    fun onSearchStarted()
    fun onLocationSaved()
    fun onClosed()
    fun onLocationSelected(travelLocation: TravelLocation)
    fun onTravelSearch()
}
