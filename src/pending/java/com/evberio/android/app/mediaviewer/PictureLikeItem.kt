/*
 * Like state of one picture: count, liked flag, reaction id.
 */
package com.evberio.android.app.mediaviewer

data class PictureLikeItem(
    val pictureId: String,
    val likeCount: Int,
    val reactionId: String?,
    val isPictureLiked: Boolean
)
