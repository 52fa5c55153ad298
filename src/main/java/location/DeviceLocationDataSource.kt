package location

import io.reactivex.rxjava3.core.Single

/**
 * The device's own location: a one-time fix (falling back to the rough location of the IP
 * address) and continuous tracking that reports each fix to a [LocationChangeListener].
 */
interface DeviceLocationDataSource {
    /** True while [startTracking] is in effect. */
    var isTracking: Boolean

    /** The current device location, or the IP-based one when no fix is available. */
    fun observeLocation(): Single<ActiveUserLocation>

    /** The rough location of the device's IP address. */
    fun observeIpLocation(): Single<ActiveUserLocation>

    /** True when the two points are at most [samePlaceDistanceMeters] apart. */
    fun isWithinDistance(
        startLat: Double,
        startLong: Double,
        chosenLat: Double,
        chosenLong: Double,
        samePlaceDistanceMeters: Long
    ): Boolean

    fun startTracking(listener: LocationChangeListener)

    fun stopTracking()
}
