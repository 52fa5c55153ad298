/*
 * Covers the toolbar title and subtitle, the refresh indicator, replacing the shown lanes with a
 * list of OverviewListItem, and opening a profile, a blog post or a travel location.
 */
package com.evberio.android.app.travel.usecases

import com.evberio.android.app.profile.data.model.ProfileDom
import com.evberio.android.app.travel.travel_overview.data.TravelLocation
import com.evberio.android.app.travel.travel_overview.data.model.SpartacusBlogPost
import com.evberio.android.app.travel.travel_overview.ui.OverviewListItem

/**
 * The view of the travel overview (LocationOverviewFragment), under the name the fragment
 * implements.
 */
interface LikesRepositoryApi {
    fun setToolbarTitle(title: String?)
    fun showLocationSubtitle(travelLocation: TravelLocation)
    fun hideToolbarSubtitle()
    fun hideRefreshing()
    fun showItems(items: List<OverviewListItem>)
    fun openProfile(dom: ProfileDom?)
    fun openOverviewItem(item: SpartacusBlogPost)
    fun resetNavigation()
    /**
     * Has the same parameters as TravelDateListener.selectTravelLocation; the location may be
     * null.
     */
    fun onTravelLocationClicked(position: Int, location: TravelLocation?, selectable: Boolean)
}
