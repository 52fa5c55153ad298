/*
 * On each true value, finds the first item whose token equals pictureTokenToScroll, stores that
 * index and scrolls there. Storing it makes the caller's condition false. A match at index 0, or
 * none (-1), changes nothing, so a later emission can retry.
 */
package com.evberio.android.app.newmediaviewer.mypictures

import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.snapshots.SnapshotStateList

import kotlinx.coroutines.flow.FlowCollector

internal class ScrollToPictureCollector(
    val items: SnapshotStateList<FeedPictureItem>,
    val indexToScrollState: MutableIntState,
    val listState: LazyListState,
    val pictureTokenToScroll: String,
) : FlowCollector<Boolean> {
    override suspend fun emit(scrollToPictureReady: Boolean) {
        if (scrollToPictureReady) {
            val pictureToScrollIndex =
                items.indexOfFirst { item -> item.picture.token == pictureTokenToScroll }
            if (pictureToScrollIndex > 0) {
                indexToScrollState.intValue = pictureToScrollIndex
                listState.scrollToItem(pictureToScrollIndex)
            }
        }
    }
}
