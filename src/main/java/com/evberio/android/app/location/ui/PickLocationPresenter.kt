package com.evberio.android.app.location.ui

import androidx.annotation.StringRes

/**
 * The presenter of the pick-location map (PickLocationMapFragment), as PickLocationMapPresenter
 * implements it and the fragment calls it.
 */
interface PickLocationPresenter {
    fun onUseLocationClick()
    fun onSearchClicked()
    fun restoreStartCoordinates(coordinates: DoubleArray?)
    fun onPermissionResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray)
    fun clearAddress()
    fun moveToCoordinates(latitude: Double, longitude: Double)
    fun onCameraStopped()
    fun onConfirmLocation()
    fun setupUseLocationButton(@StringRes stringRes: Int?)
    fun dispose()
}
