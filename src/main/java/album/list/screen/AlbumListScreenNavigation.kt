/*
 * Registers the album list destination on a navigation graph under a fixed route string, passing
 * the caller's callbacks and view models into the screen composable.
 */
package album.list.screen

import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.NavGraphBuilder
import androidx.navigation.compose.composable
import com.evberio.android.app.media_viewer.data.model.MediaViewerData

fun NavGraphBuilder.addAlbumListScreen(
    data: MediaViewerData.AlbumPicturesData,
    viewModelFactory: ViewModelProvider.Factory,
    quickshareViewModel: AlbumQuickshareViewModel,
    onBackBtnClicked: () -> Unit,
    onShowValdaZoDialog: (Int) -> Unit,
    onAlbumNameClicked: (MediaViewerData.AlbumPicturesData) -> Unit,
    onAlbumPictureClicked: (MediaViewerData.AlbumPicturesData, String) -> Unit
) {
    composable(
        route = "albumListScreenRoute"
    ) {
        // Only the profile id is taken from data. The paged view model is built through the given
        // factory and scoped to this back-stack entry. The quick-share view model arrives already
        // built from outside the destination.
        AlbumListScreenRoute(
            profileId = data.profileId,
            onBackBtnClicked = onBackBtnClicked,
            albumListScreenViewModel = viewModel<ProfileAlbumsViewModel>(
                factory = viewModelFactory
            ),
            albumListQuickshareViewModel = quickshareViewModel,
            onShowValdaZoDialog = onShowValdaZoDialog,
            onAlbumNameClicked = onAlbumNameClicked,
            onAlbumPictureClicked = onAlbumPictureClicked
        )
    }
}
