/*
 * Declares what a location selection presenter may ask of its screen: permission and GPS checks
 * and requests, map, search and travel modes, current and recent locations, loading and error
 * states, and moves home or to settings.
 */
package app.location.presenter

import com.evberio.android.app.location.data.model.UserLocation

/**
 * The location selection screen, driven by [LocationPickerPresenter].
 */
interface LocationScreen {
    fun showPermissionRationale()
    fun isLocationEnabled(): Boolean
    /**
     * LocationSelectionPresenter passes its last loaded profile location here.
     */
    fun showLocationMap(fallbackCenterOfCircle: UserLocation)
    fun requestPermissions(requestCode: Int)
    fun showSearchMode()
    fun showTravelMode()
    fun showRecentLocations(activeLocation: UserLocation, recentLocationList: List<UserLocation>)
    fun openHome()
    fun checkGpsToggle()
    fun isGpsAvailable(): Boolean
    fun isGpsToggled(): Boolean
    fun showCurrentLocation(currentGpsActiveLocation: UserLocation)
    fun showLocationSettingsDialog()
    fun showGenericError()
    fun openLocationSettings()
    fun showGpsDisabled()
    fun hideGpsToggle()
    fun enableGpsToggle()
    fun disableGpsToggle()
    fun showLoading()
    fun hideLoading()
    fun showError(throwable: Throwable)
    fun askGpsPermission()
}
