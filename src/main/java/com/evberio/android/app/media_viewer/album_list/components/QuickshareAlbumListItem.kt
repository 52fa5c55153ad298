/*
 * Renders one quickshare album tile: a title row, then either a row of preview pictures when
 * access is granted or a not-granted item with a retry action. The access status is kept locally,
 * seeded from the ui item and then overwritten by the view model's observed state, by the title's
 * expiry callback, and by a new ui item. The tile's measured height is passed down to size the
 * preview row and the not-granted content.
 */
package com.evberio.android.app.media_viewer.album_list.components

import album.list.screen.AlbumQuickshareViewModel
import album.list.screen.AlbumListItem.QuickshareAlbumUiItem
import album.list.screen.QuickshareState
import app.core.ui.ApiResult
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.Row
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.toSize
import com.evberio.android.app.media_viewer.picture_management.data.model.QuickSharingAccessDescriptor.ALBUM_SHARING_ACCESS_STATUS

@Composable
fun QuickshareAlbumListItem(
    quickshareAlbumUiItem: QuickshareAlbumUiItem,
    profileId: String,
    albumListQuickshareViewModel: AlbumQuickshareViewModel,
    onPictureClicked: (String, String) -> Unit,
    onAlbumClicked: (String) -> Unit,
    onShowValdaZoDialog: (Int) -> Unit
) {

    // Starts at zero until the first layout pass, so the children first receive height 0 and
    // recompose once onGloballyPositioned reports the real size.
    var tileSize by remember { mutableStateOf(Size.Zero) }
    val quickshareUiState by albumListQuickshareViewModel.state.observeAsState()
    val quickshareLimit by albumListQuickshareViewModel.quickshareLimit.observeAsState()

    // Local copy so the tile can switch to expired or granted without a new ui item; plain
    // remember keeps the old value, so the effect keyed on the item resyncs it.
    var quickshareAccessStatus by remember { mutableStateOf(quickshareAlbumUiItem.sharingAccessStatus) }

    // Saveable flag that lets a limit-exceeded result open the dialog once, even across
    // configuration changes, until the retry action clears it.
    var isLimitExceeded by rememberSaveable { mutableStateOf(false) }
    var isLoading by remember { mutableStateOf(false) }

    LaunchedEffect(quickshareAlbumUiItem) {
        quickshareAccessStatus = quickshareAlbumUiItem.sharingAccessStatus
        if (quickshareAlbumUiItem.sharingAccessStatus == ALBUM_SHARING_ACCESS_STATUS.GRANTED) {
            // Only granted albums push their remaining time to the view model.
            albumListQuickshareViewModel.updateTimeLeft(quickshareAlbumUiItem.timeLeftInMillis)
        }
    }

    // Re-runs for each new state value. Success clears loading, then a granted state copies its
    // status and a limit-exceeded state opens the dialog with its limit number; Loading sets the
    // flag, and any other result leaves both flags as they are.
    LaunchedEffect(quickshareUiState) {
        quickshareUiState.let { uiState ->
            if (uiState is ApiResult.Success<QuickshareState>) {
                isLoading = false
                if (uiState.data is QuickshareState.QuickshareGranted) {
                    quickshareAccessStatus = uiState.data.status
                } else {
                    if (uiState.data is QuickshareState.QuickshareLimitExceeded && !isLimitExceeded) {
                        onShowValdaZoDialog(uiState.data.quickshareLimit)
                        isLimitExceeded = true
                    }
                }
            } else if (uiState is ApiResult.Loading) {
                isLoading = true
            }
        }
    }

    Column(
        modifier = Modifier
            .fillMaxWidth()
            .height(173.dp)
            .onGloballyPositioned { coordinates ->
                tileSize = coordinates.size.toSize()
            },
        verticalArrangement = Arrangement.Top
    ) {
        QuickshareAlbumTitle(
            quickshareAccessStatus,
            quickshareAlbumUiItem.totalItems,
            { onAlbumClicked(quickshareAlbumUiItem.albumId) },
            quickshareLimit,
            {
                // if album is expired list should get set to be expired
                quickshareAccessStatus = ALBUM_SHARING_ACCESS_STATUS.EXPIRED
            },
        )
        // Every status other than GRANTED, including EXPIRED set by the title callback, shows the
        // not-granted item instead.
        if (quickshareAccessStatus == ALBUM_SHARING_ACCESS_STATUS.GRANTED) {
            Row(modifier = Modifier.fillMaxWidth()) {
                AlbumRowItem(
                    quickshareAlbumUiItem.previewPictures,
                    quickshareAlbumUiItem.albumId,
                    tileSize.height,
                    onPictureClicked,
                )
            }
        } else {

            // The trailing lambda re-requests sharing status for profileId, and isLoading drives
            // its loading display until a Success arrives.
            QuickshareNotGrantedItem(
                quickshareAccessStatus,
                isLoading,
                tileSize.height,
            ) {
                // a new request may show the limit dialog again
                albumListQuickshareViewModel.loadSharingStatus(profileId)
                isLimitExceeded = false
            }
        }
    }
}
