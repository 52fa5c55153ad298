/*
 * Lists the calls into the own-location list presenter: start and dispose, taps on a location,
 * search, GPS and travel mode, GPS toggle changes, yes-or-no answers to two GPS questions, and
 * permission results.
 */
package com.evberio.android.app.location

import com.evberio.android.app.location.data.model.UserLocation

/**
 * The presenter of the own-location list, as UserLocationListFragment calls it.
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
