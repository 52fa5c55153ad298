/*
 * Converts a stored PictureEntity into the core PictureDom model; JvmName fixes the Java-visible
 * class name of this top-level function as PictureEntityKt.
 */
@file:JvmName("PictureEntityKt")

package com.evberio.android.app.media_viewer.picture_management.albums.data.local.model

import com.evberio.android.app.core.data.model.PictureDom
import com.evberio.android.app.core.data.model.RatingPicture

/**
 * Arguments are positional in the order id, auth_token, url_token, comment, rating, width, height,
 * uploadDate, so they must follow PictureDom's constructor order.
 */
fun toPictureDom(entity: PictureEntity): PictureDom {
    return PictureDom(
        entity.id,
        entity.auth_token,
        entity.url_token,
        entity.comment,
        // Unknown rating names fall back to NEUTRAL
        try {
            // valueOf needs an exact, case-sensitive match with a constant name.
            RatingPicture.valueOf(entity.rating)
        } catch (e: Throwable) {
            RatingPicture.NEUTRAL
        },
        entity.width,
        entity.height,
        entity.uploadDate
    )
}
