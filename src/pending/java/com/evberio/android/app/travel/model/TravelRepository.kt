/*
 * Keeps the travel locations stored in UserPreferences in step with LocationService. Saving
 * creates or updates depending on the id, and deleting removes the entry from the booked list and
 * puts a copy back into the cache. The cache is a hashCode-keyed map capped at LOCATION_LIMIT
 * entries, and remote config defaults stand in when it is empty. Queries read the booked list from
 * preferences, and nearby checks use the radius from remote config.
 */
package com.evberio.android.app.travel.model

import com.evberio.android.app.firebase.RemoteConfig
import java.util.Comparator
import javax.inject.Inject
import mf.a_2
import mf.w_2
import qc.LocationService
import td.TravelTracker
import ya.UserPreferences

class TravelRepository @Inject constructor(
    private val userPreferences: UserPreferences,
    private val locationService: LocationService,
    private val remoteConfig: RemoteConfig,
    private val travelTracker: TravelTracker
) : TravelRepositoryContract {
    companion object {
        private const val LOCATION_LIMIT = 10
    }
    // Orders locations by descending start date
    internal class TravelLocationComparator : Comparator<TravelLocation> {
        override fun compare(left: TravelLocation, right: TravelLocation) =
            compareBy<TravelLocation> { it.startDate }.compare(right, left)
    }
    /**
     * A null, empty or blank id counts as a new location, and any other id as an update.
     */
    override fun saveTravelLocation(travelLocation: TravelLocation) =
        if (travelLocation.id.isNullOrBlank())
            addTravelLocation(travelLocation)
        else
            editTravelLocation(travelLocation)
    /**
     * The callback appends the location returned by the service, not the input, to the booked list
     * and makes it the current location.
     */
    private fun addTravelLocation(travelLocation: TravelLocation): a_2 {
        return locationService.createTravelLocation(travelLocation)
            .i({ saved ->
                userPreferences.saveBookedTravelLocations(userPreferences.getBookedTravelLocations() + saved)
                userPreferences.saveCurrentTravelLocation(saved)
            })
            .q()
    }
    /**
     * replaceIfMatch swaps in the edited location by id and keeps every other entry. If no id
     * matches, the list is saved unchanged, but the edited location still becomes current.
     */
    private fun editTravelLocation(editedTravelLocation: TravelLocation): a_2 {
        fun replaceIfMatch(location: TravelLocation) =
            if (location.id == editedTravelLocation.id) editedTravelLocation else location
        return locationService.updateTravelLocation(editedTravelLocation.id, editedTravelLocation)
            .i {
                userPreferences.saveBookedTravelLocations(
                    userPreferences.getBookedTravelLocations()
                        .map(::replaceIfMatch)
                )
                userPreferences.saveCurrentTravelLocation(editedTravelLocation)
            }
    }
    /**
     * After removal by id, a new TravelLocation is built from the deleted one's coordinates, name
     * and country only, without its id. cacheTravelLocation then makes it current and places it
     * first in the cache.
     */
    override fun deleteTravelLocation(deletedTravelLocation: TravelLocation) =
        locationService.deleteTravelLocation(deletedTravelLocation.id)
            .i({
                userPreferences.saveBookedTravelLocations(
                    userPreferences.getBookedTravelLocations()
                        .filter { it.id != deletedTravelLocation.id }
                )
                cacheTravelLocation(
                    TravelLocation(
                        deletedTravelLocation.latitude, deletedTravelLocation.longitude,
                        deletedTravelLocation.name, countryName = deletedTravelLocation.countryName
                    )
                )
            })
    /**
     * The stored booked list is read inside the lambda given to w_2.p, not when this method is
     * called.
     */
    override fun observeBookedLocations() =
        fetchBookedTravelLocations()
            .v(w_2.p { userPreferences.getBookedTravelLocations() })
    private fun fetchBookedTravelLocations() =
        locationService.loadBookedTravelLocations()
            .i { userPreferences.saveBookedTravelLocations(it) }
    /**
     * Returns only active bookings, newest start date first.
     */
    override fun getActiveLocations() =
        userPreferences.getBookedTravelLocations()
            .filter { it.isActive }
            .sortedWith(TravelLocationComparator())
    fun getUserTravelLocations() = userPreferences.getBookedTravelLocations()
    /**
     * Keeps cached or default locations that are inactive and match no booked location by
     * equality, by id, or by lying within the remote config radius.
     */
    override fun getNonDuplicateLocations(): List<TravelLocation> {
        return getAllTravelLocations().filter { location ->
            !location.isActive && getUserTravelLocations().any { it == location || it.id == location.id || location.isNearby(it, remoteConfig.getTravelLocationRadius()) }.not()
        }
    }

    override fun getCurrentLocation() = userPreferences.getCurrentTravelLocation()
    /**
     * Returns the first active booked location, other than one with the same id, that lies within
     * the radius. Returns null when none does.
     */
    override fun findConflictingLocation(currentLocation: TravelLocation) =
        userPreferences.getBookedTravelLocations().firstOrNull {
            it.isActive && currentLocation.id != it.id
                    && currentLocation.isNearby(it, remoteConfig.getTravelLocationRadius())
        }
    /**
     * Tracking fires on every call. With ten cached entries, the new one goes first and the last
     * is dropped. When two entries share a hashCode, mapOf keeps one key at its first position
     * with the later value.
     */
    override fun cacheTravelLocation(travelLocation: TravelLocation) {
        // We build our list again
        // - first element is the provided travel location,
        //    others are the cached locations, or the remote config defaults
        // - we reduce the size of the list to the defined limit
        (listOf(travelLocation) + getAllTravelLocations())
            .take(LOCATION_LIMIT)
            .apply { travelTracker.trackLocationChange() }
            // Saved as current travel location
            .apply { userPreferences.saveCurrentTravelLocation(travelLocation) }
            // Cache with hashcode
            .map { it.hashCode() to it }
            .toTypedArray()
            .let { userPreferences.saveCachedTravelLocations(mapOf(*it)) }
    }
    /**
     * Defaults are used only when the cache is empty. The order follows the stored map's iteration
     * order.
     */
    private fun getAllTravelLocations() = userPreferences.getCachedTravelLocations().values.toList()
        .ifEmpty { remoteConfig.getDefaultTravelLocations().values.toList() }
}
