/*
 * Renders a paged feed of pictures as a vertical lazy list. Each viewable picture is shown with
 * its like info, and each non-viewable one is shown as a placeholder sized from the column height.
 * Two effects run beside the list. One sends the tokens of the on-screen rows to onFetchLikes
 * whenever scrolling settles. The other scrolls once to the picture whose urlToken matches
 * pictureTokenToScroll. The likes list that the caller passes back is matched to rows by token
 * inside each row.
 */
package com.evberio.android.app.newmediaviewer.theirpictures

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
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import androidx.paging.compose.LazyPagingItems
import androidx.paging.compose.itemKey

import com.evberio.android.app.compose.AppColors
import com.evberio.android.app.content.model.PictureDom
import com.evberio.android.app.newmediaviewer.PictureLikeItem
import com.evberio.android.app.newmediaviewer.composables.TheirPictureListItem
import com.evberio.android.app.picturemanagement.mediaviewer.views.TooHotPicture
import com.evberio.android.app.utils.glide.GlideUtils

@Composable
fun TheirPictureFeedVerticalPagingList(
    items: LazyPagingItems<PictureDom>,
    pictureTokenToScroll: String,
    lazyColumnHeight: IntState,
    isQuickshare: Boolean = false,
    isReportRemoteConfigEnabled: Boolean,
    onReportClicked: (String) -> Unit,
    isAccountConfirmed: Boolean = true,
    onPictureClicked: (PictureDom) -> Unit,
    onFetchLikes: (List<String>) -> Unit,
    likes: List<PictureLikeItem>,
    onLikesCountClicked: (String) -> Unit,
    onPictureLikeClicked: (wasLiked: Boolean, selectedPictureToken: String, likeCount: Int) -> Unit,
    hideLikes: Boolean = false
) {
    val listState = rememberLazyListState()
    // Holds the index last scrolled to and is saved across recreation. While it is nonzero, the
    // scroll effect below stops acting, so the jump happens only once.
    val indexToScrollState = rememberSaveable { mutableIntStateOf(0) }

    // Fetch the likes of the visible pictures once scrolling has stopped.
    LaunchedEffect(listState, items) {
        // snapshotFlow emits only when the boolean changes, so likes are requested once each time
        // scrolling stops with rows on screen, not on every layout pass.
        snapshotFlow {
            val isPictureVisible = items.itemCount > 0 && !listState.isScrollInProgress &&
                    listState.layoutInfo.visibleItemsInfo.isNotEmpty()
            isPictureVisible
        }.collect { isPictureVisible ->
            if (isPictureVisible) {
                val visibleItemsIndexList = listState.layoutInfo.visibleItemsInfo.map { it.index }
                // Maps each visible row index to the token at that position in the current loaded
                // snapshot.
                val visibleItemsTokenList = visibleItemsIndexList.map { index ->
                    items.itemSnapshotList.items[index].token
                }
                onFetchLikes(visibleItemsTokenList)
            }
        }
    }

    // Scroll once to the requested picture after the first items are loaded.
    LaunchedEffect(pictureTokenToScroll, items) {
        // Pairing the flag with itemCount makes the flow emit again whenever the count changes.
        // While the flag stays true, the search repeats as new pages arrive, so a target on a
        // later page can still be found.
        snapshotFlow {
            (pictureTokenToScroll != ""
                    && items.itemCount > 0
                    && indexToScrollState.intValue == 0) to items.itemCount
        }.collect { (predicate, _) ->
            if (predicate) {
                val snapshot = items.itemSnapshotList
                val pictureToScroll = snapshot.firstOrNull { pictureDom ->
                    pictureDom?.urlToken == pictureTokenToScroll
                }
                // indexOf gives -1 when no loaded picture matches. For example, a match at index 5
                // sets the state to 5 and jumps there, and later emissions are then ignored.
                val indexToScroll = snapshot.items.indexOf(pictureToScroll)
                // -1 means the picture is not loaded yet. 0 means the list is already at that
                // picture. Both leave the state at 0, so checking continues.
                if (indexToScroll > 0) {
                    indexToScrollState.intValue = indexToScroll
                    listState.scrollToItem(indexToScroll)
                }
            }
        }
    }

    // A single picture is centred vertically; otherwise rows are separated by 16dp.
    LazyColumn(
        modifier = Modifier
            .fillMaxSize()
            .background(AppColors.listBackground),
        state = listState,
        verticalArrangement = if (items.itemCount == 1) {
            Arrangement.Center
        } else Arrangement.spacedBy(16.dp)
    ) {
        // Keying by token keeps each row's remembered likesInfo tied to its picture when pages are
        // inserted or shifted.
        items(
            count = items.itemCount,
            key = items.itemKey { pictureDom ->
                pictureDom.token
            },
            contentType = { index -> items[index] }
        ) { index ->
            val likesInfo: MutableState<PictureLikeItem?> = remember { mutableStateOf(null) }
            // Re-runs only when the number of like entries changes, copying the entry whose
            // pictureToken matches this row. If none matches, the earlier value is kept.
            LaunchedEffect(likes.size) {
                val fetchedLikesInfo = likes.firstOrNull { item ->
                    item.pictureToken == items[index]?.token
                }
                if (fetchedLikesInfo != null) {
                    likesInfo.value = fetchedLikesInfo
                }
            }
            // A null item is a placeholder that is not yet loaded, and nothing is drawn for it.
            val item = items[index]
            if (item != null) {
                if (item.isViewable) {
                    TheirPictureListItem(
                        item,
                        lazyColumnHeight,
                        isQuickshare,
                        isReportRemoteConfigEnabled,
                        onReportClicked,
                        likesInfo,
                        isAccountConfirmed,
                        hideLikes,
                        onPictureClicked,
                        onLikesCountClicked,
                        onPictureLikeClicked
                    )
                } else {
                    // The placeholder height comes from GlideUtils.getWindowHeight with the
                    // current column height, and clicking it does nothing.
                    TooHotPicture(
                        modifier = Modifier
                            .fillMaxWidth()
                            .height(
                                GlideUtils.getWindowHeight(LocalContext.current, lazyColumnHeight.intValue)
                            ),
                        item,
                        onPictureClicked = {}
                    )
                }
            }
        }
    }
}
