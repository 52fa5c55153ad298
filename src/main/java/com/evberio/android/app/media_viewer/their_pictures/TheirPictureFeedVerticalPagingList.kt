/*
 * Shows a vertical, paged feed of another user's pictures, loads like counts for the rows on
 * screen, and can scroll once to a picture found by its URL token. Two LaunchedEffects watch the
 * shared LazyListState through snapshotFlow. One sends the ids of the visible pictures to
 * onFetchLikes each time scrolling settles. The other finds the target picture's index and
 * animates to it. Each row looks up its own entry in likes and passes it down as state. Showable
 * pictures render as TheirPictureListItem and the rest as TooHotPicture, sized to
 * lazyColumnHeight.
 */
package com.evberio.android.app.media_viewer.their_pictures

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.IntState
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.snapshotFlow
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.unit.dp
import androidx.paging.compose.LazyPagingItems
import androidx.paging.compose.itemKey
import com.evberio.android.app.core.data.model.PictureDom
import com.evberio.android.app.media_viewer.ui.PictureLikeItem
import com.evberio.android.app.media_viewer.ui.TheirPictureListItem
import theme.BackgroundColor

@Composable
fun TheirPictureFeedVerticalPagingList(
    items: LazyPagingItems<PictureDom>,
    pictureTokenToScroll: String,
    lazyColumnHeight: IntState,
    showHeader: Boolean = false,
    showFooter: Boolean,
    onReportClicked: (String) -> Unit,
    isLoading: Boolean = true,
    onPictureClicked: (PictureDom) -> Unit,
    onFetchLikes: (List<String>) -> Unit,
    likes: List<PictureLikeItem>,
    onLikesCountClicked: (String) -> Unit,
    onPictureLikeClicked: (Boolean, String, Int) -> Unit,
    isRefreshing: Boolean = false
) {

    val listState = rememberLazyListState()
    // Survives recreation; 0 means no scroll has happened yet, and once a positive index is stored
    // the scroll effect's condition stays false, so the jump happens only once.
    val indexToScrollState = rememberSaveable { mutableIntStateOf(0) }

    // Fetches the likes of the visible pictures once scrolling has stopped
    LaunchedEffect(key1 = listState, key2 = items) {
        // snapshotFlow emits only when the value changes, so likes are requested on each switch to
        // ready, that is when scrolling stops with items visible, not on every frame.
        snapshotFlow {
            (items.itemCount > 0) &&
                    !listState.isScrollInProgress &&
                    listState.layoutInfo.visibleItemsInfo.isNotEmpty()
        }.collect { isReady ->
            if (isReady) {
                // Layout indexes are used directly as positions in the loaded snapshot to get
                // picture ids.
                val visibleItems =
                    listState.layoutInfo.visibleItemsInfo
                        .map { it.index }
                        .map { items.itemSnapshotList.items[it].id }
                onFetchLikes(visibleItems)
            }
        }
    }

    // Scrolls once to the picture with the requested token
    LaunchedEffect(key1 = pictureTokenToScroll, key2 = items) {
        // Pairing the flag with itemCount makes the flow emit again when new pages load while the
        // flag stays true, so the search is retried until the target picture appears.
        snapshotFlow {
            (pictureTokenToScroll != "" &&
                    items.itemCount > 0 &&
                    indexToScrollState.intValue == 0) to items.itemCount
        }.collect { (isReady, _) ->
            if (isReady) {
                val snapshotList = items.itemSnapshotList
                val pictureToScrollTo = snapshotList.firstOrNull {
                    it?.urlToken == pictureTokenToScroll
                }
                val index = snapshotList.items.indexOf(pictureToScrollTo)
                // indexOf gives -1 when the picture isn't loaded yet, and 0 means it is already at
                // the top; both skip scrolling and leave the state at 0 for later retries.
                if (index > 0) {
                    indexToScrollState.intValue = index
                    listState.animateScrollToItem(index)
                }
            }
        }
    }

    // A lone item is centred vertically; otherwise rows are separated by 32dp.
    val verticalArrangement = if (items.itemCount == 1)
        Arrangement.Center
    else
        Arrangement.spacedBy(32.dp)

    LazyColumn(
        modifier = Modifier
            .fillMaxSize()
            .background(BackgroundColor),
        state = listState,
        verticalArrangement = verticalArrangement
    ) {
        items(
            count = items.itemCount,
            key = items.itemKey { picture: PictureDom ->
                picture.id
            },
            contentType = { items[it] }
        ) { index: Int ->
            val likesState: MutableState<PictureLikeItem?> = remember {
                mutableStateOf(null)
            }
            // Reruns only when the number of likes changes; if no entry matches this picture, the
            // previous value is kept.
            LaunchedEffect(likes.size) {
                likes.firstOrNull {
                    it.pictureId == items[index]?.id
                }?.let { likesState.value = it }
            }
            items[index]?.let { picture: PictureDom ->
                if (picture.isShowable()) {
                    TheirPictureListItem(
                        picture,
                        lazyColumnHeight,
                        showHeader,
                        showFooter,
                        { token -> token?.let(onReportClicked) },
                        likesState,
                        isLoading,
                        isRefreshing,
                        onPictureClicked,
                        onLikesCountClicked,
                        onPictureLikeClicked
                    )
                }
                else
                    TooHotPicture(
                        modifier = Modifier
                            .fillMaxWidth()
                            .height(with(LocalDensity.current) { lazyColumnHeight.intValue.toDp() }),
                        pictureDom = picture,
                        onClick = {}
                    )
            }
        }
    }
}
