package travel.repository

import com.evberio.android.app.travel.travel_overview.data.TravelLocation
import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Flowable

/**
 * The user's travel locations: the booked ones (with dates), the recently chosen places and the
 * one currently selected.
 */
interface TravelDataSource {
    /** Booked locations (those with dates), latest start date first. */
    fun favoriteLocations(): List<TravelLocation>

    /** Recently chosen places without dates. */
    fun recentLocations(): List<TravelLocation>

    /** The travel locations as they are loaded and changed. */
    fun observeTravelLocations(): Flowable<List<TravelLocation>>

    /** Deletes a travel location on the back end. */
    fun deleteLocation(travelLocation: TravelLocation): Completable

    /** Stores a travel location on the back end. */
    fun saveTravelLocation(travelLocation: TravelLocation): Completable

    /** Makes the location the current one and puts it first among the recent places. */
    fun saveLocation(travelLocation: TravelLocation)

    /** The first booked location other than [currentLocation] that lies near it, or null. */
    fun findMatchingLocation(currentLocation: TravelLocation): TravelLocation?

    /** The location currently selected, or null. */
    fun currentLocation(): TravelLocation?
}
