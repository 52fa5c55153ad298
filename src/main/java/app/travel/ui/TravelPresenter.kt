/*
 * Declares the decisions the travel tab hands over: which child screen to show, back handling
 * through canGoBack and popNavigation, refresh, and passing on location and user selections.
 */
package app.travel.ui

import com.evberio.android.app.travel.travel_overview.data.TravelLocation

/**
 * Presenter of [TravelView]: decides which child screen the travel tab shows.
 */
interface TravelPresenter {
    fun start()
    fun onDismissTravel()
    fun onCloseTravel()
    fun onShowExplore()
    fun onDismissTravelList()
    fun onShowOverview()
    fun showInitialScreen()
    fun canGoBack(): Boolean
    fun popNavigation()
    fun refresh()
    fun onLocationSelected(travelLocation: TravelLocation)
    fun onTravelUserSelected(viewType: Int, location: TravelLocation, didTapLocation: Boolean)
}
