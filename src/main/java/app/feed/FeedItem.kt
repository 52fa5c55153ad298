/*
 * Defines the closed set of row kinds a feed can show: a blog teaser with a link target, a user
 * summary with contact, newness, online status and formatted distance, a liked picture, and a
 * data-free spacer.
 */
package app.feed

import app.pool.IntStringPair
import com.evberio.android.app.authentication.account.data.local.model.OnlineStatus
import com.evberio.android.app.core.data.model.PictureDom

sealed class FeedItem {
    data class BlogItem(val description: String, val headline: String, val imageUrl: String, val targetUrl: String) :
        FeedItem()

    data class UserItem(
        val id: String,
        val username: String,
        val picture: PictureDom?,
        val isContact: Boolean,
        val isNew: Boolean,
        val onlineStatus: OnlineStatus,
        val distance: IntStringPair<Int, String>,
        val locationIcon: Int
    ) : FeedItem()

    data class PictureILikedItem(val picture: PictureDom) : FeedItem()

    /**
     * A single shared instance, since it carries no data.
     */
    object SpacerItem : FeedItem()
}
