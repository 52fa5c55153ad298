/*
 * Holds one stored picture's fields, with albumId tying it to an album; toPictureDom maps it to a
 * PictureDom.
 */
package com.evberio.android.app.media_viewer.picture_management.albums.data.local.model

data class PictureEntity(
    val id: String,
    val url_token: String,
    val auth_token: String,
    val width: Int,
    val height: Int,
    val rating: String,
    val comment: String,
    val uploadDate: String,
    val albumId: String
)
