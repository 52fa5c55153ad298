/*
 * Declares what the pick-location presenter needs from its screen: moving the camera, reading the
 * map center, address text and locale, checking map service, permission and location service, and
 * showing or hiding the use-location and locate buttons. notifyCoordinateSelected reports the
 * chosen point together with its address.
 */
package com.evberio.android.app.location.ui

import java.util.Locale

/**
 * The view of the pick-location map, as PickLocationMapFragment implements it and
 * PickLocationMapPresenter calls it.
 */
interface PickLocationMapView {
    fun setUseLocationButtonText(textRes: Int)
    fun setAddress(address: CharSequence)
    fun moveCamera(latitude: Double, longitude: Double, zoomLevel: Float)
    fun getMapCenter(): Pair<Double, Double>
    fun getAddressText(): CharSequence
    fun getLocale(): Locale
    fun hideUseLocationButton()
    fun showUseLocationButton()
    fun isMapServiceAvailable(): Boolean
    fun hasLocationPermission(): Boolean
    fun isLocationServiceEnabled(): Boolean
    fun openLocationSettings()
    fun requestLocationPermission()
    fun openPlaceSearch()
    fun notifyCoordinateSelected(latitude: Double, longitude: Double, address: String, wasProgrammaticMove: Boolean)
    fun hideLocateButton()
    fun showLocateButton()
}
