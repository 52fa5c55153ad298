/*
 * Extends the travel LocationResolver so that every result it announces also goes to
 * TravelObserver instances. Each override calls the base notification first and then fans the
 * event out to the observers. Resolved addresses are cut down to one address, and UserLocations
 * are converted to TravelLocations. requestAddress starts a lookup from a TravelLocation.
 */
package app.location.address

import com.evberio.android.app.location.address.data.model.UserAddress
import com.evberio.android.app.location.data.model.UserLocation
import com.evberio.android.app.travel.travel_overview.data.TravelLocation
import javax.inject.Inject

/**
 * [LocationResolver] for travel locations that also forwards resolved
 * addresses, errors and location updates to registered [TravelObserver]s.
 */
class TravelAddressManager @Inject constructor() : LocationResolver("travel") {
    /**
     * A set, so adding the same observer twice keeps one entry; notification order follows HashSet
     * iteration and is unspecified.
     */
    private val observers: MutableSet<TravelObserver> = HashSet<TravelObserver> ()

    override fun notifyAddressesResolved(result: Map<String, UserAddress>) {
        // Base listeners are notified before travel observers in all three overrides.
        super.notifyAddressesResolved(result)
        // An empty result still notifies observers, with a default UserAddress(); for {"k" to a,
        // "m" to b} an observer gets whichever value iterates first.
        val address = result.values.firstOrNull() ?: UserAddress()
        for (observer in observers) {
            observer.onAddress(address)
        }
    }

    override fun notifyError(exception: Throwable) {
        super.notifyError(exception)
        for (observer in observers) {
            observer.onError(exception)
        }
    }

    override fun notifyLocationUpdated(userLocation: UserLocation) {
        super.notifyLocationUpdated(userLocation)
        // Coordinates narrow from Double to Float here, so observers see reduced precision.
        val travelLocation =
            com.evberio.android.app.travel.travel_overview.data.TravelLocation(
                lat = userLocation.lat.toFloat(),
                lon = userLocation.lon.toFloat(),
                name = userLocation.locationName,
            )
        for (observer in observers) {
            observer.onLocation(travelLocation)
        }
    }

    fun addObserver(observer: TravelObserver) {
        observers.add(observer)
    }

    fun removeObserver(observer: TravelObserver) {
        observers.remove(observer)
    }

    /**
     * A missing name becomes an empty string, and isSensor is fixed to false because the location
     * comes from travel data.
     */
    fun requestAddress(travelLocation: TravelLocation) {
        val userLocation =
            UserLocation(
                name = travelLocation.getName() ?: "",
                lat = travelLocation.getLat().toDouble(),
                lon = travelLocation.getLon().toDouble(),
                isSensor = false,
            )
        resolve(userLocation)
    }

    interface TravelObserver {
        fun onError(exception: Throwable)

        fun onAddress(address: UserAddress)

        fun onLocation(travelLocation: TravelLocation)
    }
}
