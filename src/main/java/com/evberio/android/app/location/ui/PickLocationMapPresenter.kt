/*
 * Reacts to the fragment's events (clicks, camera idle, permission results) by moving the camera
 * to the device location, a restored start point or a searched place, and by reverse-geocoding the
 * map centre into the address shown. Work runs on the IO scheduler and results arrive on the main
 * thread. Every subscription is collected in compositeDisposable until dispose. Two flags track
 * whether the latest camera move was started by code, and onConfirmLocation passes that along.
 */
package com.evberio.android.app.location.ui

import app.util.extensions.applySingleSchedulers
import places.PlacesDataSource
import location.DeviceLocationDataSource
import com.evberio.android.app.utils.CrashReporter

import androidx.annotation.StringRes

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.exceptions.Exceptions
import io.reactivex.rxjava3.disposables.CompositeDisposable
import io.reactivex.rxjava3.kotlin.addTo
import io.reactivex.rxjava3.kotlin.subscribeBy
import io.reactivex.rxjava3.schedulers.Schedulers

import javax.inject.Inject

class PickLocationMapPresenter @Inject constructor(
    private val view: PickLocationMapView,
    private val deviceLocationDataSource: DeviceLocationDataSource,
    private val crashlytics: CrashReporter,
    private val placesDataSource: PlacesDataSource,
    private val compositeDisposable: CompositeDisposable
) :
    PickLocationPresenter {

    /**
     * isProgrammaticMove is set just before code moves the camera; onCameraStopped copies it here
     * and resets it. Example: a restore sets it to true, the map settles and this becomes true; a
     * later drag settles with false.
     */
    private var wasProgrammaticMove = false
    private var isProgrammaticMove = false

    private fun nullFieldException(
        fieldName: String
    ) = Exceptions.propagate(Throwable("$fieldName should not be null"))

    /**
     * Takes one location result; one without latitude or longitude is reported and the camera
     * stays put.
     */
    private fun observeDeviceLocation() {
        deviceLocationDataSource.observeLocation()
            .applySingleSchedulers(Schedulers.io(), AndroidSchedulers.mainThread())
            .subscribeBy(
                onError = crashlytics::recordException,
                onSuccess = {
                    isProgrammaticMove = true
                    view.moveCamera(
                        it.latitude ?: return@subscribeBy crashlytics.recordException(Throwable("latitude should not be null")),
                        it.longitude ?: return@subscribeBy crashlytics.recordException(Throwable("longitude should not be null")),
                        LOCATION_ZOOM
                    )
                }
            ).addTo(compositeDisposable)
    }

    override fun onUseLocationClick() {
        // The locate button is hidden by setupUseLocationButton in this case, so reaching here
        // throws.
        if (!view.isMapServiceAvailable()) {
            throw IllegalStateException("Current Location Button should not even be visible in the first place")
        }
        // Each failed check asks the view to act and stops; a granted permission re-enters through
        // the fragment.
        if (!view.hasLocationPermission()) {
            view.requestLocationPermission()
            return
        }
        if (!view.isLocationServiceEnabled()) {
            view.openLocationSettings()
            return
        }
        observeDeviceLocation()
    }

    override fun onSearchClicked() {
        view.openPlaceSearch()
    }

    /**
     * Arrays that are null or shorter than two values are ignored.
     */
    override fun restoreStartCoordinates(coordinates: DoubleArray?) {
        val restoredLat = coordinates?.getOrNull(0)
        val restoredLng = coordinates?.getOrNull(1)
        if (restoredLat != null && restoredLng != null) {
            isProgrammaticMove = true
            view.moveCamera(
                restoredLat,
                restoredLng,
                LOCATION_ZOOM
            )
        }
    }

    override fun onPermissionResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        crashlytics.log("Unknown permission result received: $requestCode; permissions: ${permissions.joinToString()}; results: ${grantResults.joinToString()}")
    }

    override fun clearAddress() {
        applyAddress("")
    }

    /**
     * Does not set isProgrammaticMove, so a searched place counts as a user move at confirm time.
     */
    override fun moveToCoordinates(latitude: Double, longitude: Double) {
        view.moveCamera(latitude, longitude, PLACE_ZOOM)
    }

    private fun applyAddress(address: String) {
        view.setAddress(address)
        if (address.isEmpty()) {
            view.hideUseLocationButton()
        } else {
            view.showUseLocationButton()
        }
    }

    /**
     * A result with no address and a failed lookup both clear the address; a failure is also
     * reported.
     */
    override fun onCameraStopped() {
        val coordinates = view.getMapCenter()
        val (latitude, longitude) = coordinates
        placesDataSource
            .reverseGeocode(
                latitude = latitude,
                longitude = longitude,
                language = view.getLocale().language
            )
            .applySingleSchedulers(Schedulers.io(), AndroidSchedulers.mainThread())
            .subscribeBy(
                onSuccess = {
                    applyAddress(it.address.orEmpty())
                },
                onError = {
                    applyAddress("")
                    crashlytics.recordException(it)
                }
            ).addTo(compositeDisposable)
        // Runs synchronously, before the geocode result arrives.
        wasProgrammaticMove = isProgrammaticMove
        isProgrammaticMove = false
    }

    /**
     * Sends whatever address is showing, which may still belong to an earlier centre while a
     * geocode is pending.
     */
    override fun onConfirmLocation() {
        val (latitude, longitude) = view.getMapCenter()
        val address = view.getAddressText().toString()
        view.notifyCoordinateSelected(
            latitude, longitude, address, wasProgrammaticMove
        )
    }

    override fun setupUseLocationButton(@StringRes stringRes: Int?) {
        if (!view.isMapServiceAvailable()) {
            // Hide current location button
            view.hideLocateButton()
        } else {
            // Show current location button
            view.showLocateButton()
        }
        // A null resource is only logged, and the button text is left unchanged.
        stringRes?.let(view::setUseLocationButtonText)
                ?: crashlytics.log("Cannot get string res for use location button")
    }

    override fun dispose() {
        compositeDisposable.dispose()
    }

    companion object {
        /**
         * LOCATION_ZOOM is used for the device location and the restored start; PLACE_ZOOM is used
         * for searched places.
         */
        private const val LOCATION_ZOOM = 14f
        private const val PLACE_ZOOM = 10f
    }
}
