/*
 * Builds the navigation graph for an album picture viewer, linking a picture screen to a
 * full-image screen and to a screen that navigates with a String argument. The
 * AlbumPicturesScreenViewModel is obtained from the supplied factory before NavHost runs. It is
 * then handed to theirPictureScreen. Movement between the destinations goes through navController,
 * and the caller's onBackPressed is shared by all three destinations.
 */
package com.evberio.android.app.newmediaviewer.navhosts

import androidx.compose.runtime.Composable
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.NavHostController
import androidx.navigation.compose.NavHost
import com.evberio.android.app.content.model.PictureDom
import com.evberio.android.app.newmediaviewer.NewMediaViewerData
import com.evberio.android.app.newmediaviewer.albumpictures.AlbumPicturesScreenViewModel
import com.evberio.android.app.newmediaviewer.fullscreen.fullImageViewScreen
import com.evberio.android.app.newmediaviewer.fullscreen.fullImageViewScreenNavigator
import com.evberio.android.app.newmediaviewer.elrenix.elreNixScreen
import com.evberio.android.app.newmediaviewer.elrenix.elreNixScreenNavigator
import com.evberio.android.app.newmediaviewer.theirpictures.theirPictureScreen

@Composable
fun TheirPictureNavHost(
    navController: NavHostController,
    selectedPictureUrlToken: String,
    data: NewMediaViewerData.AlbumPicturesData,
    viewModelFactory: ViewModelProvider.Factory,
    onBackPressed: () -> Unit
) {
    val albumPicturesScreenViewModel = viewModel<AlbumPicturesScreenViewModel>(factory = viewModelFactory)
    // NavHost requires this start route to match a route registered in the builder below, so
    // changing the route pattern in theirPictureScreen means changing this string as well.
    NavHost(
        navController = navController,
        startDestination = "theirPictureScreenRoute/{profileIdArg}/{albumIdArg}/{albumNameArg}/{isQuickshareArg}/{selectedPictureToken}"
    ) {
        // The two navigator lambdas are built from navController when the graph is built. The
        // picture screen calls them to open the full-image screen or the other screen.
        val onPictureClicked: (PictureDom) -> Unit = fullImageViewScreenNavigator(navController)
        val onElreNixClicked: (String) -> Unit = elreNixScreenNavigator(navController)

        theirPictureScreen(
            data,
            selectedPictureUrlToken,
            viewModelFactory,
            albumPicturesScreenViewModel,
            onPictureClicked = onPictureClicked,
            onElreNixClicked = onElreNixClicked,
            onBackBtnPressed = onBackPressed
        )

        fullImageViewScreen(
            onBackPressed,
            viewModelFactory,
            true
        )

        elreNixScreen(
            onBackPressed,
            viewModelFactory
        )
    }
}
