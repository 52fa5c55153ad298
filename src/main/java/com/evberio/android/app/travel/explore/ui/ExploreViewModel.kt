/*
 * Builds the explore list from place autocomplete results, favorite locations and recent
 * locations, and publishes it as an ApiResult through LiveData. The list is rebuilt from the data
 * source whenever its travel location stream emits, which is subscribed at construction, and
 * whenever a search finishes or is emptied. Each search replaces the previous one in the shared
 * CompositeDisposable, and onCleared disposes all subscriptions at once.
 */
package com.evberio.android.app.travel.explore.ui

import app.account.db.AccountProvider
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.evberio.android.app.R
import com.evberio.android.app.core.data.preferences.AppPreferences
import com.evberio.android.app.location.data.model.Place
import com.evberio.android.app.travel.travel_overview.data.TravelLocation
import app.crashlytics.CrashlyticsInterface
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.disposables.CompositeDisposable
import io.reactivex.rxjava3.disposables.Disposable
import io.reactivex.rxjava3.kotlin.addTo
import io.reactivex.rxjava3.kotlin.subscribeBy
import io.reactivex.rxjava3.schedulers.Schedulers
import java.util.Locale
import javax.inject.Inject
import places.PlaceSearch
import response.ResponseHandler
import app.core.ui.ApiResult
import app.util.extensions.applySingleSchedulers
import travel.repository.TravelDataSource

class ExploreViewModel @Inject constructor(
    private val travelDataSource: TravelDataSource,
    private val crashlyticsInterface: CrashlyticsInterface,
    private val responseHandler: ResponseHandler,
    private val accountProvider: AccountProvider,
    private val compositeDisposable: CompositeDisposable,
    private val placesAutocompleteUseCase: PlaceSearch,
    private val userPreferences: AppPreferences
) : ViewModel() {
    /**
     * Set on each location emission to the negation of isPremium(), so true means the account is
     * not premium.
     */
    private val premiumState = MutableLiveData<Boolean>()
    
    private val results = MutableLiveData<ApiResult<List<TravelItem>>>()
    
    /**
     * Latest autocomplete results; while empty, buildItems shows favorites in their place.
     */
    private var autocompletePlaces = emptyList<Place>()
    
    private var searchDisposable: Disposable? = null
    
    /**
     * Read from preferences on every access rather than cached.
     */
    val timeBeforeStartIsoPeriod: String
        get() = userPreferences.travelSettings.displayTimeBeforeStartIsoPeriod
    
    init {
        observeTravelLocations()
    }
    
    private fun List<TravelLocation>.toLocationItems(): List<TravelItem> {
        return map { TravelItem(1, it) }
    }
    
    private fun Place.toPlaceItem(): TravelItem {
        return TravelItem(2, name, address, null, this)
    }
    
    fun search(query: String) {
        // Only query the autocompletion once the input holds at least one word character
        val size = query.count { it.toString().matches(Regex("\\w+")) }
        // CompositeDisposable.remove also disposes the old search, so a slow earlier response
        // cannot overwrite the result of a newer query.
        searchDisposable?.let(compositeDisposable::remove)
        // A query of only spaces or punctuation, such as " -,", counts 0 and clears the places,
        // which brings back favorites followed by recents.
        if (size < 1) {
            autocompletePlaces = emptyList()
            publishItems()
        } else {
            // Loading is published first and replaced by Success, or by Error if the search fails.
            results.value = ApiResult.Loading
            searchDisposable = placesAutocompleteUseCase.search(query, Locale.getDefault())
                .applySingleSchedulers(Schedulers.io(), AndroidSchedulers.mainThread())
                .subscribeBy(
                    onError = {
                        responseHandler.handleError(it, R.string.travel_error)
                        crashlyticsInterface.recordException(
                            Throwable("Failed to fetch autocomplete addresses for '$query'", it)
                        )
                        results.value = ApiResult.Error(resId = R.string.travel_error)
                    },
                    onSuccess = {
                        autocompletePlaces = it
                        publishItems()
                    },
                ).addTo(compositeDisposable)
        }
    }
    
    fun toTravelLocation(place: Place): TravelLocation {
        // Latitude and longitude are narrowed from Double to Float, so some precision is lost.
        return TravelLocation(
            lat = place.latitude.toFloat(),
            lon = place.longitude.toFloat(),
            name = place.name
        )
    }
    
    fun saveTravelLocation(travelLocation: TravelLocation) {
        travelDataSource.saveLocation(travelLocation)
    }
    
    override fun onCleared() {
        super.onCleared()
        compositeDisposable.clear()
    }
    
    private fun publishItems() {
        results.value = ApiResult.Success(buildItems())
    }
    
    /**
     * Order is up to five place items when any exist, otherwise all favorites sorted by start
     * date, then up to five recent locations. For example, 3 places, 2 favorites and 7 recents
     * give 3 place items and 5 recents, 8 in total, with no favorites.
     */
    private fun buildItems(): List<TravelItem> {
        val items = mutableListOf<TravelItem>()
        
        val favorites = travelDataSource.favoriteLocations().toFavoriteItems()
        
        if (autocompletePlaces.isNotEmpty()) {
            items.addAll(autocompletePlaces.map { it.toPlaceItem() }.take(5))
        } else {
            if (favorites.isNotEmpty()) {
                // Items whose location is null get a null key and sort first, since sortedBy
                // places nulls before other values.
                items.addAll(favorites.sortedBy { it.location?.getStartDate() })
            }
        }
        
        travelDataSource.recentLocations().takeIf { it.isNotEmpty() }
            ?.let { items.addAll(it.take(5).toLocationItems()) }
        
        return items
    }
    
    fun getResults(): LiveData<ApiResult<List<TravelItem>>> = results
    
    fun getPremiumState(): LiveData<Boolean> = premiumState
    
    /**
     * Premium status and the time-before-start setting are read again for each item, so every
     * favorite reflects the values at build time.
     */
    private fun List<TravelLocation>.toFavoriteItems(): List<TravelItem> {
        return map {
            TravelItem(
                0,
                it,
                accountProvider.isPremium(),
                userPreferences.travelSettings.displayTimeBeforeStartIsoPeriod,
            )
        }
    }
    
    private fun observeTravelLocations() {
        // The emitted list itself is not used; each emission only triggers a full rebuild from the
        // data source's getters.
        travelDataSource.observeTravelLocations()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeBy(
                onError = {
                    responseHandler.handleError(it, R.string.travel_error)
                },
                onNext = {
                    publishItems()
                    premiumState.value = !accountProvider.isPremium()
                },
            ).addTo(compositeDisposable)
    }
    
    companion object
}
