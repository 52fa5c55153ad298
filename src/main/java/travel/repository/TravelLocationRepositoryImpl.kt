/*
 * Keeps travel locations in step between LocationService and AppPreferences. Server-backed
 * locations are cached in travelLocationList, and writes change that cache only after the server
 * call succeeds. A separate map of recently chosen places holds at most ten and falls back to
 * remote-config defaults when empty; deleting a location puts a stripped copy of it into that map.
 * Remote config also supplies the distance within which two places count as the same.
 */
package travel.repository

import app.travel.TravelAnalyticsTracker
import com.evberio.android.app.core.data.preferences.AppPreferences
import com.evberio.android.app.core.remote_config.RemoteConfig
import com.evberio.android.app.location.data.LocationService
import com.evberio.android.app.travel.travel_overview.data.TravelLocation
import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Flowable
import io.reactivex.rxjava3.core.Single
import javax.inject.Inject

class TravelLocationRepositoryImpl @Inject constructor(
    private val userPreferences: AppPreferences,
    private val locationService: LocationService,
    private val remoteConfig: RemoteConfig,
    private val travelTracker: TravelAnalyticsTracker
) : TravelDataSource {

    /**
     * Returns the first cached dated location, other than the given one by id, that lies within
     * the remote-config gap, or null when none qualifies.
     */
    override fun findMatchingLocation(currentLocation: TravelLocation): TravelLocation? {
        return userPreferences.travelLocationList
            .find { it.hasDates()
                    && currentLocation.getId() != it.getId()
                    && currentLocation.isWithinDistance(
                it,
                remoteConfig.getMinBookedLocationGap()
            ) }
    }

    /**
     * A non-blank id means the server already knows the location, so it is updated; a null or
     * blank id creates it instead.
     */
    override fun saveTravelLocation(travelLocation: TravelLocation): Completable =
        if (!travelLocation.getId().isNullOrBlank()) updateLocation(travelLocation) else addLocation(travelLocation)

    private fun addLocation(travelLocation: TravelLocation) =
        locationService.addTravelLocation(travelLocation)
            .doOnSuccess {
                // The server's returned copy, carrying its assigned id, is appended to the cache
                // and made current.
                userPreferences.travelLocationList = userPreferences.travelLocationList + it
                userPreferences.setCurrentTravelLocation(it)
            }
            .ignoreElement()

    private fun removeLocationFromCache(deletedTravelLocation: TravelLocation) {
        userPreferences.travelLocationList = userPreferences.travelLocationList.filterNot {
            it.getId() == deletedTravelLocation.getId()
        }

        // keep only the place itself, everything else falls back to the defaults
        saveLocation(TravelLocation(
            lat = deletedTravelLocation.getLat(),
            lon = deletedTravelLocation.getLon(),
            name = deletedTravelLocation.getName(),
            countryName = deletedTravelLocation.getCountryName()
        ))
    }

    /**
     * The cache is replaced only when the server call completes, so a failed update leaves it
     * untouched.
     */
    private fun updateLocation(travelLocation: TravelLocation) = locationService.updateTravelLocation(travelLocation.getId(), travelLocation).doOnComplete {
        replaceCachedLocation(travelLocation)
    }

    private fun replaceCachedLocation(travelLocation: TravelLocation) {
        // replace the updated location in the users saved travel locations
        userPreferences.travelLocationList = userPreferences.travelLocationList.map {
            if (it.getId() == travelLocation.getId()) travelLocation else it
        }

        userPreferences.setCurrentTravelLocation(travelLocation)
    }

    private fun fetchLocations() = locationService.getTravelLocations()
        .doOnSuccess { userPreferences.travelLocationList = it }

    private fun loadCachedLocations() = Single.fromCallable {
        userPreferences.travelLocationList
    }

    override fun favoriteLocations(): List<TravelLocation> = cachedTravelLocations
        .filter { it.hasDates() }
        .sortedWith(TravelLocationComparator())

    /**
     * Merges the server fetch, which also refreshes the cache, with the cache read, so subscribers
     * can get two lists in either order.
     */
    override fun observeTravelLocations(): Flowable<List<TravelLocation>> = fetchLocations()
        .mergeWith(loadCachedLocations())

    override fun deleteLocation(deletedTravelLocation: TravelLocation): Completable =
        locationService.deleteTravelLocation(deletedTravelLocation.getId()).doOnComplete {
            removeLocationFromCache(deletedTravelLocation)
        }

    override fun recentLocations(): List<TravelLocation> {
        return loadLocalLocations()
            .filter {
                // Keeps undated entries that do not match a cached location by equality, id or
                // proximity.
                !it.hasDates()
                        && cachedTravelLocations.none { cached -> cached == it || cached.getId() == it.getId() || it.isWithinDistance(cached, remoteConfig.getMinBookedLocationGap()) }
            }
    }

    override fun currentLocation(): TravelLocation? {
        return userPreferences.currentTravelLocation
    }

    override fun saveLocation(travelLocation: TravelLocation) {
        // The new place goes first; with ten already stored, the oldest becomes the eleventh and
        // is dropped.
        val travelLocations = (listOf(travelLocation) + loadLocalLocations())
            .take(MAX_SAVED_LOCATIONS)

        travelTracker.trackSelectLocation()
        userPreferences.setCurrentTravelLocation(travelLocation)

        // Entries are keyed by hashCode, so equal entries collapse into one map entry and fewer
        // than ten may remain.
        userPreferences.setTravelLocations(linkedMapOf(
            *travelLocations.map { it.hashCode() to it }.toTypedArray()
        ))
    }

    val cachedTravelLocations: List<TravelLocation>
        get() = userPreferences.travelLocationList

    private fun loadLocalLocations(): List<TravelLocation> {
        return userPreferences.travelLocations.values.toList()
            .takeIf { it.isNotEmpty() } ?: remoteConfig.getTravelLocations().values.toList()
    }

    class TravelLocationComparator: Comparator<TravelLocation> {
        /**
         * The arguments are swapped, so later start dates sort first; for example, March comes
         * before January, and a null start date sorts last.
         */
        override fun compare(o1: TravelLocation, o2: TravelLocation): Int = compareValues(o2.getStartDate(), o1.getStartDate())
    }

    companion object {
        const val MAX_SAVED_LOCATIONS = 10
    }
}
