/*
 * Lets the sign-up flow set the user's location, either from a choice the user makes or from a
 * device location fix, and stores it in the shared SignUpData. Both paths signal the outcome
 * through locationStatus. fetchGpsLocation subscribes on the io scheduler and delivers on the main
 * thread, so onLocationChanged can set LiveData values directly. Subscriptions are collected in
 * disposables and released in onCleared.
 */
package com.evberio.android.app.authentication.signup.location

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import app.crashlytics.CrashlyticsInterface
import app.imageformat.ConsumableValue
import com.evberio.android.app.authentication.signup.data.model.SignUpData
import com.evberio.android.app.location.data.model.UserLocation
import location.ActiveUserLocation
import location.DeviceLocationDataSource
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.disposables.CompositeDisposable
import io.reactivex.rxjava3.kotlin.addTo
import io.reactivex.rxjava3.schedulers.Schedulers
import javax.inject.Inject

class ChooseLocationViewModel @Inject constructor(
    private val deviceLocationDataSource: DeviceLocationDataSource,
    private val userLocationFactory: UserLocationFactory,
    private val signUpData: SignUpData,
    private val crashlyticsInterface: CrashlyticsInterface
) : ViewModel() {

    /**
     * Only setLocationIsGps writes to this map here; callers read it as extra tracking data.
     */
    val trackingParams = hashMapOf<String, Any>()

    private val disposables = CompositeDisposable()

    /**
     * Every status is wrapped in a new ConsumableValue, so observers get a fresh object even when
     * the same status repeats.
     */
    val locationStatus = MutableLiveData<ConsumableValue<LocationStatus>>()

    override fun onCleared() {
        super.onCleared()
        disposables.dispose()
    }

    /**
     * Every call adds another subscription without disposing earlier ones; all of them end only
     * when onCleared runs.
     */
    fun fetchGpsLocation() {
        deviceLocationDataSource.observeLocation()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ onLocationChanged(it) }, { handleFetchDeviceLocationError(it) })
            .addTo(disposables)
    }

    fun chooseLocation(location: UserLocation) {
        signUpData.location = location
        locationStatus.value = ConsumableValue(LocationStatus.LOCATION_CHOSEN)
    }

    fun setLocationIsGps(isGps: Boolean) {
        trackingParams["signup_location_is_gps"] = isGps
    }

    private fun onLocationChanged(deviceLocation: ActiveUserLocation?) {
        val lat = deviceLocation?.latitude
        val long = deviceLocation?.longitude
        // The location counts as chosen only when the fix and both coordinates are non-null. A
        // null fix or a missing latitude or longitude yields GPS_LOCATION_ERROR instead.
        if (deviceLocation != null && lat != null && long != null) {
            signUpData.location = userLocationFactory.create(lat, long, true)
            locationStatus.value = ConsumableValue(LocationStatus.LOCATION_CHOSEN)
        } else {
            locationStatus.value = ConsumableValue(LocationStatus.GPS_LOCATION_ERROR)
        }
    }

    /**
     * Only logs; locationStatus is not updated when the stream fails.
     */
    private fun handleFetchDeviceLocationError(e: Throwable) {
        crashlyticsInterface.logError(e)
    }
}
