/*
 * Shows pictures from a paged source in a vertical list and runs two collections alongside it. One
 * watches the list and, each time scrolling settles with rows on screen, passes the ids of the
 * visible pictures to onFetchLikes. The likes that come back through likes are then matched to
 * each row by picture id. The other scrolls once to the loaded picture whose token equals
 * pictureTokenToScroll and records its index, so the jump isn't repeated.
 */
package com.evberio.android.app.mediaviewer.theirpictures

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.IntState
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.snapshotFlow
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import androidx.paging.compose.LazyPagingItems
import androidx.paging.compose.itemKey

import com.evberio.android.app.content.model.PictureDom
import com.evberio.android.app.mediaviewer.PictureLikeItem
import com.evberio.android.app.mediaviewer.composables.TheirPictureListItemContent

import images.AvatarImageLoader
import theme.listBackgroundColor

import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.map

@Composable
fun TheirPictureFeedVerticalPagingList(
    items: LazyPagingItems<PictureDom>,
    pictureTokenToScroll: String,
    lazyColumnHeight: IntState,
    showLikes: Boolean = false,
    showReport: Boolean,
    onReportClicked: (pictureId: String) -> Unit,
    showAvatar: Boolean = true,
    onPictureClicked: (pictureToReport: PictureDom) -> Unit,
    onFetchLikes: (List<String>) -> Unit,
    likes: List<PictureLikeItem>,
    onLikesCountClicked: (String) -> Unit,
    onPictureLikeClicked: (Boolean, String, Int) -> Unit,
    showTitle: Boolean = false
) {
    val listState = rememberLazyListState()
    // Zero means no scroll to the requested picture has been recorded yet.
    val indexToScrollState = rememberSaveable { createScrollIndexState() }

    // I've used LaunchedEffect with `listState` and `items` as key because I want to restart the collection whenever the keys change
    LaunchedEffect(listState, items) {
        // snapshotFlow emits only when the result changes, so each time scrolling stops this gives
        // one true and thus one fetch; the collector ignores the false emitted while scrolling.
        snapshotFlow { canFetchLikes(items, listState) }
            .collect(VisibleLikesCollector(listState, onFetchLikes, items))
    }
    LaunchedEffect(pictureTokenToScroll, items) {
        // Pairing the flag with itemCount makes the flow emit again whenever a page load changes
        // the count, even if the flag stays true, so the lookup is retried against the larger
        // snapshot.
        snapshotFlow { shouldScrollToPicture(pictureTokenToScroll, items, indexToScrollState) to items.itemCount }
            .map { it.first }
            .collect(ScrollToPictureCollector(items, indexToScrollState, listState, pictureTokenToScroll))
    }
    // A single picture is centred vertically; two or more are spaced 16 dp apart.
    LazyColumn(
        modifier = Modifier
            .fillMaxHeight()
            .background(listBackgroundColor),
        state = listState,
        verticalArrangement = if (items.itemCount == 1) Arrangement.Center else Arrangement.spacedBy(16.dp)
    ) {
        // Rows are keyed by picture id, so each row's remembered likes state follows its picture
        // across page loads; reading items[it] also reports the access to the pager, which can
        // trigger loading the next page.
        items(
            count = items.itemCount,
            key = items.itemKey { picture -> picture.id },
            contentType = { items[it] }
        ) { index ->
            val likesState = remember { mutableStateOf<PictureLikeItem?>(null) }
            // The lookup reruns only when the size of likes changes; if no entry matches this row,
            // the last value found is kept.
            LaunchedEffect(likes.size) {
                val likesItem = likes.find { likeItem -> likeItem.pictureId == items[index]?.id }
                likesItem?.let {
                    likesState.value = it
                }
            }
            // A null item is a placeholder that hasn't loaded yet, and nothing is drawn for it.
            items[index]?.let { picture ->
                if (picture.isDisplayable) {
                    TheirPictureListItemContent(
                        picture,
                        lazyColumnHeight,
                        showLikes,
                        showReport,
                        onReportClicked,
                        likesState,
                        showAvatar,
                        showTitle,
                        onPictureClicked,
                        onLikesCountClicked,
                        onPictureLikeClicked
                    )
                } else {
                    // Pictures that may not be displayed get a placeholder of the list item's height
                    TooHotPicture(
                        modifier = Modifier
                            .fillMaxWidth()
                            .height(
                                AvatarImageLoader.placeholderHeight(
                                    LocalContext.current,
                                    lazyColumnHeight.intValue
                                )
                            ), picture, {})
                }
            }
        }
    }
}

private fun createScrollIndexState(): MutableIntState {
    return mutableIntStateOf(0)
}

/**
 * True only when items exist, no scroll is in progress and at least one row is laid out; during a
 * fling it is false and turns true when the list stops.
 */
private fun canFetchLikes(
    items: LazyPagingItems<PictureDom>,
    listState: LazyListState
) = items.itemCount > 0 && !listState.isScrollInProgress && listState.layoutInfo.visibleItemsInfo.isNotEmpty()

/**
 * An empty token disables scrolling, and the check turns false for good once a nonzero index has
 * been recorded.
 */
private fun shouldScrollToPicture(
    pictureTokenToScroll: String,
    items: LazyPagingItems<PictureDom>,
    indexToScrollState: MutableIntState
): Boolean = pictureTokenToScroll != "" && items.itemCount > 0 && indexToScrollState.intValue == 0

private class VisibleLikesCollector(
    private val listState: LazyListState,
    private val onFetchLikes: (List<String>) -> Unit,
    private val items: LazyPagingItems<PictureDom>
) : FlowCollector<Boolean> {

    override suspend fun emit(value: Boolean) = fetchVisibleLikes(value)

    private fun fetchVisibleLikes(shouldFetch: Boolean) {
        if (shouldFetch) {
            // Visible row indices are mapped to ids through the snapshot's loaded items; for
            // example, rows 3 to 5 on screen give the ids of items[3], items[4] and items[5].
            val visiblePicIds = listState.layoutInfo.visibleItemsInfo
                .map { it.index }
                .map {
                    items.itemSnapshotList.items[it].id
                }

            onFetchLikes(visiblePicIds)
        }
    }
}

private class ScrollToPictureCollector(
    private val items: LazyPagingItems<PictureDom>,
    private val indexToScrollState: MutableIntState,
    private val listState: LazyListState,
    private val pictureTokenToScroll: String
) : FlowCollector<Boolean> {

    override suspend fun emit(value: Boolean) = scrollToPicture(value)

    private suspend fun scrollToPicture(shouldScroll: Boolean) {
        if (shouldScroll) {
            val snapshot = items.itemSnapshotList
            // The matching picture is looked up among the loaded items only
            val pictureToScroll = snapshot.firstOrNull { it?.token == pictureTokenToScroll }
            // indexOf gives -1 when no loaded picture has the token, so the lookup waits for a
            // later page load to add it.
            val index = snapshot.items.indexOf(pictureToScroll)
            if (index > 0) {
                // Only a positive index is recorded and scrolled to, and once it is recorded,
                // shouldScrollToPicture is false from then on.
                indexToScrollState.intValue = index
                listState.scrollToItem(index)
            }
        }
    }
}
