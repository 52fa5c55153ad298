/*
 * Scrolls the feed once to the picture whose token matches the selected token, storing the index
 * so the screen's condition turns false afterwards.
 */
package com.evberio.android.app.mediaviewer.picturesiliked

import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.MutableIntState
import androidx.paging.compose.LazyPagingItems
import com.evberio.android.app.radar.discover.model.likedbyme.PictureILikedUiModel
import kotlinx.coroutines.flow.FlowCollector

internal class ScrollToSelectedCollector(
    private val lazyItems: LazyPagingItems<PictureILikedUiModel>,
    private val indexToScrollState: MutableIntState,
    private val listState: LazyListState,
    private val selectedPictureToken: String,
) : FlowCollector<Boolean> {
    override suspend fun emit(value: Boolean) {
        if (value) {
            val snapshotList = lazyItems.itemSnapshotList
            // A missing token gives null from firstOrNull and -1 from indexOf.
            val index = snapshotList.items.indexOf(
                snapshotList.firstOrNull { it?.picture?.token == selectedPictureToken },
            )
            // Index 0 is not scrolled to and leaves the state at 0, so a later page load can emit
            // again.
            if (index > 0) {
                indexToScrollState.intValue = index
                listState.scrollToItem(index)
            }
        }
    }
}
