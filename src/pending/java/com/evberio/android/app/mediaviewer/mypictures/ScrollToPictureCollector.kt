/*
 * Scrolls the list to the first item whose token matches the target on each true emission, and
 * stores that index for shouldScrollToPicture.
 */
package com.evberio.android.app.mediaviewer.mypictures

import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.snapshots.SnapshotStateList
import kotlinx.coroutines.flow.FlowCollector

internal class ScrollToPictureCollector(
  private val items: SnapshotStateList<MyPictureFeedItem>,
  private val indexToScrollState: MutableIntState,
  private val lazyListState: LazyListState,
  private val pictureTokenToScroll: String
) : FlowCollector<Boolean> {
  override suspend fun emit(value: Boolean) {
    scrollToPicture(value)
  }

  private suspend fun scrollToPicture(value: Boolean) {
    if (value) {
      // With no match, indexOf(null) returns -1 and nothing happens; a match at index 0 is also
      // skipped, leaving the state at 0.
      val index = items.indexOf(items.firstOrNull { it.picture.token == pictureTokenToScroll })
      if (index > 0) {
        indexToScrollState.intValue = index
        lazyListState.scrollToItem(index)
      }
    }
  }
}
