/*
 * Lets the user choose an active location, either a saved one or the device's GPS fix, and keeps
 * the view and repository in step with that choice. init loads the stored active location and the
 * saved list, then assigns activeLocation. An observable delegate on that property decides what
 * each later assignment means: it only displays the location while the old value is still
 * EMPTY_LOCATION, and persists it otherwise. persistLocation saves and then reloads from the
 * repository, showing a different UI depending on whether the view reports being online. Every
 * subscription goes into the shared compositeDisposable, which dispose clears.
 */
package com.evberio.android.app.location

import android.content.pm.PackageManager
import com.evberio.android.app.location.model.UserLocationDataSource
import com.evberio.android.app.utils.ActiveUserLocation
import com.evberio.android.app.utils.CrashReporter
import extensions.applySchedulers
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.disposables.CompositeDisposable
import io.reactivex.rxjava3.disposables.Disposable
import io.reactivex.rxjava3.kotlin.Singles
import io.reactivex.rxjava3.kotlin.addTo
import io.reactivex.rxjava3.kotlin.subscribeBy
import io.reactivex.rxjava3.schedulers.Schedulers
import javax.inject.Inject
import kotlin.properties.Delegates
import timber.log.Timber

class UserLocationListPresenter @Inject constructor(
    private val view: UserLocationListView,
    private val userLocationRepository: UserLocationDataSource,
    private val deviceLocationDataSource: DeviceLocationDataSource,
    private val compositeDisposable: CompositeDisposable,
    private val crashlytics: CrashReporter
) : UserLocationListContract {
    companion object {
        /**
         * Sentinel for "nothing loaded yet"; activeLocation starts here, and both the delegate and
         * onOpenMapClicked compare against it with ==.
         */
        private val EMPTY_LOCATION = UserLocation(latitude = 0.0, longitude = 0.0, isCurrent = false)
    }

    /**
     * Runs after every assignment. Example: init assigns the stored location while the old value
     * is EMPTY_LOCATION, so it is only shown. A later GPS fix replaces a real value, so it is
     * saved. Assigning an equal value again still triggers a save.
     */
    override var activeLocation: UserLocation by Delegates.observable(EMPTY_LOCATION) { _, oldValue, newValue ->
        if (oldValue == EMPTY_LOCATION) {
            showActiveLocation(newValue)
        } else {
            persistLocation(newValue)
        }
    }

    private fun restoreUserLocation() {
        view.resetLocationUi()
        // Only a GPS-derived (isCurrent) location needs resetting; a saved one is left as is.
        if (activeLocation.isCurrent) updateActiveLocation()
    }

    private fun showCurrentLocation() {
        view.displayLocation(activeLocation)
    }

    private fun updateActiveLocation() {
        // Copies every field but sets isCurrent to false. It passes the copy to persistLocation
        // directly, so activeLocation is not reassigned and the delegate does not fire.
        activeLocation.let {
            persistLocation(
                UserLocation(
                    it.id,
                    it.latitude,
                    it.longitude,
                    it.name,
                    it.placeId,
                    false
                )
            )
        }
    }

    private fun showLoadingDialog() {
        view.showProgress()
        view.disableControls()
    }

    private fun openLocationPicker() {
        view.hideProgress()
        view.showLocationPicker()
    }

    private fun updateGpsLocation() {
        // Fetches on the io scheduler and delivers on the main thread. Errors are only recorded. A
        // fix goes through onGpsLocationReceived, which assigns activeLocation and so triggers the
        // delegate.
        deviceLocationDataSource.location
            .applySchedulers(Schedulers.io(), AndroidSchedulers.mainThread())
            .subscribeBy(
                onError = {
                    crashlytics.recordException(
                        Throwable(
                            "UserLocationListPresenter.updateGpsLocation getDeviceLocation failed",
                            it
                        )
                    )
                },
                onSuccess = {
                    onGpsLocationReceived(it)
                }
            )
            .addTo(compositeDisposable)
    }

    private fun showError(e: Throwable) {
        view.hideLoading()
        view.showErrorMessage(e)
    }

    private fun showActiveLocation(location: UserLocation) {
        view.hideLoading()
        // A current (GPS) location shows progress with controls disabled plus the active-location
        // UI; any other location opens the picker instead.
        if (location.isCurrent) {
            showLoadingDialog()
            view.showActiveLocationUi(location)
        } else {
            openLocationPicker()
        }
    }

    // Request codes: 11002 = use GPS as active location, 11003 = open map
    private fun isOpenMapWithLocationPermissionDenied(
        requestCode: Int,
        grantResults: IntArray
    ): Boolean {
        // The four permission checks share this shape. && short-circuits, so grantResults is read
        // only when the code matches. An empty array with a matching code throws; that is logged
        // and yields false. Example: 11003 with [] logs and returns false, while 11002 with []
        // returns false silently.
        return try {
            requestCode == 11003 &&
                grantResults[0] == PackageManager.PERMISSION_DENIED
        } catch (e: ArrayIndexOutOfBoundsException) {
            crashlytics.log("isOpenMapWithLocationPermissionDenied: $e")
            false
        }
    }

    private fun isOpenMapWithLocationPermissionGranted(
        requestCode: Int,
        grantResults: IntArray
    ): Boolean {
        return try {
            requestCode == 11003 &&
                grantResults[0] == PackageManager.PERMISSION_GRANTED
        } catch (e: ArrayIndexOutOfBoundsException) {
            crashlytics.log("isOpenMapWithLocationPermissionGranted: $e")
            false
        }
    }

    private fun isUseGpsAsActiveLocationPermissionDenied(
        requestCode: Int,
        grantResults: IntArray
    ): Boolean {
        return try {
            requestCode == 11002 &&
                grantResults[0] == PackageManager.PERMISSION_DENIED
        } catch (e: ArrayIndexOutOfBoundsException) {
            crashlytics.log("isUseGpsAsActiveLocationPermissionDenied: $e")
            false
        }
    }

    private fun isUseGpsAsActiveLocationPermissionGranted(
        requestCode: Int,
        grantResults: IntArray
    ): Boolean {
        return try {
            requestCode == 11002 &&
                grantResults[0] == PackageManager.PERMISSION_GRANTED
        } catch (e: ArrayIndexOutOfBoundsException) {
            crashlytics.log("isUseGpsAsActiveLocationPermissionGranted: $e")
            false
        }
    }

    private fun persistLocation(location: UserLocation): Disposable {
        val save = userLocationRepository.saveLocation(location)
        view.showSaving()

        // The online/offline branch is chosen once, when the call is made, not when the save
        // completes.
        return if (view.isOnline()) {
            // Online: after saving, the repository's active location is read back and shown as the
            // active UI.
            save.andThen(userLocationRepository.activeLocation)
                .applySchedulers(Schedulers.io(), AndroidSchedulers.mainThread())
                .subscribeBy(
                    onError = {
                        view.hideSaving()
                        showError(it)
                    },
                    onSuccess = {
                        view.hideSaving()
                        showLoadingDialog()
                        view.showActiveLocationUi(it)
                        activeLocation.placeId = it.placeId
                    }
                )
                .addTo(compositeDisposable)
        } else {
            // Offline: Single.just carries the argument through, so showLocations receives the
            // location that was saved, paired with the reloaded list, and the picker is shown.
            save.andThen(Singles.zip(Single.just(location), userLocationRepository.locations))
                .applySchedulers(Schedulers.io(), AndroidSchedulers.mainThread())
                .subscribeBy(
                    onError = {
                        view.hideSaving()
                        showError(it)
                    },
                    onSuccess = {
                        view.hideSaving()
                        openLocationPicker()
                        view.showLocations(it.first, it.second)
                    })
                .addTo(compositeDisposable)
        }
    }

    /**
     * Used both for Timber logging and in the unexpected-request-code report.
     */
    private val tag = UserLocationListPresenter::class.java.simpleName

    fun onGpsLocationReceived(location: ActiveUserLocation) {
        Timber.tag(tag).d(
            "gps location: lat = ${location.latitude}, long = ${location.longitude}"
        )

        // Only the coordinates are checked. A fix with a null latitude or longitude is logged and
        // ignored, leaving activeLocation unchanged.
        if (location.latitude != null && location.longitude != null) {
            activeLocation = location.toUserLocation()
        } else {
            crashlytics.log("Got invalid location $location")
        }
    }

    override fun init() {
        view.showInitialLoading()
        val active = userLocationRepository.activeLocation
        val locations = userLocationRepository.locations
        // zip emits only when both reads succeed; if either fails, the error is shown. On success,
        // the assignment goes through the delegate before the list is shown.
        Singles.zip(active, locations)
            .applySchedulers(Schedulers.io(), AndroidSchedulers.mainThread())
            .subscribeBy(
                onError = {
                    showError(it)
                },
                onSuccess = {
                    activeLocation = it.first
                    view.showLocations(it.first, it.second)
                }
            )
            .addTo(compositeDisposable)
    }

    override fun onUseGpsToggled(useGps: Boolean) {
        if (useGps) {
            view.showGpsSettings()
        } else {
            restoreUserLocation()
        }
    }

    override fun showMapPreview() {
        view.showMapPreview()
    }

    override fun dispose() {
        // A disposed CompositeDisposable immediately disposes anything added to it later. After
        // this call, new subscriptions from this presenter never deliver results.
        compositeDisposable.dispose()
    }

    override fun onGpsPermissionChanged(useGps: Boolean) {
        if (useGps) {
            view.showGpsSettings()
        } else {
            showCurrentLocation()
        }
    }

    override fun onUseGpsClicked() {
        when {
            // Permission is checked before GPS state. 11002 links this branch to the GPS case in
            // onRequestPermissionsResult.
            !view.hasGpsPermission() -> view.requestGpsPermission()
            !view.isGpsEnabled() -> view.requestPermission(11002)
            else -> {
                showLoadingDialog()
                updateGpsLocation()
            }
        }
    }

    override fun onDoneClicked() {
        view.close()
    }

    override fun onLocationReset() {
        openLocationPicker()
        updateActiveLocation()
    }

    override fun onRequestPermissionsResult(requestCode: Int, grantResults: IntArray) {
        // Checks run in order and each must match both code and result. With an empty grantResults
        // array all four return false, so even a known code such as 11002 ends up reported as
        // unexpected.
        when {
            isUseGpsAsActiveLocationPermissionGranted(requestCode, grantResults) -> {
                showLoadingDialog()
                updateGpsLocation()
            }
            isUseGpsAsActiveLocationPermissionDenied(requestCode, grantResults) -> {
                restoreUserLocation()
            }
            isOpenMapWithLocationPermissionGranted(requestCode, grantResults) -> {
                // Both outcomes for the map request just display the current activeLocation.
                showCurrentLocation()
            }
            isOpenMapWithLocationPermissionDenied(requestCode, grantResults) -> {
                showCurrentLocation()
            }
            else -> crashlytics.recordException(
                IllegalArgumentException("Somehow got request code $requestCode in $tag")
            )
        }
    }

    override fun onOpenMapClicked() {
        when {
            // The EMPTY_LOCATION check comes first, so before init has loaded a location, the
            // prompt is shown whatever the permission state.
            activeLocation == EMPTY_LOCATION -> view.showPermissionPrompt()
            !view.hasGpsPermission() -> view.requestLocationPermission()
            !view.isGpsEnabled() -> view.requestPermission(
                11003
            )
            else -> showCurrentLocation()
        }
    }
}
