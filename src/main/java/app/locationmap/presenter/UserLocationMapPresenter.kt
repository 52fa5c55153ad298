/*
 * Drives a map screen for picking a location. Once the map signals readiness it centres the camera
 * on the device location, or on a given fallback. When the camera stops it reverse-geocodes the
 * camera target and warns when that point nears the edge of a radius taken from remote config.
 * initialize must run before the other overrides, because it sets the lateinit viewSettings that
 * they read. Rx work subscribes on the io scheduler and delivers on the main thread, and each
 * subscription goes into the shared CompositeDisposable that stop clears.
 */
package app.locationmap.presenter

import android.content.pm.PackageManager
import android.location.Location
import app.location.address.AddressGeocoder
import app.util.extensions.applyMaybeSchedulers
import app.util.extensions.applySingleSchedulers
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.model.LatLng
import com.evberio.android.app.core.remote_config.RemoteConfig
import com.evberio.android.app.location.data.model.Place
import com.evberio.android.app.location.data.model.UserLocation
import com.evberio.android.app.location.user_location_map.ui.UserLocationMapContract
import app.crashlytics.CrashlyticsInterface
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.disposables.CompositeDisposable
import io.reactivex.rxjava3.kotlin.Singles
import io.reactivex.rxjava3.kotlin.addTo
import io.reactivex.rxjava3.kotlin.subscribeBy
import io.reactivex.rxjava3.schedulers.Schedulers
import io.reactivex.rxjava3.subjects.CompletableSubject
import javax.inject.Inject
import location.ActiveUserLocation
import location.DeviceLocationDataSource

