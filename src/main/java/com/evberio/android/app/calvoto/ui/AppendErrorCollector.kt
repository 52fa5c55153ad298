/*
 * Watches a Boolean stream that says whether the paging append state is an error, and on true
 * passes that error to the view model's handleError.
 */
package com.evberio.android.app.calvoto.ui

import androidx.paging.LoadState
import androidx.paging.compose.LazyPagingItems
import kotlinx.coroutines.flow.FlowCollector

internal class AppendErrorCollector(
    private val viewModel: PicturesILikedViewModel,
    private val items: LazyPagingItems<PictureILikedUiModel>
) : FlowCollector<Boolean> {

    override suspend fun emit(value: Boolean) {
        if (value) {
            val loadState = (items.loadState.append as LoadState.Error)
            viewModel.handleError(loadState.error)
        }
    }
}
