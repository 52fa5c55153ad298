/*
 * When the screen reports a settled, non-empty list, asks the view model to fetch reactions for
 * the picture id of every visible row.
 */
package com.evberio.android.app.mediaviewer.picturesiliked

import androidx.compose.foundation.lazy.LazyListState
import androidx.paging.compose.LazyPagingItems
import com.evberio.android.app.mediaviewer.VerticalListElreNixViewModel
import com.evberio.android.app.radar.discover.model.likedbyme.PictureILikedUiModel
import kotlinx.coroutines.flow.FlowCollector

internal class VisibleItemsCollector(
    private val listState: LazyListState,
    private val verticalListViewmodel: VerticalListElreNixViewModel,
    private val lazyItems: LazyPagingItems<PictureILikedUiModel>,
) : FlowCollector<Boolean> {
    override suspend fun emit(value: Boolean) {
        if (value) {
            verticalListViewmodel.fetchReactionsForPictures(
                listState.layoutInfo.visibleItemsInfo.map { it.index }.map {
                    // Each visible list index is used directly as a position in the loaded
                    // snapshot items to get that row's picture id.
                    lazyItems.itemSnapshotList.items[it].picture.pictureId
                },
            )
        }
    }
}
