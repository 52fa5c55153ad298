/*
 * Immutable value grouping a picture's like count, liked flag and nullable reaction id.
 */
package com.evberio.android.app.media_viewer.ui

data class PictureLikeItem(
    val pictureId: String,
    val likeCount: Int,
    val reactionId: String?,
    val isPictureLiked: Boolean
)
