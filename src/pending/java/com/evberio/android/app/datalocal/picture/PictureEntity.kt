/*
 * Local record of one picture, with its tokens, pixel size, rating, comment, upload date and
 * owning album id.
 */
package com.evberio.android.app.datalocal.picture

data class PictureEntity(
    val id: String,
    val url_token: String,
    val auth_token: String,
    val width: Int,
    val height: Int,
    val rating: String,
    val comment: String,
    val uploadDate: String,
    val albumId: String,
)
