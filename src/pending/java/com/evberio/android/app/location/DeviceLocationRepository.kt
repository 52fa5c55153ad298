/*
 * Gives the device location in three ways: a one-shot GPS fix, a lookup of a rough location by IP
 * address, and continuous tracking. getLocationWithFallback tries the GPS fix under a timeout and
 * switches to the IP lookup on any error. Each one-shot request creates its own tracker and
 * disconnects it on the first callback or on cancellation. Continuous tracking uses a single
 * lazily created tracker, and isTracking records whether it was last started or stopped.
 * isWithinDistance compares two coordinates with the platform's distance calculation.
 */
package com.evberio.android.app.location

import android.location.Location
import com.evberio.android.app.EvbeRioApplication
import com.evberio.android.app.network.api.services.RoughIpService
import com.evberio.android.app.utils.ActiveUserLocation
import iplocation.RoughIpLocation
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.core.SingleEmitter
import io.reactivex.rxjava3.functions.Function
import io.reactivex.rxjava3.schedulers.Schedulers
import java.util.concurrent.TimeUnit
import javax.inject.Inject
import kotlin.math.roundToLong

class DeviceLocationRepository @Inject constructor(
    private val locationService: RoughIpService,
    private val evbeRioApplication: EvbeRioApplication,
    private val locationTrackerFactory: LocationTrackerFactory
) : DeviceLocationDataSource {

    /**
     * Created on first use, so a call to stopTracking before startTracking still creates the
     * tracker just to disconnect it.
     */
    private val locationTracker: LocationTracker by lazy {
        locationTrackerFactory.create(evbeRioApplication)
    }

    private var updateInterval = 1000

    private var isTracking = false

    override fun getLocationWithFallback(): Single<ActiveUserLocation> {
        return getLocationWithTimeout()
            .onErrorResumeNext { fetchRoughLocation() }
    }

    override fun getRoughLocation(): Single<ActiveUserLocation> = fetchRoughLocation()

    override fun isWithinDistance(lat: Double, lng: Double, chosenLat: Double, chosenLng: Double, maxDistance: Long): Boolean {
        val startLocation = Location("startLocation").apply {
            latitude = lat
            longitude = lng
        }
        val chosenLocation = Location("chosenLocation").apply {
            latitude = chosenLat
            longitude = chosenLng
        }
        // Location.distanceTo returns meters as a Float, so maxDistance is read as meters.
        return startLocation.distanceTo(chosenLocation) <= maxDistance
    }

    override fun startTracking(listener: LocationChangeListener) {
        // Passes the two-minute and half-second values and false, where the one-shot request
        // passes true.
        locationTracker.connect(TWO_MINUTES, HALF_SECOND, false)
        locationTracker.setListener(listener)
        isTracking = true
    }

    override fun getTracking(): Boolean {
        return isTracking
    }

    override fun stopTracking() {
        locationTracker.disconnect()
        locationTracker.setListener(null)
        isTracking = false
    }

    fun setTracking(tracking: Boolean) {
        isTracking = tracking
    }

    fun getLocationWithTimeout(): Single<ActiveUserLocation> {
        // With updateInterval 1000 and factor 2.5, the GPS request fails after 2500 ms.
        val timeoutMs = (updateInterval * LOCATION_TIMEOUT_FACTOR).roundToLong()
        return Single.create<ActiveUserLocation> { emitter ->
            subscribeToGpsLocation(emitter)
        }.timeout(timeoutMs, TimeUnit.MILLISECONDS)
    }

    private fun fetchRoughLocation(): Single<ActiveUserLocation> =
        locationService.getRoughLocationByIp()
            .subscribeOn(Schedulers.io())
            .map(ResultUnwrapper())

    private fun subscribeToGpsLocation(emitter: SingleEmitter<ActiveUserLocation>) {
        val singleUseTracker = locationTrackerFactory.create(evbeRioApplication)
        // The tracker is disconnected inside the listener, so each one-shot request ends after a
        // single callback.
        singleUseTracker.setListener { location ->
            singleUseTracker.disconnect()
            if (location == null) {
                // Only propagate error if the emitter hasn't already been disposed
                if (!emitter.isDisposed) {
                    emitter.tryOnError(Throwable("GPS location not available"))
                }
            } else {
                // Only propagate success if the emitter hasn't already been disposed
                if (!emitter.isDisposed) {
                    emitter.onSuccess(UserLocationFactory.create(location))
                }
            }
        }
        // When the timeout or the subscriber disposes the request, the tracker is disconnected
        // too.
        emitter.setCancellable { singleUseTracker.disconnect() }
        singleUseTracker.connect(updateInterval, UPDATE_INTERVAL_FASTEST, true)
    }

    companion object {
        private const val HALF_SECOND = 500
        private const val TWO_MINUTES = 120000

        private const val UPDATE_INTERVAL_FASTEST = 1000

        private const val LOCATION_TIMEOUT_FACTOR = 2.5
    }

    private class ResultUnwrapper : Function<RoughIpLocation, ActiveUserLocation> {
        /**
         * Returns the same object, so RoughIpLocation is passed on as an ActiveUserLocation.
         */
        override fun apply(it: RoughIpLocation) = it
    }
}
