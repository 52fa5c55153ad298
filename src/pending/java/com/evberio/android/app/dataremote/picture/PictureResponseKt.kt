/*
 * Maps pictures to PictureEntity rows for local storage under a given album. Null strings become
 * empty strings, and a null rating is stored as NEUTRAL's name.
 */
package com.evberio.android.app.dataremote.picture

import com.evberio.android.app.content.model.PictureDom
import com.evberio.android.app.content.model.RatingPicture
import com.evberio.android.app.datalocal.picture.PictureEntity

/**
 * The rating is stored as the enum's toString, so it can be read back by name.
 */
fun PictureDom.toPictureEntity(albumId: String): PictureEntity = PictureEntity(
    id = id,
    urlToken = urlToken.orEmpty(),
    authToken = authToken.orEmpty(),
    width = width,
    height = height,
    rating = (rating ?: RatingPicture.NEUTRAL).toString(),
    comment = comment.orEmpty(),
    uploadedAt = uploadedAt.orEmpty(),
    albumId = albumId
)

/**
 * Here rating is already a String, so the raw server value is stored unchecked, or "NEUTRAL" when
 * it is null. Unlike toPictureDom, no restriction label replaces url_token.
 */
fun PictureResponse.toPictureEntity(albumId: String): PictureEntity = PictureEntity(
    id = id ?: "EMPTY",
    urlToken = url_token.orEmpty(),
    authToken = auth_token.orEmpty(),
    width = width,
    height = height,
    rating = (rating ?: RatingPicture.NEUTRAL).toString(),
    comment = comment.orEmpty(),
    uploadedAt = uploaded_at.orEmpty(),
    albumId = albumId
)
