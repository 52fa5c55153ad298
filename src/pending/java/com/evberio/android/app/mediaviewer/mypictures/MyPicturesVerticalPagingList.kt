/*
 * Renders the picture feed as a vertical list and drives two side effects from snapshot state. For
 * PUBLIC content, a flow waits until scrolling stops with items on screen and passes the visible
 * picture ids to onFetchLikes. A second flow waits for a non-empty target token and a filled list,
 * then scrolls once to the matching item and records its index in saveable state. Each row picks
 * its own like entry from likes.
 */
package com.evberio.android.app.mediaviewer.mypictures

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.M_2
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.snapshotFlow
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.evberio.android.app.content.model.AccessPolicy
import com.evberio.android.app.content.model.PictureDom
import com.evberio.android.app.mediaviewer.PictureLikeItem
import kotlinx.coroutines.flow.map

@Composable
fun MyPictureFeedVerticalPagingList(
  items: SnapshotStateList<MyPictureFeedItem>,
  pictureTokenToScroll: String,
  accessPolicy: AccessPolicy,
  showLikes: Boolean = true,
  lazyColumnHeight: M_2,
  onPictureClicked: (PictureDom) -> Unit,
  onFetchLikes: (List<String>) -> Unit,
  likes: List<PictureLikeItem>,
  onLikesCountClicked: (String) -> Unit,
  onPictureLikeClicked: (Boolean, String, Int) -> Unit,
  onPictureInfoClicked: (PictureDom) -> Unit = { ignorePictureClick(it) }
) {
  val lazyListState = rememberLazyListState()
  // Holds the index already scrolled to, where 0 means no scroll yet; rememberSaveable keeps it so
  // a finished scroll is not repeated.
  val indexToScrollState = rememberSaveable { createIndexToScrollState() }

  // For any other policy, onFetchLikes is never called.
  if (accessPolicy == AccessPolicy.PUBLIC) {
    LaunchedEffect(lazyListState, items) {
      snapshotFlow { hasVisibleItems(items, lazyListState) }
        .collect(VisibleLikesCollector(lazyListState, onFetchLikes, items))
    }
  }

  LaunchedEffect(pictureTokenToScroll, items) {
    // Pairing with items.size makes the flow emit again when the list grows, even if the Boolean
    // stays true (true at size 5, then true at size 10), so the token is searched again among new
    // items; map then drops the size.
    snapshotFlow { shouldScrollToPicture(pictureTokenToScroll, items, indexToScrollState) to items.size }
      .map { it.first }
      .collect(ScrollToPictureCollector(items, indexToScrollState, lazyListState, pictureTokenToScroll))
  }

  LazyColumn(
    modifier = Modifier
      .fillMaxSize()
      .background(RpColor.bgPrimary),
    state = lazyListState,
    verticalArrangement = if (items.size == 1) Arrangement.Center else Arrangement.spacedBy(
      16.dp
    )
  ) {
    addPictureItems(
      items,
      likes,
      accessPolicy,
      lazyColumnHeight,
      showLikes,
      onPictureClicked,
      onLikesCountClicked,
      onPictureLikeClicked,
      onPictureInfoClicked
    )
  }
}

// Default no-op handler for picture info clicks.
private fun ignorePictureClick(it: PictureDom) {

}

private fun hasVisibleItems(
  items: SnapshotStateList<MyPictureFeedItem>,
  lazyListState: LazyListState
): Boolean {
  // snapshotFlow emits only on change, so this goes false while a scroll runs and true again when
  // it stops, giving one fetch per settled position.
  return items.size > 0 && !lazyListState.isScrollInProgress && lazyListState.layoutInfo.visibleItemsInfo.isNotEmpty()
}

private fun shouldScrollToPicture(
  pictureTokenToScroll: String,
  items: SnapshotStateList<MyPictureFeedItem>,
  indexToScrollState: MutableIntState
): Boolean {
  // Index 0 doubles as not-yet-scrolled, so once a scroll stores a positive index this stays
  // false.
  return pictureTokenToScroll != ""
      && items.size > 0
      && indexToScrollState.intValue == 0
}

private fun createIndexToScrollState() = mutableIntStateOf(0)

private fun LazyListScope.addPictureItems(
  items: SnapshotStateList<MyPictureFeedItem>,
  likes: List<PictureLikeItem>,
  accessPolicy: AccessPolicy,
  lazyColumnHeight: M_2,
  showLikes: Boolean,
  onPictureClicked: (PictureDom) -> Unit,
  onLikesCountClicked: (String) -> Unit,
  onPictureLikeClicked: (Boolean, String, Int) -> Unit,
  onPictureInfoClicked: (PictureDom) -> Unit
) {
  items(
    count = items.size,
    key = { index -> items[index].picture.id },
    contentType = { items[it] },
    itemContent = @Composable { index ->
      val currentLikes = remember {
        mutableStateOf<PictureLikeItem?>(null)
      }

      // Reruns only when the number of likes changes; if no entry matches this picture, the
      // previous value is kept.
      LaunchedEffect(likes.size) {
        likes.firstOrNull { it.pictureId == items[index].picture.id }?.let {
          currentLikes.value = it
        }
      }

      val mediaGroup = items[index]
      val enableIcons = accessPolicy == AccessPolicy.PUBLIC
      MyPictureListItem(
        mediaGroup,
        lazyColumnHeight,
        enableIcons,
        showLikes,
        currentLikes,
        onPictureClicked,
        onLikesCountClicked,
        onPictureLikeClicked,
        onPictureInfoClicked
      )
    }
  )
}
