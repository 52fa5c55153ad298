/*
 * Builds the navigation graph for the album list flow: a NavHost that starts at the route argument
 * and whose destinations are registered by addAlbumListDestinations. The two view models are
 * created once at host level with the shared factory and handed to several destinations, so those
 * screens share one instance of each. Click callbacks are navigation actions built from the same
 * navController. Every destination is given the same onBackPressed callback.
 */
package app.media_viewer.navigation

import album.list.screen.AlbumQuickshareViewModel
import album.list.screen.addAlbumListScreen
import app.media_viewer.album_pictures.albumPicturesScreen
import app.media_viewer.album_pictures.albumPicturesNavigator
import app.media_viewer.album_pictures.AlbumPicturesViewModel
import androidx.compose.runtime.Composable
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.NavGraphBuilder
import androidx.navigation.NavHostController
import androidx.navigation.compose.NavHost
import com.evberio.android.app.media_viewer.data.model.MediaViewerData
import com.evberio.android.app.media_viewer.their_pictures.createNavigateToPictureAction
import com.evberio.android.app.media_viewer.their_pictures.theirPicturesScreen
import com.evberio.android.app.media_viewer.fullscreen.addFullImageViewRoute
import com.evberio.android.app.media_viewer.fullscreen.createFullImageNavigator
import com.evberio.android.app.media.elrenix.addElreNixScreen
import com.evberio.android.app.media.elrenix.navigateToElreNix

@Composable
fun AlbumListNavHost(
    navController: NavHostController,
    route: String = "albumListScreenRoute",
    data: MediaViewerData.AlbumPicturesData,
    viewModelFactory: ViewModelProvider.Factory,
    onBackPressed: () -> Unit,
    onShowValdaZoDialog: (Int) -> Unit,
) {
    // viewModel() here uses the ViewModelStoreOwner around this composable, not a back-stack
    // entry, so the instance outlives navigation between the destinations below.
    val albumQuickshareViewModel: AlbumQuickshareViewModel = viewModel(factory = viewModelFactory)
    val albumPicturesViewModel = viewModel<AlbumPicturesViewModel>(factory = viewModelFactory)

    // The builder lambda captures the host-level view models. Any destination given them reads and
    // writes the same state.
    NavHost(
        navController = navController,
        startDestination = route,
        builder = {
            addAlbumListDestinations(
                data = data,
                viewModelFactory = viewModelFactory,
                albumQuickshareViewModel = albumQuickshareViewModel,
                onBackPressed = onBackPressed,
                onShowValdaZoDialog = onShowValdaZoDialog,
                navController = navController,
                albumPicturesViewModel = albumPicturesViewModel
            )
        }
    )
}

/**
 * Five destinations are registered in one graph. Their order here does not choose the start,
 * because only the route passed to NavHost does.
 */
private fun NavGraphBuilder.addAlbumListDestinations(
    data: MediaViewerData.AlbumPicturesData,
    viewModelFactory: ViewModelProvider.Factory,
    albumQuickshareViewModel: AlbumQuickshareViewModel,
    onBackPressed: () -> Unit,
    onShowValdaZoDialog: (Int) -> Unit,
    navController: NavHostController,
    albumPicturesViewModel: AlbumPicturesViewModel
) {
    // createNavigateToPictureAction is called once per screen, giving each screen its own action
    // bound to the same controller.
    addAlbumListScreen(
        data = data,
        viewModelFactory = viewModelFactory,
        quickshareViewModel = albumQuickshareViewModel,
        onBackBtnClicked = onBackPressed,
        onShowValdaZoDialog = onShowValdaZoDialog,
        onAlbumNameClicked = albumPicturesNavigator(navController),
        onAlbumPictureClicked = createNavigateToPictureAction(navController)
    )
    // The list screen's album name opens this album pictures screen, not the fullscreen viewer.
    albumPicturesScreen(
        data = data,
        quickshareViewModel = albumQuickshareViewModel,
        albumPicturesScreenViewModel = albumPicturesViewModel,
        onBackBtnClicked = onBackPressed,
        onAlbumPictureClicked = createNavigateToPictureAction(navController)
    )
    // The album pictures screen receives the same albumPicturesViewModel instance, so this screen
    // sees the album pictures state.
    theirPicturesScreen(
        viewModelFactory = viewModelFactory,
        albumPicturesScreenViewModel = albumPicturesViewModel,
        albumQuickshareViewModel = albumQuickshareViewModel,
        onPictureClicked = createFullImageNavigator(navController),
        onElreNixClicked = navigateToElreNix(navController),
        onBackButtonClicked = onBackPressed
    )
    // These two registrations take the builder as an explicit argument instead of being called as
    // extensions.
    addElreNixScreen(this, onBackPressed, viewModelFactory)
    // isReportable is fixed to true for the full image view in this graph.
    addFullImageViewRoute(this, onBackPressed, viewModelFactory, isReportable = true)
}
