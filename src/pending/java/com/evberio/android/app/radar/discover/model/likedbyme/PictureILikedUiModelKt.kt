/*
 * Converts a liked-picture response into domain and UI models, filling missing values with fixed
 * defaults.
 */
@file:JvmName("PictureILikedUiModelKt")

package com.evberio.android.app.radar.discover.model.likedbyme

import com.evberio.android.app.content.model.PictureDom
import com.evberio.android.app.content.model.PictureRestriction
import com.evberio.android.app.content.model.RatingPicture
import com.evberio.android.app.dataremote.picture.PictureILikedResponse

fun PictureILikedResponse.toPictureDom(): PictureDom {
    return PictureDom(
        id = id ?: "EMPTY",
        authToken = authToken,
        urlToken = when (restriction) {
            PictureRestriction.TOO_HOT -> "HARDCORE"
            PictureRestriction.NON_PLUS -> "NON_PLUS"
            else -> urlToken ?: "EMPTY"
        },
        comment = comment,
        rating = RatingPicture.valueOf(rating ?: RatingPicture.NEUTRAL.toString()),
        originalWidth = width,
        originalHeight = height,
        uploadedAt = uploadedAt
    )
}

/**
 * A null profile name becomes an empty string.
 */
fun PictureILikedResponse.toUiModel() = PictureILikedUiModel(
    this.toPictureDom(),
    profile.name ?: "",
    this.profile.previewPic,
    this.profile.id
)
