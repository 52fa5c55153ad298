/*
 * Copies the liked flag and like count from a shared likes state into local Compose states each
 * time the collected flow emits true. A false emission leaves both untouched.
 */
package com.evberio.android.app.media_viewer.my_pictures

import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State

import com.evberio.android.app.media_viewer.ui.PictureLikeItem

import kotlinx.coroutines.flow.FlowCollector

internal class LikesCollector(
    private val isPictureLiked: MutableState<Boolean?>,
    private val likesState: State<PictureLikeItem?>,
    private val pictureLikeCount: MutableIntState
) : FlowCollector<Boolean> {
    override suspend fun emit(value: Boolean) {
        if (value) {
            // If the likes data is missing, this falls back to not liked and a count of zero.
            isPictureLiked.value = likesState.value?.isPictureLiked ?: false
            pictureLikeCount.intValue = likesState.value?.likeCount ?: 0
        }
    }
}
