/*
 * Declares the two calls the delete dialog makes: delete one chosen travel location, and dispose.
 */
package app.travel.overview

import com.evberio.android.app.travel.travel_overview.data.TravelLocation

/**
 * Presenter of [TravelLocationDeleteView].
 */
interface TravelLocationDeletePresenter {
    fun deleteTravelLocation(travelLocation: TravelLocation)
    fun dispose()
}
