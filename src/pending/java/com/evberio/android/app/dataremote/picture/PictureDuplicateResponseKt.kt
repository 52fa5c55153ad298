/*
 * Converts a PictureDuplicateResponse into a PictureDom, using NEUTRAL for a rating string that
 * names no RatingPicture constant.
 */
package com.evberio.android.app.dataremote.picture

import com.evberio.android.app.content.model.PictureDom
import com.evberio.android.app.content.model.RatingPicture

fun PictureDuplicateResponse.toPictureDom(): PictureDom {
    // An unknown name makes valueOf throw, and getOrDefault turns that failure into NEUTRAL. A
    // null rating succeeds with null, which is passed through unchanged.
    val rate = runCatching {
        rating?.let { RatingPicture.valueOf(it) }
    }
    return PictureDom(
        id = id,
        authToken = authToken,
        urlToken = urlToken,
        comment = comment,
        rating = rate.getOrDefault(RatingPicture.NEUTRAL),
        width = width,
        height = height,
        uploadedAt = uploadedAt.orEmpty()
    )
}
