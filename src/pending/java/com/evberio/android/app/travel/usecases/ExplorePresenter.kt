/*
 * Drives the travel explore screen by building a suggestion list from search results, preset
 * locations and recent locations, and handing it to the view. An init subscription re-runs refresh
 * whenever the data source emits locations. Search queries fetch autocomplete places
 * asynchronously, store them in places and refresh. Explore and edit actions store the chosen
 * location as current in the data source before navigating. All subscriptions go into
 * compositeDisposable, which dispose releases when the screen goes away.
 */
package com.evberio.android.app.travel.usecases

import account.AccountProvider
import autocomplete.PlacesAutocompleteUseCase
import com.evberio.android.app.R
import com.evberio.android.app.location.geocoder.domain.model.Place
import com.evberio.android.app.travel.model.TravelLocation
import extensions.applySchedulers
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.disposables.CompositeDisposable
import io.reactivex.rxjava3.kotlin.addTo
import io.reactivex.rxjava3.kotlin.subscribeBy
import io.reactivex.rxjava3.schedulers.Schedulers
import java.util.Locale
import javax.inject.Inject
import network.ResponseHandler
import timber.log.Timber
import traveldata.TravelDataSource
import traveldata.TravelListItem
import com.evberio.android.app.utils.CrashReporter

class ExplorePresenter @Inject constructor(
    private val view: ExploreView,
    private val travelDataSource: TravelDataSource,
    private val crashlyticsInterface: CrashReporter,
    val responseHandler: ResponseHandler,
    private val accountProvider: AccountProvider,
    private val compositeDisposable: CompositeDisposable,
    private val placesAutocompleteUseCase: PlacesAutocompleteUseCase,
    private val crashlytics: CrashReporter
) : ExploreContract {

    /**
     * The subscription starts at construction time. Each emission only triggers refresh, and the
     * emitted value itself is ignored.
     */
    init {
        travelDataSource.observeLocations()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeBy(
                onError = { responseHandler.handleError(it, R.string.error_unknown_internal) },
                onNext = { refresh() }
            )
            .addTo(compositeDisposable)
    }

    /**
     * Holds the latest autocomplete results; buildSuggestions prefers them over presets whenever
     * this list is non-empty.
     */
    var places: List<Place> = emptyList()

    override fun onPlaceSelected(place: Place) {
        // The place's coordinates are narrowed with toFloat to fit TravelLocation.
        view.showLocationPreview(place.toTravelLocation())
    }

    override fun onExploreClicked(travelLocation: TravelLocation) {
        Timber.tag("ExplorePresenter").a("explore $travelLocation")
        travelDataSource.setCurrentLocation(travelLocation)
        view.openExplore(travelLocation)
    }

    override fun onSearchQueryChange(query: String) {
        // Counts the characters matching \w (letters, digits, underscore). For example, "  -"
        // gives 0 and clears the results, while "a b" gives 2 and starts a fetch.
        val lettersCount = query.count { it.toString().matches(Regex("\\w+")) }
        if (lettersCount < 1) {
            places = emptyList()
            refresh()
        } else {
            // Every non-empty query starts its own request. Each success replaces places with its
            // own list and refreshes.
            placesAutocompleteUseCase.fetchPlaces(query, Locale.getDefault())
                .applySchedulers(Schedulers.io(), AndroidSchedulers.mainThread())
                .subscribeBy({
                    // On error, the failure goes to responseHandler with message id 0, and an
                    // exception naming the query is recorded.
                    responseHandler.handleError(it, 0)
                    crashlytics.recordException(Throwable("Failed to fetch autocomplete addresses for '$query'", it))
                }, {
                    places = it
                    refresh()
                })
                .addTo(compositeDisposable)
        }
    }

    override fun onEditClicked(travelLocation: TravelLocation) {
        Timber.tag("ExplorePresenter").a("edit $travelLocation")
        travelDataSource.setCurrentLocation(travelLocation)
        view.openEditor()
    }

    override fun dispose() {
        compositeDisposable.dispose()
    }

    /**
     * Suggestions are built first, then the premium or non-premium state is shown, then the items.
     */
    override fun refresh() {
        val items = buildSuggestions()
        updateEmptyState()
        view.showItems(items)
    }

    /**
     * Up to 5 place items (type 2) are used when places is non-empty; otherwise all presets (type
     * 0) are used, sorted by name with null names first. Up to 5 recent locations (type 1) are
     * then appended. For example, 7 places and 3 recents give 5 + 3 = 8 items.
     */
    private fun buildSuggestions(): List<TravelListItem> {
        val suggestions = mutableListOf<TravelListItem>()
        val presets = travelDataSource.getPresetLocations().toItems()
        suggestions.addAll(
            if (places.isNotEmpty()) {
                // contains the places list
                places.map { it.toItem() }.take(5)
            } else {
                // no search results, show all presets here
                presets.sortedBy { it.travelLocation?.name }
            }
        )

        travelDataSource.getRecentLocations().takeIf { it.isNotEmpty() }?.let {
            suggestions.addAll(
                it.take(5).toItems(1)
            )
        }
        return suggestions
    }

    fun updateEmptyState() {
        if (accountProvider.isPremium()) {
            view.showPremiumState()
        } else {
            view.showNonPremiumState()
        }
    }

    /**
     * The default type 0 marks presets; recent locations pass 1.
     */
    private fun List<TravelLocation>.toItems(type: Int = 0): List<TravelListItem> {
        return map { TravelListItem(type, it) }
    }

    /**
     * Builds a type 2 item from the place's name and address, with null in the fourth slot and the
     * Place itself attached.
     */
    private fun Place.toItem() = TravelListItem(2, this.name, this.address, null, this)

    private fun Place.toTravelLocation() = TravelLocation(this.latitude.toFloat(), this.longitude.toFloat(), this.name)

    companion object {
        const val MAX_RESULTS = 8
    }
}
