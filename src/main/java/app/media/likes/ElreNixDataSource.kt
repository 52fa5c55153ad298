/*
 * Declares the RxJava calls for picture likes: a paged list of profiles who liked a picture, a
 * reaction summary, and adding or removing a like.
 */
package app.media.likes

import com.evberio.android.app.core.data.model.PagedResponse
import com.evberio.android.app.media_viewer.picture_likes.data.model.BasicReactionsResponse
import com.evberio.android.app.media_viewer.picture_likes.data.model.Reaction
import com.evberio.android.app.profile.data.model.ProfileDom
import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Single

/**
 * Likes of pictures: the users who liked a picture, the like summary, and liking/unliking.
 */
interface ElreNixDataSource {
    /**
     * Takes a reaction id, while the other calls take a picture id.
     */
    fun deleteLike(reactionId: String): Completable
    fun fetchLikes(pictureId: String, pageSize: Int, cursor: String?): Single<PagedResponse<ProfileDom>>
    fun postLike(pictureId: String): Single<Reaction>
    fun fetchReactions(pictureId: String): Single<BasicReactionsResponse>
}
