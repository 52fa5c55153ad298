/*
 * Supplies the blog lane of the discover screen by passing each non-null blog post list from the
 * repository's LiveData to the caller's success callback, together with a blog post view holder
 * factory and a width read from resources.
 */
package app.discover.horizontal

import androidx.lifecycle.Observer

import com.evberio.android.app.R
import com.evberio.android.app.core.EvbeRioApplication
import com.evberio.android.app.core.data.model.search.GeoPosition
import com.evberio.android.app.talvotia.core.data.model.RadarItem
import com.evberio.android.app.talvotia.discover.tracker.ScrollableLane
import com.evberio.android.app.talvotia.discover.ui.viewholders.BlogPostViewHolderFactory
import com.evberio.android.app.talvotia.discover.ui.viewholders.RadarItemViewHolderFactory
import app.discover2.DiscoverRepository
import app.util.extensions.getResourceFloat

class BlogLane(
    application: EvbeRioApplication,
    private val discoverDataSource: DiscoverRepository,
    private var location: GeoPosition? = null
) : DiscoverBehaviour {

    /**
     * Read once from a dimension resource when the lane is built and returned unchanged by
     * getMaxDistance.
     */
    private val itemWidth = application.getResourceFloat(R.dimen.horizontal_lane_grid_small)

    private val columns = 4
    private val tag = BlogLane::class.java.simpleName

    override fun getLane(): ScrollableLane = ScrollableLane.BLOG

    override fun resetTracking() {}

    override fun <S : RadarItem> loadItems(
        onSuccess: (List<S>) -> Unit,
        onFailure: (Throwable) -> Unit,
        force: Boolean
    ) {
        // The repository is asked to attach blog posts before the observer is stored, then each
        // call stores a new Observer in blogPostsSource and registers it with observeForever,
        // which keeps it registered with no lifecycle owner until it is removed.
        discoverDataSource.attachBlogPosts()
        discoverDataSource.blogPostsSource = Observer {
            @Suppress("UNCHECKED_CAST")
            deliverList(onSuccess, it as List<S>?)
        }
        discoverDataSource.blogPostsSource?.let { liveData ->
            discoverDataSource.blogPosts.observeForever(liveData)
        }
    }

    /**
     * Null emissions are dropped, so onSuccess runs only for real lists; this lane never calls
     * onFailure.
     */
    private fun <S : RadarItem> deliverList(onSuccess: (List<S>) -> Unit, s: List<S>?) {
        if (s != null) {
            onSuccess(s)
        }
    }

    override fun setPosition(location: GeoPosition?) {
        this.location = location
    }

    override fun createViewHolder(): RadarItemViewHolderFactory {
        return BlogPostViewHolderFactory()
    }

    override fun getMaxDistance(): Float = itemWidth
}
