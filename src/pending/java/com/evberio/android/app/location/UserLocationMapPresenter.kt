/*
 * Drives a map screen for picking a user location: it asks the view to load the map, waits until
 * both a device location and map initialisation are available, then centres the camera there and
 * draws a radius circle. Later camera moves and chosen points are reverse-geocoded into an
 * address, stored in the view settings and checked against that radius. `viewSettings` is shared
 * state supplied by `init`, so `init` must run before any other method that reads it. Every Rx
 * subscription goes into one `CompositeDisposable` that `stop` disposes.
 */
package com.evberio.android.app.location

import android.content.pm.PackageManager.PERMISSION_GRANTED
import com.google.android.gms.maps.model.LatLng
import com.google.maps.android.SphericalUtil
import com.evberio.android.app.firebase.RemoteConfig
import com.evberio.android.app.location.geocoder.domain.model.Place
import com.evberio.android.app.location.model.AddressGeocoder
import com.evberio.android.app.utils.ActiveUserLocation
import com.evberio.android.app.utils.CrashReporter
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.core.SingleSource
import io.reactivex.rxjava3.disposables.CompositeDisposable
import io.reactivex.rxjava3.functions.Predicate
import io.reactivex.rxjava3.kotlin.Singles
import io.reactivex.rxjava3.kotlin.addTo
import io.reactivex.rxjava3.kotlin.subscribeBy
import io.reactivex.rxjava3.schedulers.Schedulers
import javax.inject.Inject
import rxextensions.applySchedulers

