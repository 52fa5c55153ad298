/*
 * On each true value, maps the list's visible row indexes to picture ids and passes them to
 * onFetchLikes in one call. False values do nothing.
 */
package com.evberio.android.app.newmediaviewer.mypictures

import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.snapshots.SnapshotStateList

import kotlinx.coroutines.flow.FlowCollector

internal class VisibleLikesCollector(
    val listState: LazyListState,
    val onFetchLikes: (List<String>) -> Unit,
    val items: SnapshotStateList<FeedPictureItem>,
) : FlowCollector<Boolean> {
    override suspend fun emit(settled: Boolean) {
        if (settled) {
            val visibleItemIndexes = listState.layoutInfo.visibleItemsInfo
                .map { it.index }
            // Indexes come from the last measured layout and are read straight from items, so
            // items must still hold those positions.
            val visiblePictures = visibleItemIndexes.map { index ->
                items[index].picture.id
            }
            onFetchLikes(visiblePictures)
        }
    }
}
