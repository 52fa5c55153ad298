/*
 * Holds one liked picture with its uploader's name, preview picture and profile id for display.
 */
package com.evberio.android.app.calvoto.ui

import com.evberio.android.app.core.data.model.PictureDom

data class PictureILikedUiModel(
    val pictureDom: PictureDom,
    val username: String,
    val previewPicture: PictureDom?,
    val profileId: String,
)
