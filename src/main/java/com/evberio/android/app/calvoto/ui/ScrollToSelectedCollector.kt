/*
 * On true, finds the loaded picture whose urlToken matches the selected token and jumps the list
 * to it, recording the index in shared saveable state. The screen keeps emitting while that state
 * is 0.
 */
package com.evberio.android.app.calvoto.ui

import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.MutableIntState
import androidx.paging.compose.LazyPagingItems
import kotlinx.coroutines.flow.FlowCollector

internal class ScrollToSelectedCollector(
    private val items: LazyPagingItems<PictureILikedUiModel>,
    private val indexToScrollState: MutableIntState,
    private val listState: LazyListState,
    private val selectedPictureToken: String
) : FlowCollector<Boolean> {

    override suspend fun emit(value: Boolean) {
        if (value) {
            val snapshot = items.itemSnapshotList
            val list = snapshot.items

            val pic = snapshot.firstOrNull { it?.pictureDom?.urlToken == selectedPictureToken }
            val index = list.indexOf(pic)

            // An index of -1 means not found and 0 means already at the top, so neither scrolls
            // and the state stays 0. A match at index 3 stores 3, which ends further attempts.
            if (index > 0) {
                indexToScrollState.intValue = index
                listState.scrollToItem(index)
            }
        }
    }
}
