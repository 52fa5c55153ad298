/*
 * Shows one album in the quickshare list, keeping its access status in local Compose state that is
 * seeded from the passed item and then overwritten by events from the view model's quickshare
 * state. The status picks between the picture row and the request item, and the view model also
 * supplies the timer shown in the title. A request goes through the view model, whose reply comes
 * back through the observed state, so loading and limit handling happen in effects rather than in
 * the click handler.
 */
package com.evberio.android.app.newmediaviewer.albumlist.composables

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.toSize
import com.evberio.android.app.content.model.QuickSharingAccessDescriptor.ALBUM_SHARING_ACCESS_STATUS
import com.evberio.android.app.core.model.data.Resource
import com.evberio.android.app.newmediaviewer.albumlist.AlbumListItem
import com.evberio.android.app.newmediaviewer.albumlist.AlbumListQuickshareViewModel
import com.evberio.android.app.newmediaviewer.albumlist.QuickshareEvent

/**
 * This compose contains an album item in quickshare tab.
 * It contains a title item followed by the album's pictures when quickshare access is granted,
 * otherwise by an item that lets the user request quickshare access.
 * While a request is in progress the not-granted item is shown in its loading state.
 */
@Composable
fun QuickshareAlbumListItem(
    quickshareAlbumUiItem: AlbumListItem.QuickshareAlbumItem,
    profileId: String,
    albumListQuickshareViewModel: AlbumListQuickshareViewModel,
    onPictureClicked: (id: String, albumId: String) -> Unit,
    onAlbumClicked: (albumId: String) -> Unit,
    onShowValdaZoDialog: (lastHowManyQuickshares: Int) -> Unit
) {
    // Holds null until the first emission, which falls through to the else branch of the effect
    // below and changes nothing.
    val uiState = albumListQuickshareViewModel.observeQuickshareState().observeAsState()
    val quickshareTimer =
        albumListQuickshareViewModel.getQuickshareTimer().observeAsState()

    // Kept without a key so it survives recomposition; the item-keyed effect below resets it
    // whenever a different item arrives.
    var quickshareAccessStatus = remember { mutableStateOf(quickshareAlbumUiItem.accessStatus) }
    // Size of the column in pixels, updated once it has been laid out
    var columnSize = remember {
        // Stays zero until the first layout pass, so children receive a width of 0 on the first
        // frame.
        mutableStateOf(Size.Zero)
    }
    // Saveable so the flag outlives a configuration change and a LimitReached event still held in
    // state doesn't reopen the dialog after recreation.
    val isLimitExceeded = rememberSaveable { mutableStateOf(false) }
    val isLoading = remember { mutableStateOf(false) }

    // Reruns whenever a non-equal item is passed; the timer is only pushed to the view model when
    // the item itself says access is granted.
    LaunchedEffect(key1 = quickshareAlbumUiItem) {
        quickshareAccessStatus.value = quickshareAlbumUiItem.accessStatus
        if (quickshareAlbumUiItem.accessStatus == ALBUM_SHARING_ACCESS_STATUS.GRANTED) {
            albumListQuickshareViewModel.onQuickshareTimerChanged(quickshareAlbumUiItem.timerValue)
        }
    }

    // Reruns only when the observed value changes by equality, so repeating an equal event
    // triggers nothing.
    LaunchedEffect(key1 = uiState.value) {
        when (uiState.value) {
            is Resource.Loaded -> {
                isLoading.value = false
                when (val event = (uiState.value as Resource.Loaded).data) {
                    is QuickshareEvent.AccessStatus -> {
                        quickshareAccessStatus.value = event.status
                    }

                    is QuickshareEvent.LimitReached -> {
                        // Shows the dialog once per request, so two LimitReached events with limit
                        // 3 open it once; the request click clears the flag.
                        if (!isLimitExceeded.value) {
                            onShowValdaZoDialog(event.limit)
                            isLimitExceeded.value = true
                        }
                    }

                    else -> Unit
                }
            }

            is Resource.Idle -> {
                // Idle is treated as a request in flight, and any Loaded value clears it again.
                isLoading.value = true
            }

            else -> Unit
        }
    }

    Column(
        modifier = Modifier
            .fillMaxWidth()
            .height(173.dp)
            .onGloballyPositioned {
                // Width comes from layout in pixels and feeds both child items.
                columnSize.value = it.size.toSize()
            },
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        // A long click marks the album expired only in local state, swapping to the request item
        // without telling the view model.
        AlbumTitleItem(
            isQuickshareGranted = quickshareAccessStatus.value,
            albumPhotoCount = quickshareAlbumUiItem.pictureCount,
            onClick = {
                onAlbumClicked(quickshareAlbumUiItem.albumId)
            },
            quickshareTimer = quickshareTimer.value,
            onLongClick = {
                quickshareAccessStatus.value = ALBUM_SHARING_ACCESS_STATUS.EXPIRED
            },
        )
        if (quickshareAccessStatus.value == ALBUM_SHARING_ACCESS_STATUS.GRANTED) {
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.Top,
            ) {
                AlbumRowItem(
                    albumTitle = quickshareAlbumUiItem.title,
                    albumId = quickshareAlbumUiItem.albumId,
                    columnSizeDp = columnSize.value.width,
                    onPictureClicked = onPictureClicked,
                )
            }
        } else {
            // Clearing the limit flag after requesting lets the next LimitReached event show the
            // dialog again.
            QuickshareNotGrantedItem(
                status = quickshareAccessStatus.value,
                isLoading = isLoading.value,
                screenWidth = columnSize.value.width,
                onRequestQuickshareClicked = {
                    albumListQuickshareViewModel.requestQuickshare(profileId)
                    isLimitExceeded.value = false
                }
            )
        }
    }
}
