package app.media_viewer.navigation

import album.list.screen.AlbumQuickshareViewModel
import album.list.screen.AlbumListScreenNavigation
import app.media_viewer.album_pictures.AlbumPicturesScreenNavigation
import app.media_viewer.album_pictures.AlbumPicturesViewModel
import androidx.compose.runtime.Composable
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.NavGraphBuilder
import androidx.navigation.NavHostController
import androidx.navigation.compose.NavHost
import com.evberio.android.app.media_viewer.data.model.MediaViewerData
import com.evberio.android.app.media_viewer.their_pictures.TheirPictureScreenNavigation
import com.evberio.android.app.media_viewer.fullscreen.FullImageViewNavigation
import app.media.elrenix.ElreNixNavigation

@Composable
fun AlbumListNavHost(
    navController: NavHostController,
    route: String = "albumListScreenRoute",
    data: MediaViewerData.AlbumPicturesData,
    viewModelFactory: ViewModelProvider.Factory,
    onBackPressed: () -> Unit,
    onShowValdaZoDialog: (Int) -> Unit,
) {
    // Both view models come from the caller's ViewModelStoreOwner, not from a back stack entry.
    // Every destination below therefore shares the same instances, and they outlive moves between
    // screens.
    val albumQuickshareViewModel: AlbumQuickshareViewModel = viewModel(factory = viewModelFactory)
    val albumPicturesViewModel = viewModel<AlbumPicturesViewModel>(factory = viewModelFactory)

    // route must match a destination that one of the addRoutes calls registers. Otherwise the
    // graph has no valid start destination.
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

private fun NavGraphBuilder.addAlbumListDestinations(
    data: MediaViewerData.AlbumPicturesData,
    viewModelFactory: ViewModelProvider.Factory,
    albumQuickshareViewModel: AlbumQuickshareViewModel,
    onBackPressed: () -> Unit,
    onShowValdaZoDialog: (Int) -> Unit,
    navController: NavHostController,
    albumPicturesViewModel: AlbumPicturesViewModel
) {
    AlbumListScreenNavigation.addRoutes(
        navGraphBuilder = this,
        data = data,
        viewModelFactory = viewModelFactory,
        albumQuickshareViewModel = albumQuickshareViewModel,
        onBackPressed = onBackPressed,
        onShowValdaZoDialog = onShowValdaZoDialog,
        showFullImageScreenRoute = AlbumPicturesScreenNavigation.showAlbumPicturesScreen(navController),
        showChatScreenRoute = TheirPictureScreenNavigation.showTheirPictureScreen(navController)
    )
    // The list screen's showFullImageScreenRoute opens this album pictures screen, not the
    // fullscreen viewer.
    AlbumPicturesScreenNavigation.addRoutes(
        navGraphBuilder = this,
        data = data,
        albumQuickshareViewModel = albumQuickshareViewModel,
        albumPicturesViewModel = albumPicturesViewModel,
        onBackPressed = onBackPressed,
        showChatScreenRoute = TheirPictureScreenNavigation.showTheirPictureScreen(navController)

    )
    // topViewModel receives the same albumPicturesViewModel instance, so this screen sees the
    // album pictures state.
    TheirPictureScreenNavigation.addRoutes(
        navGraphBuilder = this,
        viewModelFactory = viewModelFactory,
        topViewModel = albumPicturesViewModel,
        albumQuickshareViewModel = albumQuickshareViewModel,
        showFullScreenImageRoute = FullImageViewNavigation.showFullImageScreen(navController),
        showLikesScreenRoute = ElreNixNavigation.showElreNixScreen(navController),
        onBackPressed = onBackPressed
    )
    // The likes and fullscreen routes must be registered in this graph. The callbacks built above
    // navigate to them, and navigating to an unregistered route throws IllegalArgumentException.
    ElreNixNavigation.addRoutes(this, onBackPressed, viewModelFactory)
    FullImageViewNavigation.addRoutes(this, onBackPressed, viewModelFactory, isPageLoadFinishedByViewModel = true)
}
