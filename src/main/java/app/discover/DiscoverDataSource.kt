package app.discover

import app.feed.FeedItem
import com.evberio.android.app.core.data.model.search.GeoPosition
import io.reactivex.rxjava3.core.Single

/**
 * The lanes of the Compose discover tab (DiscoverViewModel), written from that caller: the blog
 * posts in a language, and the users or liked pictures of each lane around a position.
 */
interface DiscoverDataSource {
    fun getBlogPosts(language: String): Single<List<FeedItem.BlogItem>>
    fun getEyecandy(geoPosition: GeoPosition): Single<List<FeedItem>>
    fun getNewLane(geoPosition: GeoPosition): Single<List<FeedItem>>
    fun getTravellersArriving(geoPosition: GeoPosition): Single<List<FeedItem>>
    fun getPicturesILiked(): Single<List<FeedItem>>
}
