/*
 * Shows pictures in a vertical lazy list, with each row wired to click, like and menu callbacks.
 * Two effects watch the list through snapshot flows. For public albums, the ids of the visible
 * pictures go to onFetchLikes whenever scrolling settles. The list also scrolls once to the
 * picture whose url token matches pictureTokenToScroll. Each row picks its own entry out of likes
 * and passes it down as state.
 */
package com.evberio.android.app.media_viewer.my_pictures

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.IntState
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.snapshotFlow
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.ui.Modifier

import com.evberio.android.app.core.data.model.PictureDom
import com.evberio.android.app.media_viewer.picture_management.albums.data.model.AccessPolicy
import com.evberio.android.app.media_viewer.ui.PictureLikeItem
import app.radar.compose.ThemeColors
import androidx.compose.ui.unit.dp

@Composable
fun MyPictureFeedVerticalPagingList(
    items: SnapshotStateList<MyPictureUiItem>,
    pictureTokenToScroll: String,
    accessPolicy: AccessPolicy,
    isCompact: Boolean = true,
    lazyColumnHeight: IntState,
    onPictureClicked: (PictureDom) -> Unit,
    onFetchLikes: (List<String>) -> Unit,
    likes: List<PictureLikeItem>,
    onLikesCountClicked: (String) -> Unit,
    onPictureLikeClicked: (Boolean, String, Int) -> Unit,
    onPictureLongClicked: (PictureDom) -> Unit = {}
) {
    val listState = rememberLazyListState()
    // Saved across recreation. Once it holds the found index, the ready condition stays false, so
    // the jump happens at most once.
    val indexToScrollState = rememberSaveable { mutableIntStateOf(0) }

    if (accessPolicy == AccessPolicy.PUBLIC) LaunchedEffect(key1 = listState, key2 = items) {
        snapshotFlow {
            // snapshotFlow emits only when this Boolean changes. Likes are therefore fetched each
            // time a scroll ends with rows on screen, not on every frame.
            items.size > 0 && !listState.isScrollInProgress && listState.layoutInfo.visibleItemsInfo.isNotEmpty()
        }.collect {
            if (it) {
                // Visible layout indices are mapped back to items by position, so they must line
                // up with the items list.
                val visibleIds = listState.layoutInfo.visibleItemsInfo.map {
                    it.index
                }.map { items[it].picture.id }
                onFetchLikes.invoke(visibleIds)
            }
        }
    }
    LaunchedEffect(pictureTokenToScroll, items) {
        // Pairing the flag with items.size makes the flow emit again when the list grows, so the
        // search is retried as more pictures arrive.
        snapshotFlow {
            (pictureTokenToScroll != "" && items.size > 0 && indexToScrollState.intValue == 0) to items.size
        }.collect { (isReady, _) ->
            if (isReady) {
                // With no match, find gives null and indexOf returns -1. The check below skips
                // that, and also skips index 0, where the list already starts. A match at the
                // fourth item gives 3, which is stored and scrolled to.
                val index = items.indexOf(items.find { item -> item.picture.urlToken == pictureTokenToScroll })
                if (index > 0) {
                    indexToScrollState.intValue = index
                    listState.animateScrollToItem(index)
                }
            }
        }
    }
    LazyColumn(
        modifier = Modifier
            .fillMaxWidth()
            .background(color = ThemeColors.colorTransparent),
        state = listState,
        verticalArrangement = if (items.size == 1) Arrangement.Center else Arrangement.spacedBy(
            32.dp
        )
    ) {
        // Keying rows by picture id keeps each row's likesState with its picture when items shift.
        items(count = items.size,
            key = { index ->
                items[index].picture.id
            },
            contentType = { index ->
                items[index]
            }
        ) { index ->
            val likesState = remember { mutableStateOf<PictureLikeItem?>(null) }
            // Reruns only when the number of likes changes, and keeps the earlier value when no
            // entry matches.
            LaunchedEffect(key1 = likes.size) {
                likes.find { it.pictureId == items[index].picture.id }
                    ?.let { likesState.value = it }
            }
            MyPictureListItem(
                pictureUiItem = items[index],
                lazyColumnHeight = lazyColumnHeight,
                showLikes = accessPolicy == AccessPolicy.PUBLIC,
                isAccountConfirmed = isCompact,
                likesState = likesState,
                onPictureClicked = onPictureClicked,
                onLikesCountClicked = onLikesCountClicked,
                onPictureLikeClicked = onPictureLikeClicked,
                onThreeDotsClicked = onPictureLongClicked
            )
        }
    }

}