class UserLocationMapPresenter @Inject constructor(
    private val view: UserLocationMapView,
    private val deviceLocationDataSource: DeviceLocationDataSource,
    private val geocoder: AddressGeocoder,
    private val crashlyticsInterface: CrashlyticsInterface,
    private val compositeDisposable: CompositeDisposable,
    remoteConfig: RemoteConfig
) : UserLocationMapPresenterContract {

    companion object

    /**
     * Reading this before initialize throws UninitializedPropertyAccessException. The getter gets
     * another JVM name so it cannot clash with the getViewSettings override.
     */
    @get:JvmName("currentViewSettings")
    private lateinit var viewSettings: UserLocationMapContract.ViewSettings

    override fun getViewSettings() = viewSettings
    /**
     * Read once at construction. Distances below are in kilometres when compared to it, so this is
     * treated as kilometres.
     */
    private val radius: Double = remoteConfig.getRadiusMapRestriction()

    override fun getRadius() = radius

    private fun moveMapCamera(latitude: Double, longitude: Double, zoom: Int) {
        view.animateCameraTo(latitude, longitude, zoom)
    }

    private fun isWithinTheRadius(latitude: Double, longitude: Double): Boolean {
        val cameraLatLng = view.getMapCenter()
        val selectedLatLng = LatLng(latitude, longitude)
        // distanceBetween writes metres into slot 0 of the array, and dividing by 1000 gives
        // kilometres.
        val distanceFromCamera = FloatArray(1).also { Location.distanceBetween(selectedLatLng.latitude, selectedLatLng.longitude, cameraLatLng.latitude, cameraLatLng.longitude, it) }[0] / 1000
        val radiusSafeMargin = 0.5
        // True once the point lies farther from the current map centre than the radius minus 0.5
        // km. With radius 10, a point 9.6 km away gives true and one 9.4 km away gives false.
        return distanceFromCamera > radius - radiusSafeMargin
    }

    private fun checkPinLocationOnBoundary(latitude: Double, longitude: Double) {
        // A true result from the distance check shows the warning; otherwise the warning is
        // hidden.
        if (isWithinTheRadius(latitude, longitude)) view.showTooFarWarning() else view.hideTooFarWarning()
    }

    /**
     * One-shot read of the device location. A failure is only recorded, and the camera stays where
     * it is.
     */
    private fun refreshGpsLocation() {
        deviceLocationDataSource.observeLocation()
            .applySingleSchedulers(
                subscribeOn = Schedulers.io(), observeOn = AndroidSchedulers.mainThread()
            )
            .subscribeBy(
                onSuccess = { activeUserLocation ->
                    showActiveUserLocation(activeUserLocation)
                },
                onError = {
                    crashlyticsInterface.recordException(
                        Throwable("UserLocationMapPresenter.refreshGpsLocation getDeviceLocation failed", it)
                    )
                }
            ).addTo(compositeDisposable)
    }

    /**
     * Zooms closer than the first-time zoom of 13, and does nothing when either coordinate is
     * null.
     */
    fun showActiveUserLocation(activeUserLocation: ActiveUserLocation) {
        val latitude = activeUserLocation.latitude
        val longitude = activeUserLocation.longitude
        if (latitude != null && longitude != null) {
            moveMapCamera(
                latitude = latitude,
                longitude = longitude,
                zoom = 16
            )
        }
    }

    /**
     * Draws the allowed area around the starting point, using the same radius as the boundary
     * check.
     */
    private fun initializeMapTheFirstTime(latitude: Double, longitude: Double) {
        moveMapCamera(latitude = latitude, longitude = longitude, zoom = 13)
        view.drawInsideArea(latitude, longitude, radius)
    }

    private fun enableLocationIfAllowed(areMapUISettingsInitialized: Boolean) {
        // Both the map's readiness and the user's setting must hold before the my-location layer
        // is turned on.
        if (areMapUISettingsInitialized && viewSettings.isLocationEnabled) {
            view.enableMyLocation()
        }
    }

    /**
     * The geocoded point is selectedLatLng, while lat and lng are used only for the boundary check
     * after the address arrives.
     */
    private fun reverseGeocodeSelectedLatLng(selectedLatLng: LatLng, lat: Double, lng: Double) {
        val userLocation = UserLocation(
            lat = selectedLatLng.latitude,
            lon = selectedLatLng.longitude,
            isSensor = false
        )

        // reverseGeocode yields a Maybe. If it completes empty, neither callback runs, so no name
        // is shown and the stored user location stays unchanged.
        geocoder.reverseGeocode(userLocation)
            .applyMaybeSchedulers(subscribeOn = Schedulers.io(), observeOn = AndroidSchedulers.mainThread())
            .subscribeBy(
                onSuccess = { address ->
                    with(userLocation) {
                        this.address = address
                        // Stored so that onUseLocationClicked can pass the geocoded location to
                        // the view.
                        viewSettings.userLocation = this
                    }
                    checkPinLocationOnBoundary(lat, lng)
                    view.showLocationName(address.addressString)
                },
                onError = {
                    view.showBlockingError()
                }
            ).addTo(compositeDisposable)
    }

    override fun initialize(
        viewSettings: UserLocationMapContract.ViewSettings,
        activeUserLocation: ActiveUserLocation,
        mapInitializedCompletable: CompletableSubject
    ) {
        // Must be set first, because the steps below and every later handler read viewSettings.
        this.viewSettings = viewSettings
        // Showing my location only if map is ready for that and setting is enabled
        enableLocationIfAllowed(viewSettings.isMapReady)

        // Falls back to the given location when the device location can't be read
        Singles.zip(
            deviceLocationDataSource
                .observeLocation()
                .onErrorResumeNext { Single.just(activeUserLocation) },
            mapInitializedCompletable.toSingleDefault(true)
        )
            .map { (location, _) -> location }
            .filter { it.latitude != null && it.longitude != null }
            .applyMaybeSchedulers(
                subscribeOn = Schedulers.io(),
                observeOn = AndroidSchedulers.mainThread()
            )
            .subscribeBy(
                onSuccess = {
                    viewSettings.selectedLatLng = LatLng(it.latitude!!, it.longitude!!)
                    initializeMapTheFirstTime(it.latitude!!, it.longitude!!)
                },
                onError = {
                    crashlyticsInterface.recordException(Throwable("Failed to get device location or init map?", it))
                }
            ).addTo(compositeDisposable)
    }

    override fun onFabClicked() = checkLocationPermission()

    override fun onSearchClicked() = view.onLocationCanceled()

    override fun onHeaderImageClicked() = view.navigateToHome()

    override fun onTooFarWarningClicked() = view.focusSearch()

    private fun checkLocationPermission() {
        // Set before any permission check so that a later enableLocationIfAllowed sees the setting
        // on.
        viewSettings.isLocationEnabled = true
        // Check if location permission has already granted, if not, request one, otherwise refresh the location
        when {
            // The request code 11001 is the value onRequestPermissionsResult matches on.
            !view.hasLocationPermission() -> view.requestLocationPermission(11001)
            !view.isGpsEnabled() -> view.showLocationSettingsDialog()
            else -> {
                refreshGpsLocation()
                view.enableMyLocation()
                // Runs after the refresh has been started and the my-location layer turned on.
                viewSettings.reset()
            }
        }
    }

    override fun onUseLocationClicked() {
        val userLocation = viewSettings.userLocation
        // Nothing is stored here until a reverse geocode succeeds, so earlier taps do nothing.
        if (userLocation != null && userLocation.isValidCoordinates) {
            view.setUserLocation(userLocation)
        }
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        // Only the first grant result is checked, and only for the code sent in
        // checkLocationPermission.
        if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED &&
            requestCode == 11001
        ) {
            view.enableMyLocation()
            // Re-enters the permission chain, so the GPS-enabled check and the location refresh
            // still happen.
            checkLocationPermission()
        }
    }

    override fun selectPlace(place: Place) {
        moveMapCamera(place.latitude, place.longitude, 13)
    }

    override fun onCameraIdle(selectedLatLng: LatLng, lat: Double, lng: Double) {
        reverseGeocodeSelectedLatLng(selectedLatLng, lat, lng)
    }

    override fun onCameraMoveStarted(reason: Int) {
        // User gestures and API animations both turn the setting on. Any other reason leaves it as
        // it is.
        when (reason) {
            GoogleMap.OnCameraMoveStartedListener.REASON_GESTURE -> {
                viewSettings.isLocationEnabled = true
            }
            GoogleMap.OnCameraMoveStartedListener.REASON_API_ANIMATION -> {
                viewSettings.isLocationEnabled = true
            }
        }
    }

    override fun start() {
        // Only animates the views; subscriptions are created by initialize and the click handlers.
        view.animateViewsIn()
    }

    override fun stop() {
        // Clearing disposes the current subscriptions but keeps the CompositeDisposable usable,
        // so subscriptions made after a later start still run.
        compositeDisposable.clear()
    }
}
