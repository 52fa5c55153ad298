/*
 * A view contract that a presenter calls to navigate, show or reload lanes and toggle the refresh
 * indicator.
 */
package app.discover3

import com.evberio.android.app.location.data.model.UserLocation
import com.evberio.android.app.profile.data.model.ProfileDom
import com.evberio.android.app.talvotia.core.data.model.SearchSettings
import com.evberio.android.app.talvotia.discover.data.model.BlogPostResponse
import com.evberio.android.app.travel.travel_overview.ui.OverviewListItem
import java.util.Locale

/**
 * The discover screen, driven by [DiscoverPresenter].
 */
interface DiscoverView {
    val locale: Locale

    fun openBlogPost(blogPost: BlogPostResponse)

    /**
     * The picture id may be null, as may the profile passed to openProfile.
     */
    fun openMedia(pictureId: String?)

    fun openPicturesILiked()

    fun openProfile(profile: ProfileDom?)

    fun loadLane(viewType: Int, userLocation: UserLocation, useLastOnlineSorting: Boolean)

    fun onSortingChanged(sorting: SearchSettings.SORTING, userLocation: UserLocation)

    fun setRefreshing(refreshing: Boolean)

    /**
     * Each list of lanes arrives with the location it was built for.
     */
    fun showLanes(lanes: List<OverviewListItem>, userLocation: UserLocation)
}
