package com.evberio.android.app.travel.usecases

import com.evberio.android.app.travel.travel_overview.data.TravelLocation

/**
 * What this version's travel screens (TravelDateFragment, LocationOverviewFragment) tell the
 * fragment that hosts them; written from their calls.
 */
interface TravelDateListener {
    fun onTravelDateCancelled()
    fun onPlanTrip()
    fun clearTravelLocation()
    fun loadLocations()
    fun selectTravelLocation(position: Int, location: TravelLocation?, selectable: Boolean)
}
