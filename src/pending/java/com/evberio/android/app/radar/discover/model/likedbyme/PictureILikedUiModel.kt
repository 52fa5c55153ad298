/*
 * Holds what one liked-picture row shows: the picture and its owner's name, id and preview
 * picture, which may be null.
 */
package com.evberio.android.app.radar.discover.model.likedbyme

import com.evberio.android.app.content.model.PictureDom

data class PictureILikedUiModel(
    val pictureDom: PictureDom,
    val username: String,
    val previewPicture: PictureDom?,
    val profileId: String
)
