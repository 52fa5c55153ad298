/*
 * Builds the album navigation graph on a caller-supplied controller. Two ViewModels are resolved
 * once from the composition's ViewModelStoreOwner before the graph is built, then handed to
 * several screens so they all work on the same instances. Screens move between each other through
 * navigator callbacks made from that controller, and every screen gets the caller's single back
 * callback and the shared factory.
 */
package com.evberio.android.app.mediaviewer.navhosts

import androidx.compose.runtime.Composable
import androidx.lifecycle.HasDefaultViewModelProviderFactory
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewmodel.CreationExtras
import androidx.lifecycle.viewmodel.compose.LocalViewModelStoreOwner
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.NavHostController
import androidx.navigation.compose.NavHost
import com.evberio.android.app.mediaviewer.MediaViewerData
import com.evberio.android.app.mediaviewer.albumlist.AlbumListQuickshareViewModel
import com.evberio.android.app.mediaviewer.albumlist.albumListScreen
import com.evberio.android.app.mediaviewer.albumpictures.AlbumPicturesScreenViewModel
import com.evberio.android.app.mediaviewer.albumpictures.addAlbumPicturesScreen
import com.evberio.android.app.mediaviewer.albumpictures.createAlbumPictureNavigator
import com.evberio.android.app.mediaviewer.fullscreen.addFullImageViewScreen
import com.evberio.android.app.mediaviewer.fullscreen.pictureNavigator
import com.evberio.android.app.mediaviewer.elrenix.addElreNixScreen
import com.evberio.android.app.mediaviewer.elrenix.elreNixNavigator
import com.evberio.android.app.mediaviewer.theirpictures.addTheirPicturesScreen
import com.evberio.android.app.mediaviewer.theirpictures.theirPictureNavigator

/**
 * startDestination must match a route registered by one of the screens in the graph below; the
 * default opens the album list, and a caller can pass another route to start deeper in the flow.
 */
@Composable
fun AlbumListNavHost(
    navController: NavHostController,
    startDestination: String = "albumListScreenRoute",
    data: MediaViewerData.AlbumPicturesData,
    viewModelFactory: ViewModelProvider.Factory,
    onBackPressed: () -> Unit,
    onShowValdaZoDialog: (Int) -> Unit
) {
    // the quickshare ViewModel is shared between the album list, album pictures and their pictures screens
    val viewModelStoreOwner = checkNotNull(LocalViewModelStoreOwner.current) {
        "No ViewModelStoreOwner was provided via LocalViewModelStoreOwner"
    }

    // Uses the owner's default creation extras when it offers them, otherwise empty extras, so the
    // factory receives whatever the owner provides.
    val extras = if (viewModelStoreOwner is HasDefaultViewModelProviderFactory) {
        viewModelStoreOwner.defaultViewModelCreationExtras
    } else CreationExtras.Empty

    // Scoped to the outer owner rather than to a back-stack entry, so the same instance survives
    // recomposition and navigation between the destinations below.
    val quickshareViewModel: AlbumListQuickshareViewModel = viewModel<AlbumListQuickshareViewModel>(
        viewModelStoreOwner = viewModelStoreOwner,
        factory = viewModelFactory,
        extras = extras
    )

    // Resolved from the same owner, factory and extras, and handed to both the album pictures and
    // their pictures screens.
    val albumPicturesScreenViewModel: AlbumPicturesScreenViewModel = viewModel<AlbumPicturesScreenViewModel>(
        viewModelStoreOwner = viewModelStoreOwner,
        factory = viewModelFactory,
        extras = extras
    )

    // Every navigator below is built from the same navController passed to NavHost, so clicks
    // navigate within this graph.
    NavHost(navController = navController, startDestination = startDestination) {

        albumListScreen(
            data = data,
            viewModelFactory = viewModelFactory,
            quickshareViewModel = quickshareViewModel,
            onBackPressed = onBackPressed,
            onShowValdaZoDialog = onShowValdaZoDialog,
            onAlbumClick = navController.createAlbumPictureNavigator(),
            onProfileClick = navController.theirPictureNavigator()
        )

        addAlbumPicturesScreen(
            data = data,
            quickshareViewModel = quickshareViewModel,
            albumPicturesScreenViewModel = albumPicturesScreenViewModel,
            onBackPressed = onBackPressed,
            onProfileClick = navController.theirPictureNavigator()
        )

        // Receives both shared ViewModels, and it is the only screen here whose callbacks lead to
        // the full-image and ElreNix destinations.
        addTheirPicturesScreen(
            viewModelFactory = viewModelFactory,
            albumPicturesScreenViewModel = albumPicturesScreenViewModel,
            quickshareViewModel = quickshareViewModel,
            onPictureClick = navController.pictureNavigator(),
            onElreNixClick = navController.elreNixNavigator(),
            onBackPressed = onBackPressed
        )

        addElreNixScreen(
            onBackPressed = onBackPressed,
            viewModelFactory = viewModelFactory
        )

        // The full-image destination here shows its like bar, while ChatNavHost passes false.
        addFullImageViewScreen(
            viewModelFactory = viewModelFactory,
            onBackPressed = onBackPressed,
            hasLikeBar = true
        )
    }
}
