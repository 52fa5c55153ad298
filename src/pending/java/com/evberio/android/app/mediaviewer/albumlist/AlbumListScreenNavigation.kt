/*
 * Registers the album list destination on a navigation graph under a fixed route. It builds the
 * screen's own view model from the given factory but reuses a quickshare view model supplied by
 * the caller, then forwards the profile id from the album data and all callbacks unchanged to
 * AlbumListScreenRoute.
 */
package com.evberio.android.app.mediaviewer.albumlist

import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewmodel.compose.LocalViewModelStoreOwner
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.NavGraphBuilder
import androidx.navigation.compose.composable
import com.evberio.android.app.mediaviewer.MediaViewerData

fun NavGraphBuilder.albumListScreen(
    data: MediaViewerData.AlbumPicturesData,
    viewModelFactory: ViewModelProvider.Factory,
    quickshareViewModel: AlbumListQuickshareViewModel,
    onBackBtnClicked: () -> Unit,
    onShowValdaZoDialog: (Int) -> Unit,
    onAlbumNameClicked: (MediaViewerData.AlbumPicturesData) -> Unit,
    onAlbumPictureClicked: (MediaViewerData.AlbumPicturesData, String?) -> Unit
) {
    composable(route = "albumListScreenRoute") {
        // Fails fast with this message when composition provides no owner, since viewModel needs
        // one to scope the instance.
        val viewModelStoreOwner = checkNotNull(LocalViewModelStoreOwner.current) {
            "No ViewModelStoreOwner was provided via LocalViewModelStoreOwner"
        }

        // Scoped to the current owner, so recompositions of this destination get the same instance
        // instead of a new one.
        val albumListScreenViewModel: AlbumListScreenViewModel = viewModel(
            viewModelStoreOwner = viewModelStoreOwner,
            factory = viewModelFactory
        )

        AlbumListScreenRoute(
            data.profileId,
            onBackBtnClicked,
            albumListScreenViewModel,
            quickshareViewModel,
            onShowValdaZoDialog,
            onAlbumNameClicked,
            onAlbumPictureClicked
        )
    }
}
