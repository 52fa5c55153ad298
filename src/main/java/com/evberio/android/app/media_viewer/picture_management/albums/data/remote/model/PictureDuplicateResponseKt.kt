package com.evberio.android.app.media_viewer.picture_management.albums.data.remote.model

import com.evberio.android.app.core.data.model.PictureDom
import com.evberio.android.app.core.data.model.RatingPicture

/**
 * The auth token goes into `token` and the URL token into `urlToken`. A missing upload time becomes
 * an empty string.
 */
fun PictureDuplicateResponse.toPictureDom() = PictureDom(
    id = id,
    token = authToken,
    urlToken = urlToken,
    comment = comment,
    rating = rating?.let {
        // A rating name that RatingPicture does not know falls back to NEUTRAL instead of
        // throwing. A null rating stays null.
        runCatching { RatingPicture.valueOf(it) }.getOrElse { RatingPicture.NEUTRAL }
    },
    width = width,
    height = height,
    uploadDate = uploadedAt ?: ""
)
