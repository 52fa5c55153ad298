/*
 * Turns pictures into PictureEntity rows tied to an album id, replacing null text fields with
 * empty strings so stored rows hold no nulls there.
 */
package com.evberio.android.app.media_viewer.picture_management.data.model

import com.evberio.android.app.core.data.model.PictureDom
import com.evberio.android.app.core.data.model.RatingPicture
import com.evberio.android.app.media_viewer.picture_management.albums.data.local.model.PictureEntity

/**
 * A null rating is stored as NEUTRAL's toString.
 */
fun PictureDom.toPictureEntity(albumId: String) = PictureEntity(
    id = id,
    url_token = urlToken ?: "",
    auth_token = token ?: "",
    width = width,
    height = height,
    rating = (rating ?: RatingPicture.NEUTRAL).toString(),
    comment = comment ?: "",
    uploadDate = uploadDate ?: "",
    albumId = albumId,
)

/**
 * Unlike toPictureDom, the raw rating string is stored unchecked and the restriction is ignored,
 * so the real url_token is kept.
 */
fun PictureResponse.toPictureEntity(albumId: String) = PictureEntity(
    id = id ?: "EMPTY",
    url_token = url_token ?: "",
    auth_token = auth_token ?: "",
    width = width,
    height = height,
    rating = rating ?: RatingPicture.NEUTRAL.toString(),
    comment = comment ?: "",
    uploadDate = uploaded_at ?: "",
    albumId = albumId,
)
