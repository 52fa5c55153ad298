/*
 * Shows one quickshare album row as either its pictures or a request prompt, depending on a
 * locally held access status. That status starts from the item, follows each successful view model
 * result, and can be forced to EXPIRED by the status header. An item that arrives already GRANTED
 * immediately asks the view model to quickshare it. The view model's LiveData results drive the
 * loading flag and the limit callback, and the row's measured width is passed to the pictures and
 * the prompt.
 */
package com.evberio.android.app.mediaviewer.albumlist.composables

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.toSize
import com.evberio.android.app.content.model.QuickSharingAccessDescriptor.ALBUM_SHARING_ACCESS_STATUS.EXPIRED
import com.evberio.android.app.content.model.QuickSharingAccessDescriptor.ALBUM_SHARING_ACCESS_STATUS.GRANTED
import com.evberio.android.app.core.model.data.DataResource
import quickshare.AlbumListQuickshareViewModel
import quickshare.QuickshareAlbumItems.QuickshareAlbumUiItem
import quickshare.QuickshareUiState

@Composable
fun QuickshareAlbumListItem(
    quickshareAlbumUiItem: QuickshareAlbumUiItem,
    profileId: String,
    albumListQuickshareViewModel: AlbumListQuickshareViewModel,
    onPictureClicked: (albumId: String, pictureId: String) -> Unit,
    onAlbumClicked: (String) -> Unit,
    onShowValdaZoDialog: (Int) -> Unit
) {
    // Starts at Zero, so children get a width of 0f until layout reports the real size and
    // triggers a recomposition.
    var size by remember { mutableStateOf(Size.Zero) }

    // Both values are null before the first emission, and a null state matches no branch in the
    // effect below.
    val quickshareUiState by albumListQuickshareViewModel.quickshareUiState().observeAsState()
    val remainingQuota by albumListQuickshareViewModel.remainingCount()
        .observeAsState()

    // Keeps its value across recompositions; the first effect below resyncs it whenever a
    // different item is passed in.
    var quickshareAccessStatus by remember { mutableStateOf(quickshareAlbumUiItem.accessStatus()) }
    // Makes sure the buy plus dialog is shown only once per request
    var isLimitExceeded by rememberSaveable { mutableStateOf(false) }
    var isLoading by remember { mutableStateOf(false) }

    // Runs on first composition and on each item change; only GRANTED items trigger a quickshare
    // call.
    LaunchedEffect(quickshareAlbumUiItem) {
        quickshareAccessStatus = quickshareAlbumUiItem.accessStatus()
        if (quickshareAlbumUiItem.accessStatus() == GRANTED) {
            albumListQuickshareViewModel.quickshare(quickshareAlbumUiItem.quickshareRequest())
        }
    }

    // Loading sets the flag and Success clears it; any other DataResource subtype leaves isLoading
    // as it was.
    LaunchedEffect(quickshareUiState) {
        when (val state = quickshareUiState) {
            is DataResource.Success -> {
                isLoading = false
                when (val data = state.data) {
                    is QuickshareUiState.Success -> {
                        quickshareAccessStatus = data.accessStatus
                    }

                    is QuickshareUiState.Error -> {
                        // Stays true until the request lambda below clears it, so repeated errors
                        // fire the callback only once.
                        if (!isLimitExceeded) {
                            onShowValdaZoDialog(data.limit)
                            isLimitExceeded = true
                        }
                    }
                }
            }

            is DataResource.Loading -> isLoading = true
        }
    }

    Column(
        modifier = Modifier
            .fillMaxWidth()
            .height(173.dp)
            .onGloballyPositioned { layoutCoordinates ->
                size = layoutCoordinates.size.toSize()
            }
    ) {
        QuickshareAlbumStatus(
            accessStatus = quickshareAccessStatus,
            pictureCount = quickshareAlbumUiItem.pictureCount(),
            onAlbumClicked = { onAlbumClicked(quickshareAlbumUiItem.albumId()) },
            quickshareRemainingCount = remainingQuota
        ) {
            // Changes only what this row shows, not the view model or the item.
            quickshareAccessStatus = EXPIRED
        }

        if (quickshareAccessStatus == GRANTED) {
            Row(
                modifier = Modifier.fillMaxWidth()
            ) {
                QuickshareAlbumPictures(
                    pictures = quickshareAlbumUiItem.pictures(),
                    albumId = quickshareAlbumUiItem.albumId(),
                    width = size.width,
                    onPictureClicked = onPictureClicked
                )
            }
        } else {
            // Reloads the profile's albums and clears the flag so a new error can fire the
            // callback again.
            QuickshareAlbumRequest(quickshareAccessStatus, isLoading, size.width) {
                albumListQuickshareViewModel.loadAlbums(profileId)
                isLimitExceeded = false
            }
        }
    }
}
