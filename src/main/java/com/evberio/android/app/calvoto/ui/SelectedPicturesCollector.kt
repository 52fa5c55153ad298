/*
 * On true, maps the list's currently visible rows to picture ids and asks the like view model for
 * their reactions.
 */
package com.evberio.android.app.calvoto.ui

import androidx.compose.foundation.lazy.LazyListState
import androidx.paging.compose.LazyPagingItems
import com.evberio.android.app.media_viewer.ui.MediaViewerLikeViewModel
import kotlinx.coroutines.flow.FlowCollector

internal class SelectedPicturesCollector(
    private val state: LazyListState,
    private val viewModel: MediaViewerLikeViewModel,
    private val items: LazyPagingItems<PictureILikedUiModel>
) : FlowCollector<Boolean> {

    override suspend fun emit(value: Boolean) {
        if (value) {
            // Turns the visible row positions into the ids of the loaded items at those positions.
            // For example, visible positions 2 and 3 give the third and fourth items' ids.
            val pictureIds = state.layoutInfo.visibleItemsInfo.map { it.index }
                .map { items.itemSnapshotList.items[it].pictureDom.id }
            viewModel.requestReactions(pictureIds)
        }
    }

}
