/*
 * Implements ElreNixDataSource by handing each call to PictureLikeService and returning its Rx
 * result as is, apart from the likers query. fetchReaction posts a PostPictureLikeRequest, so the
 * reaction type is the default one. fetchLikers asks for expanded reactions, then ProfileMapper
 * turns each page into profiles.
 */
package com.evberio.android.app.dataremote.elrenix.model.repository

import com.evberio.android.app.content.model.profile.ProfileDom
import com.evberio.android.app.network.api.services.PictureLikeService
import com.evberio.android.app.picturemanagement.mediaviewer.elrenix.model.BasicReactionsResponse
import com.evberio.android.app.picturemanagement.mediaviewer.elrenix.model.Reaction
import com.evberio.android.app.radar.model.paging.PagedResponse
import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Single
import javax.inject.Inject

class ElreNixRepository @Inject constructor(
    private val pictureLikeService: PictureLikeService
) : ElreNixDataSource {

    override fun removeLike(reactionId: String): Completable =
        pictureLikeService.deleteLike(
            reactionId = reactionId
        )

    override fun fetchReactions(pictureId: String): Single<BasicReactionsResponse> =
        pictureLikeService.getReactions(
            pictureId
        )

    override fun fetchReaction(
        pictureId: String
    ): Single<Reaction> = pictureLikeService.postPictureLike(
        requestObject = PostPictureLikeRequest(pictureId)
    )

    override fun fetchLikers(pictureId: String, pageSize: Int, reactionType: String?): Single<PagedResponse<ProfileDom>> {
        // Restricts the response to each item's user_id, which is all ProfileMapper reads. A null
        // reactionType is passed through unchanged.
        val fieldsValue = "items.*.user_id"

        return pictureLikeService.getExpandedReactions(
            pictureId = pictureId,
            reactionType = reactionType,
            pageSize = pageSize,
            fields = fieldsValue
        ).map(ProfileMapper)
    }
}
