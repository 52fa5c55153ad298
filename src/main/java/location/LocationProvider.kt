/*
 * Supplies the device's location either as a one-shot Single or as continuous updates. For a
 * one-shot fix, a fresh tracker is connected and bounded by a timeout, and any error or timeout
 * falls back to an IP-based lookup on the io scheduler. For continuous updates, a lazily built
 * long-lived tracker backs startTracking and stopTracking, which attach or clear the listener and
 * keep isTracking in step. Distance checks use Android's Location.distanceTo.
 */
package location

import android.location.Location
import app.location.StorageProviderFactory
import com.evberio.android.app.core.EvbeRioApplication
import com.evberio.android.app.location.data.RoughIpService
import com.evberio.android.app.location.data.model.LatLongResponse
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.functions.Function
import io.reactivex.rxjava3.schedulers.Schedulers
import java.util.concurrent.TimeUnit
import javax.inject.Inject
import kotlin.math.roundToLong

class LocationProvider @Inject constructor(
    private val locationService: RoughIpService,
    private val evbeRioApplication: EvbeRioApplication,
    private val locationTrackerFactory: StorageProviderFactory
) : DeviceLocationDataSource {

    private val lazyTracker = lazy { createTracker() }
    /**
     * The shared tracker is built on the first startTracking or stopTracking call and reused after
     * that.
     */
    private val tracker by lazyTracker
    /**
     * With the default of 1000, gpsLocationWithTimeout allows (1000 * 2.5).roundToLong() = 2500 ms
     * before timing out.
     */
    private var gpsIntervalMs: Int = 1000

    override fun observeLocation(): Single<ActiveUserLocation> {
        return gpsLocationWithTimeout()
            .onErrorResumeNext {
                fetchIpLocation()
            }
    }

    override fun observeIpLocation(): Single<ActiveUserLocation> {
        return fetchIpLocation()
    }

    /**
     * Returns true when the straight-line distance in metres is at or below the threshold, so
     * equality counts as the same place.
     */
    override fun isWithinDistance(
        startLat: Double,
        startLong: Double,
        chosenLat: Double,
        chosenLong: Double,
        samePlaceDistanceMeters: Long
    ): Boolean {
        val startLocation = Location("startLocation").apply {
            latitude = startLat
            longitude = startLong
        }

        val chosenLocation = Location("chosenLocation").apply {
            latitude = chosenLat
            longitude = chosenLong
        }

        val distance = startLocation.distanceTo(chosenLocation)
        return distance <= samePlaceDistanceMeters
    }

    private fun fetchIpLocation(): Single<ActiveUserLocation> {
        return locationService.getRoughLocationByIp()
            .subscribeOn(Schedulers.io())
            .map(LatLongMapper)
    }

    override fun startTracking(listener: LocationChangeListener) {
        tracker.connect(120000, 500, false)
        tracker.setListener(listener)
        isTracking = true
    }

    override var isTracking: Boolean = false

    override fun stopTracking() {
        tracker.disconnect()
        tracker.setListener(null)
        isTracking = false
    }

    /**
     * Each subscription builds its own tracker, so one-shot fixes never disturb the shared tracker
     * used by startTracking.
     */
    fun gpsLocationWithTimeout(): Single<ActiveUserLocation> {
        val timeoutMs = (gpsIntervalMs * 2.5).roundToLong()
        return Single.create<ActiveUserLocation> { emitter ->
            val localTracker = createTracker()
            localTracker.setListener { location ->
                localTracker.disconnect()
                if (location == null) {
                    if (!emitter.isDisposed) {
                        // tryOnError avoids sending a second terminal event to the global error
                        // handler if the emitter has already finished.
                        emitter.tryOnError(Throwable("GPS location not available"))
                    }
                } else {
                    if (!emitter.isDisposed) {
                        emitter.onSuccess(location.toActiveUserLocation())
                    }
                }
            }
            // Disposal, including the timeout cancelling upstream, disconnects the tracker.
            emitter.setCancellable { localTracker.disconnect() }
            // Connects only after the listener and cancellable are set, so a callback fired during
            // connect finds both in place.
            localTracker.connect(gpsIntervalMs, 1000, true)
        }.timeout(timeoutMs, TimeUnit.MILLISECONDS)
    }

    private fun createTracker() = locationTrackerFactory.create(evbeRioApplication)

    /**
     * Passes the response through unchanged, which compiles only because a LatLongResponse is
     * usable as an ActiveUserLocation.
     */
    internal object LatLongMapper : Function<LatLongResponse, ActiveUserLocation> {
        override fun apply(response: LatLongResponse): ActiveUserLocation = response
    }
}
