package app.location.presenter

import com.evberio.android.app.location.data.model.UserLocation

/**
 * Presenter of the location selection screen ([LocationScreen]): receives the user's actions.
 */
interface LocationPickerPresenter {
    fun start()
    fun dispose()
    fun onPermissionsResult(requestCode: Int, grantResults: IntArray)
    fun onSearch()
    fun useCurrentLocation()
    fun onTravelMode()
    fun enableGps()
    fun disableGps()
    fun confirmLocationSetting(accepted: Boolean)
    fun dismissLocationSetting(accepted: Boolean)
    fun onLocationSelected(userLocation: UserLocation)
}
