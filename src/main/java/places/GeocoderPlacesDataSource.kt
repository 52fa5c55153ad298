/*
 * Adapts a GeocoderService to the PlacesDataSource interface, turning the service's PlaceResponse
 * lists into Place values inside RxJava Singles. Forward search converts every response in order.
 * Reverse geocoding keeps only the first response and fails when there is none. Both calls pass
 * the same regionCode() result to the service.
 */
package places

import com.evberio.android.app.location.data.model.Place
import com.evberio.android.app.location.places.data.GeocoderService
import com.evberio.android.app.location.places.data.model.PlaceResponse
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.exceptions.Exceptions
import timber.log.Timber
import javax.inject.Inject

class GeocoderPlacesDataSource @Inject constructor(private val geocoderService: GeocoderService) : PlacesDataSource {
    companion object {
        const val MAX_RESULTS = 8
    }

    private fun regionCode() = ""


    private fun toSinglePlace(list: List<PlaceResponse>): Place {
        // An empty list makes the Single fail. Exceptions.propagate wraps the checked Throwable in
        // a RuntimeException, so map emits an error instead of a Place.
        return list.firstOrNull()?.let { toPlace(it) } ?: throw Exceptions.propagate(Throwable("Response from API call must not be null"))
    }

    private fun toPlaces(list: List<PlaceResponse>?): List<Place> {
        // A null list becomes an empty list rather than an error, so a search with no results
        // still succeeds.
        return list?.map { toPlace(it) } ?: emptyList<Place>()
    }

    private fun toPlace(response: PlaceResponse): Place {
        Timber.d("converting $response")
        // Place is built positionally as name, address, latitude and longitude, so the argument
        // order must match its constructor.
        return Place(response.name, response.address, response.location.latitude, response.location.longitude)
    }

    override fun search(query: String, language: String): Single<List<Place>> {
        return geocoderService.getCoordinatesFromAddress(regionCode(), query, language)
                .map { this.toPlaces(it) }
    }

    override fun reverseGeocode(latitude: Double, longitude: Double, language: String): Single<Place> {
        return geocoderService.getAddressesFromCoordinate(regionCode(), latitude, longitude, language)
                .map {
                    this.toSinglePlace(it)
                }

    }

}
