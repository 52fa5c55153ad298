package com.evberio.android.app.travel.usecases

import com.evberio.android.app.travel.travel_overview.data.TravelLocation

/**
 * What the travel screens (TravelDateFragment, LocationOverviewFragment) tell the fragment that
 * hosts them.
 */
interface TravelDateListener {
    fun onTravelDateCancelled()
    fun onPlanTrip()
    fun clearTravelLocation()
    fun loadLocations()
    fun selectTravelLocation(position: Int, location: TravelLocation?, selectable: Boolean)
}
