/*
 * Builds a Compose navigation graph for browsing albums, opening by default on the album list and
 * reaching album pictures, a their-pictures screen, the elreNix screen and a full-image view. Two
 * view models are created once, outside the graph, and handed to several destinations so those
 * screens share the same instances. Moves between screens go through callbacks returned by
 * extension functions on navController, while every destination's back action is the caller's
 * onBackPressed rather than a pop on navController.
 */
package com.evberio.android.app.newmediaviewer.navhosts

import androidx.compose.runtime.Composable
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.NavHostController
import androidx.navigation.compose.NavHost
import com.evberio.android.app.newmediaviewer.NewMediaViewerData
import com.evberio.android.app.newmediaviewer.albumlist.AlbumListQuickshareViewModel
import com.evberio.android.app.newmediaviewer.albumlist.addAlbumListScreen
import com.evberio.android.app.newmediaviewer.albumpictures.AlbumPicturesScreenViewModel
import com.evberio.android.app.newmediaviewer.albumpictures.albumPicturesScreen
import com.evberio.android.app.newmediaviewer.albumpictures.navigateToAlbumPictureScreen
import com.evberio.android.app.newmediaviewer.fullscreen.fullImageViewScreen
import com.evberio.android.app.newmediaviewer.fullscreen.navigateToFullImageScreen
import com.evberio.android.app.newmediaviewer.elrenix.navigateToElreNix
import com.evberio.android.app.newmediaviewer.elrenix.elreNixScreen
import com.evberio.android.app.newmediaviewer.theirpictures.navigateToTheirPictureScreen
import com.evberio.android.app.newmediaviewer.theirpictures.theirPicturesScreen

/**
 * startDestination must name a route that one of the builders below registers, since Navigation
 * looks it up in this graph; the default points at the album list.
 */
@Composable
fun AlbumListNavHost(
    navController: NavHostController,
    startDestination: String = "albumListScreenRoute",
    data: NewMediaViewerData.AlbumPicturesData,
    viewModelFactory: ViewModelProvider.Factory,
    onBackPressed: () -> Unit,
    onShowValdaZoDialog: (Int) -> Unit,
) {
    // Obtained here rather than inside a destination, so it comes from the caller's view model
    // store owner and one instance is shared by the album list, album pictures and their-pictures
    // screens.
    val albumListQuickshareViewModel = viewModel<AlbumListQuickshareViewModel>(factory = viewModelFactory)
    // Shared the same way, by the album pictures and their-pictures screens.
    val albumPicturesScreenViewModel = viewModel<AlbumPicturesScreenViewModel>(factory = viewModelFactory)

    NavHost(
        navController = navController,
        startDestination = startDestination,
    ) {
        // Each navigateToTheirPictureScreen() call yields its own callback value, so this screen
        // and album pictures each get a separate one.
        addAlbumListScreen(
            data = data,
            viewModelFactory = viewModelFactory,
            quickshareViewModel = albumListQuickshareViewModel,
            onBackPressed = onBackPressed,
            onShowValdaZoDialog = onShowValdaZoDialog,
            onNavigateToAlbumPictureScreen = navController.navigateToAlbumPictureScreen(),
            onNavigateToTheirPictureScreen = navController.navigateToTheirPictureScreen(),
        )

        albumPicturesScreen(
            data = data,
            quickshareViewModel = albumListQuickshareViewModel,
            albumPicturesScreenViewModel = albumPicturesScreenViewModel,
            onBackPressed = onBackPressed,
            onNavigateToTheirPictureScreen = navController.navigateToTheirPictureScreen(),
        )

        val theirPicturesScreenOnNavigateToFullImageScreenCallback =
            navController.navigateToFullImageScreen()
        val theirPicturesScreenOnNavigateToTheirLikesCallback =
            navController.navigateToElreNix()

        theirPicturesScreen(
            viewModelFactory = viewModelFactory,
            albumPicturesScreenViewModel = albumPicturesScreenViewModel,
            quickshareViewModel = albumListQuickshareViewModel,
            onNavigateToFullImageScreen = theirPicturesScreenOnNavigateToFullImageScreenCallback,
            onNavigateToTheirLikes = theirPicturesScreenOnNavigateToTheirLikesCallback,
            onBack = onBackPressed,
        )

        elreNixScreen(
            onBack = onBackPressed,
            viewModelFactory = viewModelFactory,
        )

        // Registered with the bookmark flag set to true, unlike the chat flow, which passes false.
        fullImageViewScreen(
            onBack = onBackPressed,
            viewModelFactory = viewModelFactory,
            showBookmarkMenuItemIfEnabled = true,
        )
    }
}