class UserLocationMapPresenter @Inject constructor(
    private val view: UserLocationMapView,
    private val deviceLocationDataSource: DeviceLocationDataSource,
    private val geocoder: AddressGeocoder,
    private val crashlyticsInterface: CrashReporter,
    private val compositeDisposable : CompositeDisposable,
    remoteConfig: RemoteConfig
) : MapPresenter {

    /**
     * Assigned only in `init`; reading it earlier throws `UninitializedPropertyAccessException`.
     */
    private lateinit var viewSettings: UserLocationMapContract.ViewSettings
    /**
     * Read once at construction, so later remote config changes do not affect this presenter.
     */
    private val radius = remoteConfig.getLocationRadius()

    override fun getViewSettings(): UserLocationMapContract.ViewSettings = viewSettings

    override fun restoreSavedLocation() {
        // Does nothing when no location is saved or the saved one fails `isValid()`.
        viewSettings.getSavedLocation()?.let { userLocation ->
            if (userLocation.isValid()) {
                view.showSavedLocation(userLocation)
            }
        }
    }


    override fun checkLocationPermission() {
        // Marks the location as changed before any branch, so it happens even when the check then
        // stops at a dialog or a permission request.
        viewSettings.setLocationChanged(true)

        // Checks run in order: location services first, then permission, and only when both pass
        // is the GPS location fetched.
        when {
            !view.isLocationEnabled() -> view.showLocationDisabledDialog()
            !view.hasLocationPermission() -> view.requestLocationPermission(LOCATION_REQUEST)
            else -> {
                refreshGpsLocation()
                view.enableMyLocation()
                viewSettings.markGpsLocationUsed()
            }
        }
    }

    override fun onSettingsChanged() {
        viewSettings.getSelectedLocation()?.let {
            viewSettings.setLocationChanged(true)
            view.confirmLocation()
        }
    }

    override fun onPause() {
        view.pauseMap()
    }

    /**
     * Only the first grant result is checked, and only for this presenter's own request code.
     */
    override fun onPermissionResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        if (grantResults.isNotEmpty() && grantResults[0] == PERMISSION_GRANTED) {
            if (requestCode == LOCATION_REQUEST) {
                view.enableMyLocation()
                // Re-running the full check after a grant also re-checks that location services
                // are on and then fetches the GPS location.
                checkLocationPermission()
            }
        }
    }

    /**
     * Clears and hides the address before redrawing, so no stale address remains visible.
     */
    override fun resetView() {
        view.showAddress("")
        view.setAddressVisible(false)
        view.refreshView()
    }

    override fun getRadius(): Double = radius

    override fun init(
        viewSettings: UserLocationMapContract.ViewSettings,
        activeUserLocation: ActiveUserLocation,
        mapInitializedCompletable: Completable
    ) {
        this.viewSettings = viewSettings

        showLocationIfEnabled(viewSettings.isShowLocationEnabled())
        view.refreshView()

        // The zip emits only when both sources succeed: the device location (replaced by
        // `activeUserLocation` if fetching fails) and the map-ready signal. A failure of
        // `mapInitializedCompletable` is not covered by the fallback and reaches `onError`.
        Singles.zip(
            deviceLocationDataSource
                .getDeviceLocation()
                .onErrorResumeNext(FallbackToLocation(activeUserLocation)),
            // emits `true` once the map is initialized
            mapInitializedCompletable.toSingleDefault(true)
        )
            .map(LocationFromPair)
            .filter(HasCoordinates)
            .applySchedulers(Schedulers.io(), AndroidSchedulers.mainThread())
            .subscribeBy(
                onError = {
                    crashlyticsInterface.logException(
                        Throwable("Failed to get device location or init map?", it)
                    )
                },
                onSuccess = {
                    viewSettings.setDeviceLocation(with(it) {
                        // The `!!` cannot fail here because `HasCoordinates` already removed
                        // locations with a null latitude or longitude; in that case the chain
                        // completes without calling `onSuccess`.
                        LatLng(latitude!!, longitude!!)
                    })
                    moveToLocation(it.latitude!!, it.longitude!!)
                }
            )
            .addTo(compositeDisposable)
    }

    override fun onPlaceSelected(place: Place) {
        moveCamera(place.latitude, place.longitude, MAP_ZOOM_LEVEL)
    }

    override fun onLocationChosen(target: LatLng, latitude: Double, longitude: Double) {
        showChosenLocation(target, latitude, longitude)
    }

    override fun onCameraMoveStarted(reason: Int) {
        when (reason) {
            // Only the gesture and API-animation reasons, by their constant values 1 and 2, mark
            // the location as changed; any other reason is ignored.
            GOOGLE_MAP_ON_MOVE_STARTED_BY_API -> viewSettings.setLocationChanged(true)
            GOOGLE_MAP_ON_MOVE_STARTED_BY_GESTURE -> viewSettings.setLocationChanged(true)
        }
    }

    fun moveCameraToDeviceLocation(location: ActiveUserLocation) {
        // If either coordinate is null the camera stays put; otherwise it zooms closer (16) than
        // `MAP_ZOOM_LEVEL` (13).
        location.latitude?.toDouble()?.let { latitude ->
            location.longitude?.toDouble()?.let { longitude ->
                moveCamera(latitude, longitude, DEVICE_LOCATION_ZOOM_LEVEL)
            }
        }
    }

    override fun start() {
        view.loadMap()
    }

    override fun stop() {
        // After disposal, RxJava disposes any subscription added to this `CompositeDisposable` at
        // once, so results from calls made after `stop` are dropped.
        compositeDisposable.dispose()
    }

    // distance is compared in kilometres
    private fun isWithinRadius(
        latitude: Double,
        longitude: Double
    ): Boolean =
        SphericalUtil.computeDistanceBetween(LatLng(latitude, longitude), view.getCircleCenter()) / 1000 > radius - 0.5

    /**
     * `isWithinRadius` is true when the distance from the circle centre exceeds the radius minus
     * 0.5 km. For example, with a radius of 10 the threshold is 9.5, so a point 9.7 km away shows
     * the out-of-range hint and a point 9.0 km away hides it.
     */
    private fun updateRangeStatus(latitude: Double, longitude: Double) {
        if (isWithinRadius(latitude, longitude)) {
            view.showOutOfRangeHint()
        } else {
            view.hideOutOfRangeHint()
        }
    }

    private fun moveToLocation(latitude: Double, longitude: Double) {
        moveCamera(latitude, longitude, MAP_ZOOM_LEVEL)
        // The circle is centred on the given point; its centre is what `isWithinRadius` measures
        // distances from.
        view.drawRadius(latitude, longitude, radius)
    }

    private fun refreshGpsLocation() {
        deviceLocationDataSource
            .getDeviceLocation()
            .applySchedulers(Schedulers.io(), AndroidSchedulers.mainThread())
            .subscribeBy(
                onError = {
                    crashlyticsInterface.logException(
                        Throwable("UserLocationMapPresenter.refreshGpsLocation getDeviceLocation failed", it)
                    )
                },
                onSuccess = {
                    moveCameraToDeviceLocation(it)
                }
            )
            .addTo(compositeDisposable)
    }

    private fun showChosenLocation(location: LatLng, latitude: Double, longitude: Double) {
        // Geocoding uses the `target` coordinates, while the range check below uses the separate
        // `latitude` and `longitude` arguments.
        val userLocation = UserLocation(
            latitude = location.latitude,
            longitude = location.longitude,
            isGpsLocation = false
        )

        // The chosen location is stored and the address shown only after geocoding succeeds; on
        // failure the address is hidden and nothing is stored.
        geocoder.getAddress(userLocation)
            .applySchedulers(Schedulers.io(), AndroidSchedulers.mainThread())
            .subscribeBy(
                onSuccess = { userAddress ->
                    userLocation.updateAddress(userAddress)
                    viewSettings.setChosenLocation(userLocation)
                    updateRangeStatus(latitude, longitude)
                    view.showAddress(userAddress.addressString)
                },
                onError = {
                    view.setAddressVisible(false)
                    view.showGeocodingError()
                }
            ).addTo(compositeDisposable)
    }

    private fun showLocationIfEnabled(showLocation: Boolean) {
        // Both flags must be true; neither branch hides the address, so an address already visible
        // stays visible.
        if (showLocation && viewSettings.shouldShowAddress()) {
            view.setAddressVisible(true)
        }
    }

    private fun moveCamera(
        latitude: Double,
        longitude: Double,
        zoom: Int
    ) {
        view.moveCamera(latitude, longitude, zoom)
    }

    companion object {
        const val MAP_ZOOM_LEVEL = 13
        private const val DEVICE_LOCATION_ZOOM_LEVEL = 16
        private const val LOCATION_REQUEST = 11001
        private const val GOOGLE_MAP_ON_MOVE_STARTED_BY_GESTURE = 1
        private const val GOOGLE_MAP_ON_MOVE_STARTED_BY_API = 2
    }

    /**
     * Keeps only the location from the zipped pair; the Boolean only signals that the map is
     * ready.
     */
    private object LocationFromPair : io.reactivex.rxjava3.functions.Function<Pair<ActiveUserLocation, Boolean>, ActiveUserLocation> {
        override fun apply(t: Pair<ActiveUserLocation, Boolean>): ActiveUserLocation = t.first
    }

    /**
     * Replaces any location error with the already known `activeUserLocation`, which may still
     * lack coordinates.
     */
    private class FallbackToLocation(private val activeUserLocation: ActiveUserLocation) : io.reactivex.rxjava3.functions.Function<Throwable, SingleSource<out ActiveUserLocation>> {
        override fun apply(t: Throwable): SingleSource<out ActiveUserLocation> {
            return Single.just(activeUserLocation)
        }
    }

    private object HasCoordinates : Predicate<ActiveUserLocation> {
        /**
         * Rejects locations where either coordinate is null, turning the Single into an empty
         * result.
         */
        override fun test(t: ActiveUserLocation): Boolean = t.latitude != null && t.longitude != null
    }
}
