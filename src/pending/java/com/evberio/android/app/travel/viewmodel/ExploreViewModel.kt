/*
 * Merges cached travel locations, booked travel locations and address autocomplete results into
 * one list published through searchResults. Construction starts observing booked locations, and
 * each emission rebuilds the list from the data source's current lists. Each search query change
 * either fetches places or clears them, then rebuilds the list the same way. The places field is
 * the shared state that decides which top section buildItems shows. All subscriptions are added to
 * the injected CompositeDisposable, which onCleared disposes.
 */
package com.evberio.android.app.travel.viewmodel

import rx.applySchedulers
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.evberio.android.app.R
import com.evberio.android.app.content.UserPreferences
import com.evberio.android.app.core.model.data.Resource
import com.evberio.android.app.location.geocoder.domain.model.Place
import com.evberio.android.app.travel.model.TravelLocation
import com.evberio.android.app.utils.CrashReporter
import network.ResponseHandler
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.disposables.CompositeDisposable
import io.reactivex.rxjava3.disposables.Disposable
import io.reactivex.rxjava3.kotlin.addTo
import io.reactivex.rxjava3.kotlin.subscribeBy
import io.reactivex.rxjava3.schedulers.Schedulers
import javax.inject.Inject
import kotlin.text.Regex
import account.AccountProvider
import places.PlacesAutocompleteUseCase
import travel.TravelDataSource
import travel.TravelExploreItem
import java.util.Locale

class ExploreViewModel @Inject constructor(
    private val travelDataSource: TravelDataSource,
    private val crashlyticsInterface: CrashReporter,
    private val responseHandler: ResponseHandler,
    private val accountProvider: AccountProvider,
    private val compositeDisposable: CompositeDisposable,
    private val placesAutocompleteUseCase: PlacesAutocompleteUseCase,
    private val userPreferences: UserPreferences
) :
    ViewModel() {
    companion object

    private val _travelEnabled = MutableLiveData<Boolean>()
    val travelEnabled: LiveData<Boolean>
        get() = _travelEnabled

    fun getUserIdentifier(): String = userPreferences.getCurrentUser().identifier

    private fun createTravelItems(locations: List<TravelLocation>): List<TravelExploreItem> =
        locations.map { location ->
            TravelExploreItem(
                0,
                location,
                accountProvider.isTravelEnabled(),
                userPreferences.getCurrentUser().identifier
            )
        }

    // Create items for the booked travel locations
    private fun createBookedItems(locations: List<TravelLocation>): List<TravelExploreItem> =
        locations.map { location->
            TravelExploreItem(1, location)
        }

    // Create a place item for an address
    private fun createPlaceItem(place: Place): TravelExploreItem =
        TravelExploreItem(2, place.name, place.address, null, place)

    private val _searchResults = MutableLiveData<Resource<List<TravelExploreItem>>>()
    val searchResults: LiveData<Resource<List<TravelExploreItem>>>
        get() = _searchResults

    /**
     * Latest autocomplete results. While non-empty they replace the cached section in buildItems;
     * they are reset to empty when the query has no word character.
     */
    private var places = emptyList<Place>()

    /**
     * Handle of the latest place fetch, kept so that a newer query can cancel it before starting
     * its own.
     */
    private var placesDisposable: Disposable? = null

    private fun publishResults() {
        _searchResults.p(
            Resource.Success(buildItems())
        )
    }

    // Compose the list of items to be displayed
    private fun buildItems(): List<TravelExploreItem> {
        val items = mutableListOf<TravelExploreItem>()

        // Create items for the cached travel locations
        val cachedTravelLocations = createTravelItems(travelDataSource.cachedTravelLocations)

        // If there is at least one search result, show only that
        // Otherwise, show the cached travel locations sorted by title
        when {
            // Search results take priority. For example, 8 places yield only the first 5 place
            // items, and the cached locations are then not shown at all.
            places.isNotEmpty() ->
                items.addAll(
                    places.map { place ->
                        createPlaceItem(place)
                    }.take(5)
                )
            // Reached only when there are no places. sortedBy places locations with a null title
            // before titled ones.
            cachedTravelLocations.isNotEmpty() ->
                items.addAll(
                    cachedTravelLocations.sortedBy { it.location?.title }
                )
        }

        // Show up to 5 entries from the booked travel locations
        val bookedTravelLocations = travelDataSource.travelLocations
        // Booked locations are appended after whichever section was chosen, capped at 5, so a
        // places result gives at most 10 items in total.
        if (bookedTravelLocations.isNotEmpty()) {
            items.addAll(createBookedItems(bookedTravelLocations.take(5)))
        }

        return items
    }

    /**
     * Each emission only triggers a rebuild, since buildItems reads the data source's current
     * lists directly rather than the emitted value. An error goes to the response handler and ends
     * this observation.
     */
    private fun loadBookedTravelLocations() {
        travelDataSource.observeBookedTravelLocations()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeBy(
                onError = {
                    responseHandler.handleError(it, R.string.error_network_communication)
                },
                onNext = {
                    publishResults()
                    _travelEnabled.p(!accountProvider.isTravelEnabled())
                }
            )
            .addTo(compositeDisposable)
    }

    // When the search query contains at least one word character, fetch and show
    // addresses matching it
    fun onSearchQueryChange(query: String) {
        // Counts characters that each match a word character, so "  " or "?!" take the else branch
        // while "a" or "5" start a fetch.
        if (query.count { it.toString().matches(Regex("\\w+")) } >= 1) {
            // Publishes Idle first, replacing the previous list until the new results arrive.
            _searchResults.p(Resource.Idle)
            // Removing from a CompositeDisposable also disposes the request. This cancels the
            // earlier request so its late result cannot overwrite places for the newer query.
            placesDisposable?.let(compositeDisposable::remove)
            // On failure, places keeps its previous value and nothing new is published. The error
            // is both handled for the user and logged with the query.
            placesDisposable = placesAutocompleteUseCase.fetchPlaces(query, Locale.getDefault())
                .applySchedulers(Schedulers.io(), AndroidSchedulers.mainThread())
                .subscribeBy(
                    onError = { throwable ->
                        responseHandler.handleError(throwable, R.string.error_network_communication)
                        crashlyticsInterface.logException(
                            Throwable("Failed to fetch autocomplete addresses for '$query'", throwable)
                        )
                    },
                    onSuccess = {
                        places = it
                        publishResults()
                    }
                )
                .addTo(compositeDisposable)
        } else {
            // Last query was empty or not composed of any word characters
            // Show the cached travel locations
            placesDisposable?.let(compositeDisposable::remove)
            // Emptying places makes buildItems fall back to the cached locations.
            places = emptyList()
            publishResults()
        }
    }

    /**
     * Latitude and longitude are narrowed from Double to Float, so precision beyond Float is lost.
     */
    fun placeToTravelLocation(place: Place): TravelLocation =
        TravelLocation(
            place.latitude.toFloat(),
            place.longitude.toFloat(),
            place.name
        )

    fun saveTravelLocation(travelLocation: TravelLocation) {
        travelDataSource.saveLocation(travelLocation)
    }

    override fun onCleared() {
        super.onCleared()
        // Disposes every subscription added here, including the booked-location observation and
        // any pending place fetch.
        compositeDisposable.dispose()
    }

    /**
     * Placed after all property declarations, so their initializers have run before the
     * subscription is set up.
     */
    init {
        // Load the booked travel locations if any
        loadBookedTravelLocations()
    }
}
