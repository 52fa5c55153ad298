package places

import com.evberio.android.app.location.data.model.Place
import io.reactivex.rxjava3.core.Single

/**
 * Finds places by name and by coordinates.
 */
interface PlacesDataSource {
    /** The places matching the query, named in the given language. */
    fun search(query: String, language: String): Single<List<Place>>

    /** The place at the coordinates; fails when none is found. */
    fun reverseGeocode(latitude: Double, longitude: Double, language: String): Single<Place>
}
