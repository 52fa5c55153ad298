/*
 * Builds the per-user likes UI model by converting the profile and reducing each liked picture
 * entry to its picture alone, in list order.
 */
package com.evberio.android.app.cruise.likes.data.model

import likes.UserLikesUiModel
import com.evberio.android.app.profile.data.model.toDom

fun LikeResponse.toLikeDom() =
    UserLikesUiModel(
        profileDom = profileResponse.toDom(),
        isSeen = isSeen,
        lastReactionDate = lastReactionDate,
        likedPictures = likedPictureResponses.map { it.pictureDom }
    )
