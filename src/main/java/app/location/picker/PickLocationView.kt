/*
 * Declares what the map picker's presenter may ask of its screen: permission, GPS and camera
 * state, camera moves, showing or hiding the use-location and GPS-refresh buttons, the address
 * text and reporting a chosen coordinate.
 */
package app.location.picker

import androidx.annotation.StringRes
import java.util.Locale

/**
 * The screen where the user picks a location on a map; driven by [LocationPickerContract].
 */
interface PickLocationView {
    fun startPlacesSearch()
    fun openAppSettings()
    fun notifyCoordinateSelected(latitude: Double, longitude: Double, address: String?, isUserSelected: Boolean)
    fun showUseLocationButton()
    fun showGpsRefreshButton()
    fun hideUseLocationButton()
    fun hideGpsRefreshButton()
    fun isLocationServiceEnabled(): Boolean
    fun hasLocationPermission(): Boolean
    fun isGpsEnabled(): Boolean
    fun requestLocationPermission()
    /**
     * Takes a string resource id, which the StringRes annotation lets lint check.
     */
    fun setUseLocationButtonText(@StringRes stringResId: Int)
    fun getLocale(): Locale
    fun getCameraCoordinates(): Pair<Double, Double>
    fun animateCameraTo(latitude: Double, longitude: Double, zoom: Float)
    fun setAddressText(addressText: CharSequence)
    fun getAddressText(): CharSequence
}
