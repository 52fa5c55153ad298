/*
 * Turns each true emission from the visibility flow into one onFetchLikes call with the picture
 * ids now on screen.
 */
package com.evberio.android.app.mediaviewer.mypictures

import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.snapshots.SnapshotStateList
import kotlinx.coroutines.flow.FlowCollector

internal class VisibleLikesCollector(
  private val lazyListState: LazyListState,
  private val onFetchLikes: (List<String>) -> Unit,
  private val items: SnapshotStateList<MyPictureFeedItem>
) : FlowCollector<Boolean> {
  override suspend fun emit(value: Boolean) {
    fetchLikesForVisibleItems(value)
  }

  private fun fetchLikesForVisibleItems(value: Boolean) {
    if (value) {
      // Lazy indexes equal positions in items because the list has a single items block starting
      // at 0.
      val pictureIds = lazyListState.layoutInfo.visibleItemsInfo.map { item ->
        items[item.index].picture.id
      }
      onFetchLikes(pictureIds)
    }
  }
}
