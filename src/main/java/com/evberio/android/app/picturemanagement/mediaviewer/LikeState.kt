package com.evberio.android.app.picturemanagement.mediaviewer

/**
 * The likes of the picture shown in the media viewer, as MediaViewerViewModel publishes them and the
 * like field reads them: how many likes, and whether the current user is one of them.
 */
data class LikeState(val likeCount: Int, val isLiked: Boolean)
