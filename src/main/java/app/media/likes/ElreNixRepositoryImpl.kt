/*
 * Implements ElreNixDataSource on top of PictureLikeService. Deleting, posting and summarising
 * likes pass the service calls straight through. fetchLikes asks for one page of LIKE reactions
 * and maps it to a page of profiles through ReactionMapper, so callers never see reaction objects.
 */
package app.media.likes

import com.evberio.android.app.core.data.model.PagedResponse
import com.evberio.android.app.media_viewer.picture_likes.data.PictureLikeService
import com.evberio.android.app.media_viewer.picture_likes.data.model.PostPictureLikeRequest
import com.evberio.android.app.media_viewer.picture_likes.data.model.Reaction
import com.evberio.android.app.media_viewer.picture_likes.data.model.ReactionExpanded
import com.evberio.android.app.profile.data.model.ProfileDom
import com.evberio.android.app.profile.data.model.toDom
import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.functions.Function
import javax.inject.Inject

class ElreNixRepositoryImpl @Inject constructor(
    private val pictureLikeService: PictureLikeService
) : ElreNixDataSource {

    override fun deleteLike(reactionId: String): Completable {
        return pictureLikeService.deleteLike(reactionId)
    }

    override fun fetchLikes(
        pictureId: String,
        pageSize: Int,
        cursor: String?
    ): Single<PagedResponse<ProfileDom>> {
        // The cursor is forwarded unchanged; null requests the first page.
        return pictureLikeService.fetchDetailedLike(pictureId, "LIKE", cursor, pageSize, "items.*.user_id")
            .map(ReactionMapper.instance)
    }

    override fun postLike(pictureId: String): Single<Reaction> {
        return pictureLikeService.postPictureLike(PostPictureLikeRequest(pictureId))
    }

    override fun fetchReactions(pictureId: String) = pictureLikeService.fetchSummaryLike(pictureId, "LIKE")

    private class ReactionMapper : Function<PagedResponse<ReactionExpanded>, PagedResponse<ProfileDom>> {
        override fun apply(result: PagedResponse<ReactionExpanded>): PagedResponse<ProfileDom> =
            map(result)

        fun map(result: PagedResponse<ReactionExpanded>): PagedResponse<ProfileDom> {
            val itemsTotal = result.itemsTotal
            val cursors = result.cursors
            val items = result.items.map { it.user.toDom() }

            return PagedResponse(cursors, items, itemsTotal, 0)
        }

        companion object {
            /**
             * The mapper holds no state, so one shared instance serves every call.
             */
            val instance = ReactionMapper()
        }
    }
}
