package com.evberio.android.app.location

import com.evberio.android.app.location.data.model.UserLocation

/**
 * The presenter of this version's own-location list, written from the calls that
 * UserLocationListFragment makes.
 */
interface UserLocationListContract {
    fun start()
    fun dispose()
    fun onLocationSelected(userLocation: UserLocation)
    fun onSearchClicked()
    fun onGpsLocationClicked()
    fun onTravelModeClicked()
    fun onGpsToggledOn()
    fun onGpsToggledOff()
    fun onGpsForMapAnswered(isPositive: Boolean)
    fun onGpsForActiveLocationAnswered(isPositive: Boolean)
    fun onRequestPermissionsResult(requestCode: Int, grantResults: IntArray)
}
