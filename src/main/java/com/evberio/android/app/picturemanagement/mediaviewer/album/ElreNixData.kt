package com.evberio.android.app.picturemanagement.mediaviewer.album

import androidx.compose.runtime.State
import com.evberio.android.app.core.model.data.Resource
import com.evberio.android.app.picturemanagement.mediaviewer.LikeState

/**
 * The likes part of MediaViewerOverlayData: the picture's likes as MediaViewerViewModel publishes
 * them, whether they are shown, and what a tap on the count or on the heart does.
 */
data class ElreNixData(
    val likes: State<Resource<LikeState>?>,
    val showLikes: State<Boolean>,
    val onLikesClick: () -> Unit,
    val onLikeChanged: (Boolean) -> Unit,
)
