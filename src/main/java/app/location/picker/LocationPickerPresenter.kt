/*
 * Drives a map-based location picker. The camera is moved to a device location fix, to initial
 * coordinates or to a chosen place. Each time the camera settles, its position is reverse-geocoded
 * and the address text and the use-location button are updated. The locationUpdated flag is set
 * when the presenter moves the camera, then copied into wasLocationReady and cleared at each
 * onCameraIdle, and onUseLocation reports that copy as isUserSelected. All subscriptions go into
 * the shared compositeDisposable, which dispose ends.
 */
package app.location.picker

import app.crashlytics.CrashlyticsInterface
import location.ActiveUserLocation
import location.DeviceLocationDataSource
import com.evberio.android.app.location.data.model.Place
import places.PlacesDataSource
import app.util.extensions.applySingleSchedulers
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.disposables.CompositeDisposable
import io.reactivex.rxjava3.kotlin.addTo
import io.reactivex.rxjava3.kotlin.subscribeBy
import io.reactivex.rxjava3.schedulers.Schedulers
import javax.inject.Inject

class LocationPickerPresenter @Inject constructor(
  private val view: PickLocationView,
  private val deviceLocationDataSource: DeviceLocationDataSource,
  private val crashlytics: CrashlyticsInterface,
  private val placesDataSource: PlacesDataSource,
  private val compositeDisposable: CompositeDisposable,
) : LocationPickerContract {

  /**
   * Holds locationUpdated as it stood at the last onCameraIdle, so it reflects only the camera
   * move that ended then.
   */
  private var wasLocationReady = false
  /**
   * Set when this presenter moves the camera from a device fix or initial coordinates, and reset
   * at the next onCameraIdle.
   */
  private var locationUpdated = false

  private fun subscribeToDeviceLocation() {
    // Each GPS refresh adds another subscription, with results delivered on the main thread. A
    // failure is only recorded, and the camera stays where it is.
    deviceLocationDataSource.observeLocation()
      .applySingleSchedulers(Schedulers.io(), AndroidSchedulers.mainThread())
      .subscribeBy(
        onError = this::onDeviceLocationError,
        onSuccess = this::onDeviceLocationLoaded,
      )
      .addTo(compositeDisposable)
  }

  private fun onDeviceLocationError(t: Throwable) {
    crashlytics.recordException(t)
  }

  private fun onDeviceLocationLoaded(location: ActiveUserLocation) {
    locationUpdated = true
    with(location) {
      // If a coordinate is missing, the error is recorded and the camera is not moved, even though
      // locationUpdated has already been set above.
      val lat = latitude ?: run { onDeviceLocationError(Throwable("latitude should not be null")); return }
      val long = longitude ?: run { onDeviceLocationError(Throwable("longitude should not be null")); return }

      view.animateCameraTo(lat, long, CURRENT_LOCATION_ZOOM)
    }
  }

  private fun onPlaceLoadError(t: Throwable) {
    showAddress(address = "")
    crashlytics.recordException(t)
  }

  private fun onPlaceLoaded(place: Place) {
    showAddress(address = place.name)
  }

  /**
   * An empty address hides the use-location button, so a failed lookup or a cleared query leaves
   * nothing to confirm.
   */
  private fun showAddress(address: String) {
    view.apply {
      setAddressText(address)
      if (address.isEmpty()) hideUseLocationButton() else showUseLocationButton()
    }
  }

  override fun onUseLocation() {
    // The address is whatever text was last shown, which may belong to the previous position if
    // the reverse geocode started at the last idle has not finished yet.
    val (lat, lon) = view.getCameraCoordinates()
    view.notifyCoordinateSelected(
      latitude = lat,
      longitude = lon,
      address = view.getAddressText().toString(),
      isUserSelected = wasLocationReady,
    )
  }

  override fun onGpsRefresh() {
    // Throws IllegalStateException when location services are off, before the permission and GPS
    // checks run.
    check(view.isLocationServiceEnabled()) { "Current Location Button should not even be visible in the first place" }

    when {
      // Permission is checked first, then GPS, and a fix is requested only when both pass.
      !view.hasLocationPermission() -> {
        view.requestLocationPermission()
      }
      !view.isGpsEnabled() -> {
        view.openAppSettings()
      }
      else -> {
        subscribeToDeviceLocation()
      }
    }
  }

  override fun onSuggestionClicked() {
    view.startPlacesSearch()
  }

  override fun dispose() {
    compositeDisposable.dispose()
  }

  override fun onCameraIdle() {
    val (lat, lon) = view.getCameraCoordinates()
    // Only the language code is sent, for example "en" for an en_US locale.
    val locale = view.getLocale().language

    placesDataSource.reverseGeocode(latitude = lat, longitude = lon, language = locale)
      .applySingleSchedulers(Schedulers.io(), AndroidSchedulers.mainThread())
      .subscribeBy(
        onError = this::onPlaceLoadError,
        onSuccess = this::onPlaceLoaded,
      )
      .addTo(compositeDisposable)

    // Copy and then clear, so the flag covers exactly one idle: a device fix leads to true at the
    // idle after its animation, while the idle after a later user pan stores false.
    wasLocationReady = locationUpdated
    locationUpdated = false
  }

  override fun onInitialCoordinates(location: DoubleArray?) {
    // A null, empty or one-element array returns without moving the camera, and any elements after
    // the second are ignored.
    val lat = location?.getOrNull(0)
    val long = location?.getOrNull(1)
    if (lat == null || long == null) return
    locationUpdated = true
    view.animateCameraTo(lat, long, CURRENT_LOCATION_ZOOM)
  }

  override fun onActionButtonResource(locationButtonLabelRes: Int?) {
    // Matches the check in onGpsRefresh: the refresh button is only reachable when location
    // services are on.
    if (!view.isLocationServiceEnabled()) view.hideGpsRefreshButton() else view.showGpsRefreshButton()

    // A null label resource is only logged, and the button keeps its current text.
    locationButtonLabelRes
      ?.let(view::setUseLocationButtonText)
      ?: crashlytics.log("Cannot get string res for use location button")
  }

  override fun onPermissionResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
    // No request code is handled here, so every permission result is just logged.
    crashlytics.log("Unknown permission result received: $requestCode; permissions: ${permissions.joinToString()}; results: ${grantResults.joinToString()}")
  }

  override fun onClearQuery() {
    showAddress(address = "")
  }

  override fun onPlaceChosen(latitude: Double, longitude: Double) {
    view.animateCameraTo(latitude, longitude, MANUALLY_PICKED_ZOOM)
  }

  companion object {
    /**
     * Chosen places use zoom 10, a wider view than the 14 used for device and initial coordinates.
     */
    private const val MANUALLY_PICKED_ZOOM = 10f
    private const val CURRENT_LOCATION_ZOOM = 14f
  }
}
