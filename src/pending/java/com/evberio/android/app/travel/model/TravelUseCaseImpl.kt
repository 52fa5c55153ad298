/*
 * Holds the travel screen's state, made of a cache of booked locations, up to ten recently
 * selected locations and the latest place-search results, and turns it into a flat list of header
 * and item rows. restoreState loads the caches from user preferences, falling back to
 * remote-config defaults for recents, and fetchBookedLocations replaces the booked cache from the
 * server. Create, update and delete change the cache and persist it again only after the server
 * call succeeds. searchPlaces stores up to five autocomplete results, which buildItems shows in
 * place of My Trips; reset clears all three.
 */
package com.evberio.android.app.travel.model

import com.evberio.android.app.EvbeRioApplication
import com.evberio.android.app.R
import com.evberio.android.app.data.UserPreferences
import com.evberio.android.app.location.geocoder.data.PlacesDataSource
import com.evberio.android.app.location.geocoder.domain.model.Place
import com.evberio.android.app.network.api.ResponseHandler
import com.evberio.android.app.travel.usecases.TravelTracker
import com.evberio.android.app.utils.CrashlyticsLogger
import com.evberio.android.app.utils.RemoteConfig
import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Single
import javax.inject.Inject

class TravelUseCaseImpl @Inject constructor(
    application: EvbeRioApplication,
    private val userPreferences: UserPreferences,
    private val travelDataSource: TravelDataSource,
    private val remoteConfig: RemoteConfig,
    private val travelTracker: TravelTracker,
    private val crashlytics: CrashlyticsLogger,
    private val placesDataSource: PlacesDataSource,
    private val responseHandler: ResponseHandler
) : TravelUseCase {

    /**
     * Keyed by each location's hashCode; built with toMap, so iteration follows insertion order,
     * newest first.
     */
    private var recentLocations: Map<Int, TravelLocation> = emptyMap()
    var searchResults: List<TravelListItem> = emptyList()

    private val myTripsTitle = application.getString(R.string.travel_category_my_trips)
    private val recentSearchesTitle = application.getString(R.string.travel_category_recent_searches)

    /**
     * Kept in step with the server after each successful save or delete and persisted to user
     * preferences each time.
     */
    var bookedLocationsCache: MutableList<TravelLocation> = mutableListOf()

    /**
     * Matched against one character at a time, so it tells whether that character is a word
     * character.
     */
    private val charOnlyRegex by lazy { "\\w+".toRegex() }

    private class TravelLocationComparator<T> : Comparator<T> {
        /**
         * Compares p1 to p0, which reverses the order: createdTs 9 sorts before createdTs 5. Both
         * casts assume TravelLocation elements.
         */
        override fun compare(p0: T, p1: T): Int =
            with(p1 as TravelLocation) { compareValues(getCreatedTs(), (p0 as TravelLocation).getCreatedTs()) }
    }

    override fun reset() {
        searchResults = emptyList()
        bookedLocationsCache = mutableListOf()
        recentLocations = emptyMap()
    }

    override fun getCurrentLocation() = userPreferences.getCurrentTravelLocation()

    override fun fetchBookedLocations(): Single<List<TravelLocation>> =
        travelDataSource.getTravelLocations()
            .doOnSuccess { locations ->
                bookedLocationsCache = locations.toMutableList()
                userPreferences.saveBookedTravelLocations(locations)
            }

    override fun searchPlaces(query: String): Completable {
        return query
            .count {
                // check if there is at least 1 word char in the query string
                it.toString().matches(charOnlyRegex)
            }
            .let { charCount ->
                if (charCount < 1) {
                    // A query such as "  !?" has no word character, so results are cleared and no
                    // request is made.
                    searchResults = emptyList()
                    return@let Completable.complete()
                }

                // Only the first five places become list items, and they replace the previous
                // results only on success.
                return@let placesDataSource.getAutocompletePlaces(
                    query,
                    "en"
                )
                    .map { list ->
                        list
                            .take(5)
                            .map { createPlaceItem(it) }
                    }
                    .doOnSuccess {
                        searchResults = it
                    }
                    .doOnError { throwable ->
                        responseHandler.handleError(throwable, 0)
                        // doOnError only observes the error, so it still reaches the subscriber
                        // after being handled and logged.
                        crashlytics.logException(Throwable("Failed to fetch autocomplete addresses for '$query'", throwable))
                    }
                    .ignoreElement()
            }
    }

    /**
     * Returns the first valid booked location with another id that overlaps the given one.
     *
     * @param travelLocation the location to check
     * @return the overlapping travelLocation or null
     */
    override fun findOverlappingLocation(travelLocation: TravelLocation): TravelLocation? {
        // Entries that are invalid or have the same id as the given location are skipped; the gap
        // comes from remote config, read once.
        return bookedLocationsCache.firstOrNull {
            it.isValid() &&
                    travelLocation.getId() != it.getId() &&
                    travelLocation.overlaps(it, minBookedLocationGap)
        }
    }

    override fun saveLocation(travelLocation: TravelLocation): Single<TravelLocation> =
        when {
            // A null or blank id means a new location: the server's returned copy is appended to
            // the cache.
            travelLocation.getId().isNullOrBlank() -> travelDataSource.createTravelLocation(travelLocation)
                .doOnSuccess { location ->
                    bookedLocationsCache.add(location)
                    userPreferences.saveBookedTravelLocations(bookedLocationsCache)
                }
            else -> travelDataSource.updateTravelLocation(travelLocation)
                .toSingleDefault(travelLocation)
                .doOnSuccess { location ->
                    bookedLocationsCache
                        .indexOfFirst { bookedLocation -> bookedLocation.getId() == location.getId() }
                        .takeIf { index -> index != -1 }
                        ?.let { index -> bookedLocationsCache.set(index, location) }

                    // When no cached entry has a matching id the cache is unchanged, but it is
                    // still persisted.
                    userPreferences.saveBookedTravelLocations(bookedLocationsCache)
                }
        }

    /**
     * Returns the cache list itself, so later saves and deletes show through it.
     */
    override fun getBookedLocations(): List<TravelLocation> = bookedLocationsCache

    override fun addRecentLocation(travelLocation: TravelLocation) {
        travelTracker.trackRecentLocationSelected()
        // The entry is cached before saving so the persisted map already contains it; the copy
        // keeps the newest-first order.
        cacheRecentLocation(travelLocation)
        userPreferences.saveCurrentTravelLocation(travelLocation)
        userPreferences.saveRecentTravelLocations(LinkedHashMap(recentLocations))
    }

    override fun restoreState() {
        // An empty stored map falls back to the remote-config defaults.
        recentLocations = userPreferences.getRecentTravelLocations()
            .takeIf { it.isNotEmpty() }
            ?: remoteConfig.getDefaultRecentTravelLocations()

        bookedLocationsCache = userPreferences.getBookedTravelLocations().toMutableList()
    }

    /**
     * With 2 search results and 7 recents of which 2 are booked, the list is the 2 results, a
     * recent header and 5 recent rows, 8 in all.
     */
    override fun buildItems(): List<TravelListItem> {
        val items = mutableListOf<TravelListItem>()
        // My trips, sorted descending by creation date.
        val bookedLocations = filteredBookedLocations.toItems(1)
        // If search results are present always show them instead of My Trips.
        if (searchResults.isNotEmpty()) {
            items.addAll(searchResults)
        } else if (bookedLocations.isNotEmpty()) {
            items += createHeader(myTripsTitle) + bookedLocations
        }
        // Add recent locations that are not booked.
        val unbookedRecentLocations = unbookedRecentLocations
        // The limit of five applies after booked locations are removed.
        if (unbookedRecentLocations.isNotEmpty()) {
            items += createHeader(recentSearchesTitle) +
                    unbookedRecentLocations.take(5).toItems(3)
        }

        return items
    }

    override fun deleteLocation(travelLocation: TravelLocation): Completable {
        return when {
            // Fails without calling the server when there is no id.
            travelLocation.getId().isNullOrBlank() -> Completable.error(
                Throwable("Travel location has no id!")
            )
            else -> travelDataSource.deleteTravelLocation(travelLocation.getId()).doOnComplete {
                // Removal uses equals, so the cache is left as it is when no cached entry equals
                // the given location.
                bookedLocationsCache.remove(travelLocation)
                userPreferences.saveBookedTravelLocations(bookedLocationsCache)
            }
        }
    }

    // --------------------------------
    // private helper
    // --------------------------------

    private fun isUnbooked(location: TravelLocation) = !bookedLocationsCache.contains(location)

    private fun List<TravelLocation>.toItems(
        itemType: Int
    ): List<TravelListItem> = map {
        TravelListItem(
            itemType,
            it
        )
    }

    private fun createHeader(title: String): List<TravelListItem> = listOf(
        TravelListItem(
            itemType = 0,
            title = title,
            subTitle = ""
        )
    )

    /**
     * Creates an item to display a place you can book.
     */
    private fun createPlaceItem(place: Place) =
        TravelListItem(
            itemType = 4,
            title = place.getName(),
            subTitle = place.getAddress(),
            item = null,
            place = place
        )

    /**
     * Recomputed on each access from the current caches.
     */
    private val unbookedRecentLocations: List<TravelLocation>
        get() = recentLocations.values.filter { isUnbooked(it) }

    /**
     * Returns the valid [booked][bookedLocationsCache] locations sorted descending by creation date.
     */
    private val filteredBookedLocations: List<TravelLocation>
        get() = bookedLocationsCache.filter { it.isValid() }.sortedWith(TravelLocationComparator())

    // Cache the 10 most recent locations, newest first.
    private fun cacheRecentLocation(travelLocation: TravelLocation) {
        // The new entry goes first; with ten stored, eleven pairs are cut to ten, dropping the
        // oldest. A matching hashCode moves to the front with the instance already stored as its
        // value.
        recentLocations = (listOf(travelLocation.hashCode() to travelLocation) + recentLocations.toList())
            .take(10)
            .toMap()
    }

    // Minimum gap between booked travel locations, read from the remote config.
    private val minBookedLocationGap by lazy { remoteConfig.getMinBookedLocationGap() }
}
