/*
 * Presents the saved locations and a GPS-derived active location, tying the view to the location
 * repository and the device location source. Every assignment to activeLocation passes through a
 * property observer. The first value set over the empty placeholder only refreshes the UI; later
 * values are saved and the view is reloaded from the repository. Rx work runs on the io scheduler,
 * and results are handled on the Android main thread. Each subscription is held in the shared
 * CompositeDisposable until dispose.
 */
package app.location.presenter

import android.content.pm.PackageManager
import app.crashlytics.CrashlyticsInterface
import app.util.extensions.applyObservableSchedulers
import com.evberio.android.app.location.data.model.UserLocation
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.disposables.CompositeDisposable
import io.reactivex.rxjava3.disposables.Disposable
import io.reactivex.rxjava3.kotlin.Singles
import io.reactivex.rxjava3.kotlin.addTo
import io.reactivex.rxjava3.kotlin.subscribeBy
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.schedulers.Schedulers
import javax.inject.Inject
import kotlin.properties.ObservableProperty
import kotlin.reflect.KProperty
import logging.Logger
import location.ActiveUserLocation
import location.DeviceLocationDataSource
import location.UserLocationDataSource

class UserLocationListPresenter @Inject constructor(
    private val view: LocationScreen,
    private val userLocationRepository: UserLocationDataSource,
    private val deviceLocationDataSource: DeviceLocationDataSource,
    private val compositeDisposable: CompositeDisposable,
    private val crashlytics: CrashlyticsInterface
) : LocationPickerPresenter {
    override fun close() = view.close()

    /**
     * Used both as the logger tag and inside the crash message for unknown request codes.
     */
    private val tag = UserLocationListPresenter::class.java.simpleName

    companion object {
        /**
         * Placeholder compared against with equals: it marks "nothing loaded yet" for the observer
         * and for onActiveLocationClicked.
         */
        private val emptyLocation = UserLocation(latitude = 0.0, longitude = 0.0, isSensor = false)
    }

    private inner class ActiveLocationObserver(initialValue: UserLocation) :
        ObservableProperty<UserLocation>(initialValue) {

        /**
         * ObservableProperty calls this on every set, even when the new value equals the old one.
         * So a second loadInitialLocations call persists the loaded location instead of only
         * redrawing.
         */
        override fun afterChange(property: KProperty<*>, oldValue: UserLocation, newValue: UserLocation) {
            if (oldValue == emptyLocation) {
                updateLocationUi(newValue)
            } else {
                persistLocation(newValue)
            }
        }
    }

    /**
     * Setting this is how the initial load and GPS updates enter the observer; saveCurrentLocation
     * persists directly and leaves the property as it is.
     */
    override var activeLocation: UserLocation by ActiveLocationObserver(emptyLocation)

    // 11003: request code for opening the map with the location permission
    private fun isOpenMapWithLocationPermissionDenied(requestCode: Int, grantResults: IntArray): Boolean {
        if (requestCode != 11003) {
            return false
        }

        // An empty grantResults throws here; the exception is logged and false is returned, so
        // onRequestPermissionsResult falls through to its final branch.
        return try {
            grantResults[0] == PackageManager.PERMISSION_DENIED
        } catch (e: ArrayIndexOutOfBoundsException) {
            crashlytics.log("isOpenMapWithLocationPermissionDenied: $e")
            false
        }
    }

    private fun isOpenMapWithLocationPermissionGranted(requestCode: Int, grantResults: IntArray): Boolean {
        if (requestCode != 11003) {
            return false
        }
        return try {
            grantResults[0] == PackageManager.PERMISSION_GRANTED
        } catch (e: ArrayIndexOutOfBoundsException) {
            crashlytics.log("isOpenMapWithLocationPermissionGranted: $e")
            false
        }
    }

    // 11002: request code for using GPS as the active location
    private fun isUseGpsAsActiveLocationPermissionDenied(requestCode: Int, grantResults: IntArray): Boolean {
        // Same shape as the 11003 checks. For example, requestCode 11002 with an empty array makes
        // all four checks false, and the code is reported as unexpected.
        if (requestCode != 11002) {
            return false
        }

        return try {
            grantResults[0] == PackageManager.PERMISSION_DENIED
        } catch (e: java.lang.ArrayIndexOutOfBoundsException) {
            crashlytics.log("isUseGpsAsActiveLocationPermissionDenied: $e")
            false
        }
    }

    private fun isUseGpsAsActiveLocationPermissionGranted(requestCode: Int, grantResults: IntArray): Boolean {
        if (requestCode != 11002) {
            return false
        }
        return try {
            grantResults[0] == PackageManager.PERMISSION_GRANTED
        } catch (e: java.lang.ArrayIndexOutOfBoundsException) {
            crashlytics.log("isUseGpsAsActiveLocationPermissionGranted: $e")
            false
        }
    }

    /**
     * The save Completable runs first, and only then the follow-up load. A failure in either goes
     * to onError, which hides the loading indicator and shows the error. The returned Disposable
     * is also added to compositeDisposable.
     */
    private fun persistLocation(location: UserLocation): Disposable {
        val saveLocation = userLocationRepository.saveLocation(location)
        view.showLoading()

        // A signed-in user reloads the stored active location. The address copied onto
        // activeLocation mutates the current object rather than reassigning the property, so the
        // observer does not fire again.
        return if (view.isSignedIn()) {
            val loadAndSaveLoc = saveLocation.andThen(userLocationRepository.loadActiveLocation())
            loadAndSaveLoc
                .applyObservableSchedulers(Schedulers.io(), AndroidSchedulers.mainThread())
                .subscribeBy(
                    onError = {
                        view.hideLoading()
                        showLocationError(it)
                    },
                    onSuccess = { userLocation ->
                        view.hideLoading()
                        showLocationEnabled()
                        view.setActiveLocationInView(userLocation)
                        activeLocation.address = userLocation.address
                    }
                )
                .addTo(compositeDisposable)
        } else {
            // A signed-out user gets no reload of the active location; the location just saved is
            // paired with the freshly loaded list instead.
            val loadAndSaveLoc = saveLocation.andThen(
                Singles.zip(Single.just(location), userLocationRepository.loadLocations())
            )

            // In onSuccess, the destructured activeLocation shadows the property and is the saved
            // location passed in.
            loadAndSaveLoc
                .applyObservableSchedulers(Schedulers.io(), AndroidSchedulers.mainThread())
                .subscribeBy(
                    onError = {
                        view.hideLoading()
                        showLocationError(it)
                    },
                    onSuccess = { (activeLocation, locations) ->
                        view.hideLoading()
                        showLocationDisabled()
                        view.showLocationList(activeLocation, locations)
                    }
                )
                .addTo(compositeDisposable)
        }
    }

    /**
     * Clears any previous location error before reporting the new throwable.
     */
    private fun showLocationError(e: Throwable) {
        view.hideLocationError()
        view.showError(e)
    }

    /**
     * Reached when GPS is turned off or the 11002 permission is denied. A sensor-based active
     * location is re-saved as a copy whose final constructor flag is false.
     */
    private fun checkActiveLocation() {
        view.resetGpsToggle()

        if (activeLocation.isSensor) {
            saveCurrentLocation()
        }
    }

    private fun showActiveLocation() {
        view.showLocationOnMap(activeLocation)
    }

    /**
     * Builds a new UserLocation from the current fields rather than reusing the instance, then
     * persists it without touching activeLocation.
     */
    private fun saveCurrentLocation() {
        persistLocation(
            UserLocation(
                activeLocation.id,
                activeLocation.latitude,
                activeLocation.longitude,
                activeLocation.name,
                activeLocation.address,
                false
            )
        )
    }

    private fun showLocationEnabled() {
        view.hideLocationDisabled()
        view.showLocationEnabled()
    }


    private fun showLocationDisabled() {
        view.hideLocationEnabled()
        view.showLocationDisabled()
    }

    /**
     * Failures are only recorded to crashlytics. On success, the fix reaches
     * onDeviceLocationUpdate and from there the activeLocation observer.
     */
    private fun updateGpsLocation() {
        deviceLocationDataSource.currentLocation()
            .applyObservableSchedulers(Schedulers.io(), AndroidSchedulers.mainThread())
            .subscribeBy(
                onError = { crashlytics.recordException(Throwable("UserLocationListPresenter.updateGpsLocation getDeviceLocation failed", it)) },
                onSuccess = { onDeviceLocationUpdate(it) }
            )
            .addTo(compositeDisposable)
    }

    // todo: Validate this. What is this state about?
    private fun updateLocationUi(location: UserLocation) {
        // Runs only for the first value replacing the placeholder: the enabled state shows for a
        // sensor location, otherwise the disabled state.
        view.hideLocationError()
        if (location.isSensor) {
            showLocationEnabled()
            view.setActiveLocationInView(location)
        } else {
            showLocationDisabled()
        }
    }

    fun onDeviceLocationUpdate(location: ActiveUserLocation) {
        Logger.log.forTag(tag).d("gps location: lat = ${location.latitude}, long = ${location.longitude}")

        // Both coordinates must be present, because toUserLocation asserts them with !!; a partial
        // fix is logged and dropped.
        if (location.latitude != null && location.longitude != null) {
            activeLocation = location.toUserLocation()
        } else {
            crashlytics.log("Got invalid location $location")
        }
    }

    override fun loadInitialLocations() {
        view.showLoadingLocations()

        // todo: decouple these calls
        val activeLoc = userLocationRepository.loadActiveLocation()
        val locationList = userLocationRepository.loadLocations()
        // The zip emits only when both loads succeed. If either fails, nothing is assigned and
        // only the error is shown.
        val combined = Singles.zip(activeLoc, locationList)
        combined.applyObservableSchedulers(Schedulers.io(), AndroidSchedulers.mainThread())
            .subscribeBy(
                onError = {
                    showLocationError(it)
                },
                onSuccess = { result ->
                    activeLocation = result.first
                    view.showLocationList(result.first, result.second)
                }
            )
            .addTo(compositeDisposable)
    }

    /**
     * Turning location off re-checks the active location rather than clearing it.
     */
    override fun onLocationEnabledChanged(enabled: Boolean) {
        if (enabled) {
            view.hideGpsPermissionDialog()
        } else {
            checkActiveLocation()
        }
    }

    override fun showLocationSettings() {
        view.openLocationSettings()
    }

    /**
     * After this, RxJava disposes any further subscription as soon as it is added, so this
     * presenter delivers no later results.
     */
    override fun dispose() {
        compositeDisposable.dispose()
    }

    /**
     * Switching GPS off shows the current active location on the map.
     */
    override fun onUseGpsChanged(useGps: Boolean) {
        if (useGps) {
            view.hideGpsPermissionDialog()
        } else {
            showActiveLocation()
        }
    }

    /**
     * Checks run in order: permission first, then the GPS setting with code 11002, and only then
     * the device location is fetched.
     */
    override fun requestGpsLocation() {
        if (!view.hasLocationPermission()) {
            view.requestLocationPermission()
        } else if (!view.isGpsEnabled()) {
            view.requestLocationSettings(11002)
        } else {
            showLocationEnabled()
            updateGpsLocation()
        }
    }

    /**
     * The placeholder check comes first, so an unloaded location never reaches the permission or
     * settings prompts.
     */
    override fun onActiveLocationClicked() {
        if (activeLocation == emptyLocation) {
            view.showEmptyLocationError()
        } else if (!view.hasLocationPermission()) {
            view.showLocationPermissionRationale()
        } else if (!view.isGpsEnabled()) {
            view.requestLocationSettings(11003)
        } else {
            showActiveLocation()
        }
    }

    /**
     * Shows the disabled state immediately, then persists the active location through
     * saveCurrentLocation.
     */
    override fun onNoLocationSelected() {
        showLocationDisabled()
        saveCurrentLocation()
    }

    /**
     * Codes 11002 and 11003 choose the branch. For 11003, both the grant and the denial show the
     * active location on the map.
     */
    override fun onRequestPermissionsResult(requestCode: Int, grantResults: IntArray) {
        if (isUseGpsAsActiveLocationPermissionGranted(requestCode, grantResults)) {
            showLocationEnabled()
            updateGpsLocation()
        } else if (isUseGpsAsActiveLocationPermissionDenied(requestCode, grantResults)) {
            checkActiveLocation()
        } else if (isOpenMapWithLocationPermissionGranted(requestCode, grantResults)) {
            showActiveLocation()
        } else if (isOpenMapWithLocationPermissionDenied(requestCode, grantResults)) {
            showActiveLocation()
        } else {
            // Reached for any other code, and also for 11002 or 11003 when grantResults is empty.
            crashlytics.recordException(IllegalArgumentException("Somehow got request code $requestCode in $tag"))
        }
    }
}
