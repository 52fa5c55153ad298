/*
 * Turns GeocoderService results into Place models: autocomplete converts every returned response,
 * while reverse geocoding keeps only the first one. Each request passes defaultParam first, and
 * each converted response is logged before its description, id and coordinates are copied into a
 * Place.
 */
package com.evberio.android.app.location.geocoder.data

import com.evberio.android.app.location.geocoder.data.responses.PlaceResponse
import com.evberio.android.app.location.geocoder.domain.model.Place
import io.reactivex.exceptions.Exceptions
import javax.inject.Inject
import logging.Logger
import mf.w_2
import services.GeocoderService

class PlacesRepository @Inject constructor(
    private val geocoderService: GeocoderService
) : PlacesRepositoryApi {

    override fun getAutocompleteList(query: String, language: String)
            : w_2<List<Place>> = geocoderService.autocomplete(defaultParam, query, language)
        .s { it.toPlaces() }

    override fun getPlaceForLocation(latitude: Double, longitude: Double, language: String): w_2<Place> =
        geocoderService.reverseGeocode(defaultParam, latitude, longitude, language).s { it.extractPlace() }

    /**
     * A null response list becomes an empty list instead of a failure, so autocomplete with no
     * matches gives an empty result.
     */
    private fun List<PlaceResponse>?.toPlaces() = this?.map { it.toPlace() } ?: arrayListOf()

    /**
     * An empty list has no place to return, so this throws via Exceptions.propagate with
     * API_RESPONSE_ERROR; any responses after the first are dropped.
     */
    private fun List<PlaceResponse>.extractPlace(): Place =
        this.firstOrNull()?.toPlace() ?: throw Exceptions.propagate(Throwable(API_RESPONSE_ERROR))

    private fun PlaceResponse.toPlace(): Place {
        Logger.log("converting $this")
        return Place(description, placeId, location.latitude, location.longitude)
    }

    companion object {
        private const val API_RESPONSE_ERROR = "Response from API call must not be null"
    }

    // First argument of every geocoder request, sent empty
    private val defaultParam = ""
}
