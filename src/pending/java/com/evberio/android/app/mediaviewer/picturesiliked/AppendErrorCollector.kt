/*
 * Sends paging append failures to the view model: when the collected flag is true, it reads the
 * append load state's error and passes it to showError.
 */
package com.evberio.android.app.mediaviewer.picturesiliked

import androidx.paging.LoadState
import androidx.paging.compose.LazyPagingItems
import com.evberio.android.app.radar.discover.model.likedbyme.PictureILikedUiModel
import kotlinx.coroutines.flow.FlowCollector

internal class AppendErrorCollector(
    private val viewModel: PictureILikedFeedViewModel,
    private val lazyItems: LazyPagingItems<PictureILikedUiModel>,
) : FlowCollector<Boolean> {
    override suspend fun emit(value: Boolean) {
        if (value) {
            // The cast matches the screen's flag, which is true only while append is
            // LoadState.Error; a false value does nothing.
            viewModel.showError((lazyItems.loadState.append as LoadState.Error).error)
        }
    }
}
