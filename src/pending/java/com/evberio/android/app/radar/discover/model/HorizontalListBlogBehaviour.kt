package com.evberio.android.app.radar.discover.model

import extensions.ResourceUtils
import itemsource.HorizontalBlogItemSource
import itemsource.HorizontalItemSource
import behaviour.HorizontalBehaviour
import com.evberio.android.app.EvbeRioApplication
import com.evberio.android.app.R
import com.evberio.android.app.radar.model.GeoPosition
import com.evberio.android.app.radar.model.RadarItem

/**
 * Used to handle the latest blog items on the discover tab
 */
class HorizontalListBlogBehaviour(
    application: EvbeRioApplication,
    private val discoverDataSource: DiscoverDataSource,
    private var geoPosition: GeoPosition? = null
) : HorizontalBehaviour {

    // fields that need to be initialised in constructor
    private val itemsPerPage =
        ResourceUtils.getDimension(application, R.dimen.grid_lane_blog_size)

    /**
    Space between the individual lane, in DP.
     */
    private val dividerWidthDP: Int = 4

    private val TAG = HorizontalListBlogBehaviour::class.java.simpleName

    override fun setGeoPosition(geoPosition: GeoPosition?) {
        this.geoPosition = geoPosition
    }

    override fun createItemSource(): HorizontalItemSource = HorizontalBlogItemSource()

    /**
    The scrollable lane with which this behaviour is associated.
     */
    override fun getLane(): ScrollableLane = ScrollableLane.BLOG

    /**
     * Called when the lane with which this behaviour is associated is selected
     */
    override fun onLaneSelected(): Unit = Unit

    override fun getItemsPerPage() = itemsPerPage

    override fun <S : RadarItem> loadItems(
        onSuccess: (items: List<S>) -> Unit,
        onFailure: (error: Throwable) -> Unit,
        refresh: Boolean
    ) {
        // The refresh is requested before the observer is registered on the data source.
        discoverDataSource.refreshBlogPosts()
        // The cast is unchecked because of erasure, so any list passes it. A null result skips
        // onSuccess entirely.
        discoverDataSource.setBlogPostsLiveData { blogPosts ->
            (blogPosts as? List<S>)?.let(onSuccess)
        }
        // Runs only when blogPostsLiveData is non-null, and detaches it from the blogPosts source
        // after the observer has been set.
        discoverDataSource.blogPostsLiveData?.let {
            discoverDataSource.blogPosts.removeSource(it)
        }
    }
}
