/*
 * Gives the list presenter its ways to act on the screen: showing errors, loading, the map and the
 * locations, driving the GPS toggle, asking GPS and permission questions, and opening home or
 * location settings. Only three members return state the presenter can read back: permission held,
 * GPS enabled and toggle checked.
 */
package com.evberio.android.app.location

import com.evberio.android.app.location.data.model.UserLocation

/**
 * The view of the own-location list, as UserLocationListFragment implements it.
 */
interface UserLocationListView {
    fun showGenericError()
    fun showError(throwable: Throwable)
    fun showMap(fallbackCenterOfCircle: UserLocation)
    fun showLoading()
    fun hideLoading()
    fun enableGpsToggle()
    fun disableGpsToggle()
    fun hasLocationPermission(): Boolean
    fun isGpsEnabled(): Boolean
    fun requestPermissions(requestCode: Int)
    fun showGpsDisabled()
    fun uncheckGpsToggle()
    fun checkGpsToggle()
    fun isGpsToggled(): Boolean
    fun showGpsRequiredDialog()
    fun askUserToTurnOnGpsForMap()
    fun askUserToTurnOnGpsForActiveLocation()
    fun showTravelMode()
    fun showManualLocationMode()
    fun showActiveLocation(currentGpsActiveLocation: UserLocation)
    fun showLocations(activeLocation: UserLocation, recentLocationList: List<UserLocation>)
    fun openHome()
    fun openLocationSettings()
}
