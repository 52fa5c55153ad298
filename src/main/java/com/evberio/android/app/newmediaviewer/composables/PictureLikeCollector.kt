package com.evberio.android.app.newmediaviewer.composables

import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State

import com.evberio.android.app.media_viewer.ui.PictureLikeItem

import kotlinx.coroutines.flow.FlowCollector

internal class PictureLikeCollector(
    private val isPictureLiked: MutableState<Boolean?>,
    private val likes: State<PictureLikeItem?>,
    private val pictureLikeCount: MutableIntState,
) : FlowCollector<Boolean> {
    /**
     * false leaves the current state as it is. true copies the like data, using false and 0 if
     * likes.value is null by now.
     */
    override suspend fun emit(value: Boolean) {
        if (value) {
            isPictureLiked.value = likes.value?.isPictureLiked ?: false
            pictureLikeCount.intValue = likes.value?.likeCount ?: 0
        }
    }
}
