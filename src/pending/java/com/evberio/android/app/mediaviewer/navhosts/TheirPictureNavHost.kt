/*
 * Builds a Compose navigation graph of three destinations on the caller's NavHostController: the
 * their-pictures screen, a full-image screen and the ElreNix screen. The start route is a fixed
 * pattern with five placeholders and must equal the route that addTheirPicturesScreen registers.
 * That screen receives navigators built from the same controller to reach the other two
 * destinations. An AlbumPicturesScreenViewModel made by the supplied factory is shared with it,
 * and all three destinations exit through the caller's onBackPressed.
 */
package com.evberio.android.app.mediaviewer.navhosts

import androidx.compose.runtime.Composable
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.NavHostController
import androidx.navigation.compose.NavHost
import com.evberio.android.app.mediaviewer.MediaViewerData
import com.evberio.android.app.mediaviewer.albumpictures.AlbumPicturesScreenViewModel
import com.evberio.android.app.mediaviewer.fullscreen.addFullImageViewScreen
import com.evberio.android.app.mediaviewer.fullscreen.pictureNavigator
import com.evberio.android.app.mediaviewer.elrenix.addElreNixScreen
import com.evberio.android.app.mediaviewer.elrenix.elreNixNavigator
import com.evberio.android.app.mediaviewer.theirpictures.addTheirPicturesScreen

@Composable
fun TheirPictureNavHost(
    navController: NavHostController,
    selectedPictureUrlToken: String,
    data: MediaViewerData.AlbumPicturesData,
    viewModelFactory: ViewModelProvider.Factory,
    onBackPressed: () -> Unit
) {
    // Created outside NavHost, so it belongs to the enclosing ViewModelStoreOwner and outlives
    // moves between destinations.
    val albumPicturesScreenViewModel: AlbumPicturesScreenViewModel =
        viewModel(factory = viewModelFactory)

    // The placeholders are not filled in here; the string is used as given to find the start
    // destination.
    NavHost(
        navController = navController,
        startDestination = "theirPictureScreenRoute/{profileIdArg}/{albumIdArg}/{albumNameArg}/{isQuickshareArg}/{selectedPictureToken}"
    ) {
        // selectedPictureUrlToken goes only to this screen.
        addTheirPicturesScreen(
            data = data,
            selectedPictureUrlToken = selectedPictureUrlToken,
            viewModelFactory = viewModelFactory,
            viewModel = albumPicturesScreenViewModel,
            onBackPressed = onBackPressed,
            pictureNavigator = navController.pictureNavigator(),
            elreNixNavigator = navController.elreNixNavigator(),
        )

        // Passes true for skipNewImageHandling, the opposite of MyPictureManagementNavHost.
        addFullImageViewScreen(
            onBackPressed = onBackPressed,
            viewModelFactory = viewModelFactory,
            skipNewImageHandling = true
        )

        addElreNixScreen(
            onBackPressed = onBackPressed,
            viewModelFactory = viewModelFactory,
        )
    }
}
