/*
 * Shows a vertical lazy list of feed pictures, one row per picture, keyed by picture id. Two
 * effects share the list state. Under a PUBLIC access policy, the ids of the visible pictures go
 * to onFetchLikes each time the list stops scrolling with rows on screen. Once items arrive, the
 * list scrolls to the picture whose token matches pictureTokenToScroll. Each row looks up its
 * entry in likes and passes it down through its own state holder.
 */
package com.evberio.android.app.newmediaviewer.mypictures

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.I_2
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.snapshotFlow
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import com.evberio.android.app.compose.AppColors
import com.evberio.android.app.content.model.AccessPolicy
import com.evberio.android.app.content.model.PictureDom
import com.evberio.android.app.newmediaviewer.PictureLikeItem
import kotlinx.coroutines.flow.map

@Composable
fun MyPictureFeedVerticalPagingList(
    items: SnapshotStateList<FeedPictureItem>,
    pictureTokenToScroll: String,
    accessPolicy: AccessPolicy,
    isAccountConfirmed: Boolean = true,
    lazyColumnHeight: I_2,
    onPictureClicked: (PictureDom) -> Unit,
    onFetchLikes: (List<String>) -> Unit,
    likes: List<PictureLikeItem>,
    onLikesCountClicked: (String) -> Unit,
    onPictureLikeClicked: (isLiked: Boolean, pictureId: String, ownerId: Int) -> Unit,
    onThreeDotsClicked: (PictureDom) -> Unit = {},
) {
    val listState: LazyListState = rememberLazyListState()
    // This is saved across recreation, so a stored nonzero index keeps the scroll effect from
    // running again. Zero means "not yet scrolled", which costs nothing because item 0 needs no
    // scroll.
    val indexToScrollState = rememberSaveable { mutableIntStateOf(0) }

    // Under any other policy this effect is not composed, so no likes are fetched. A later change
    // away from PUBLIC cancels it.
    if (accessPolicy == AccessPolicy.PUBLIC) {
        LaunchedEffect(listState, items) {
            snapshotFlow {
                // snapshotFlow emits only when this Boolean changes. Starting a scroll turns it
                // false and stopping turns it true again, so each settled stop triggers one fetch.
                items.size > 0 && !listState.isScrollInProgress && listState.layoutInfo
                    .visibleItemsInfo.isNotEmpty()
            }.collect(
                VisibleLikesCollector(
                    listState,
                    onFetchLikes,
                    items
                )
            )
        }
    }

    // A new token or a new items instance restarts the effect, but the saved index is kept.
    LaunchedEffect(pictureTokenToScroll, items) {
        // The map drops the size without deduplicating. A size change while the condition holds
        // therefore delivers another true to the collector.
        snapshotFlow {
            // Each change of items.size checks again until the collector stores a nonzero index;
            // after that the condition stays false. An empty token disables the scroll.
            (pictureTokenToScroll != "" && items.size > 0 && indexToScrollState.intValue == 0) to items.size
        }.map { it.first }.collect(
            ScrollToPictureCollector(
                items,
                indexToScrollState,
                listState,
                pictureTokenToScroll
            )
        )
    }

    LazyColumn(
        verticalArrangement = if (items.size == 1) {
            // A lone item is centred vertically; two or more are spaced 16dp apart.
            Arrangement.Center
        } else {
            Arrangement.spacedBy(16.dp)
        },
        modifier = Modifier
            .fillMaxWidth()
            .background(AppColors.listBackground()),
        state = listState
    ) {
        // Keying by picture id keeps each row's remembered state with its picture when items move.
        // LazyColumn requires these ids to be unique.
        items(
            count = items.size,
            key = { index -> items[index].picture.id },
            contentType = { index -> items[index] }
        ) { index ->
            val elreNixState = remember {
                // This starts as null until a matching like entry is found. The row receives the
                // holder itself, not its value.
                mutableStateOf<PictureLikeItem?>(null)
            }
            // The lookup reruns only when likes.size changes, so a same-size replacement is not
            // picked up. With no match, the previous value stays.
            LaunchedEffect(likes.size) {
                likes.firstOrNull { it.pictureId == items[index].picture.id }
                    ?.let {
                        elreNixState.value = it
                    }
            }
            MyPictureListItem(
                feedItem = items[index],
                lazyColumnHeight = lazyColumnHeight,
                publicPlan = accessPolicy == AccessPolicy.PUBLIC,
                elreNixState = elreNixState,
                onPictureClicked = onPictureClicked,
                onLikesCountClicked = onLikesCountClicked,
                onPictureLikeClicked = onPictureLikeClicked,
                onThreeDotsClicked = onThreeDotsClicked,
                isAccountConfirmed = isAccountConfirmed,
            )
        }
    }
}
