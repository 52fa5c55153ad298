/*
 * Builds a Compose navigation graph with four destinations on the caller's NavHostController: an
 * album-pictures list, a picture screen, a full-image screen and the ElreNix screen. Tapping a
 * picture in the list navigates through createNavigateToMyPictureScreen. The picture screen gets
 * navigator objects built from the same controller, which it uses to reach the other two
 * destinations. One view model and one factory are shared across destinations, and all four exit
 * through the same onBackPressed callback.
 */
package com.evberio.android.app.mediaviewer.navhosts

import androidx.compose.runtime.Composable
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.NavHostController
import androidx.navigation.compose.NavHost
import com.evberio.android.app.mediaviewer.MediaViewerData
import com.evberio.android.app.mediaviewer.fullscreen.addFullImageViewScreen
import com.evberio.android.app.mediaviewer.fullscreen.pictureNavigator
import com.evberio.android.app.mediaviewer.myalbumpictures.myAlbumPicturesScreen
import com.evberio.android.app.mediaviewer.mypictures.MyPictureScreenViewModel
import com.evberio.android.app.mediaviewer.mypictures.addMyPictureScreen
import com.evberio.android.app.mediaviewer.mypictures.createNavigateToMyPictureScreen
import com.evberio.android.app.mediaviewer.elrenix.addElreNixScreen
import com.evberio.android.app.mediaviewer.elrenix.elreNixNavigator
import tracking.BuyPlusDialogTracker

/**
 * The caller owns navController and startDestination, so this host registers destinations but does
 * not decide where the graph opens.
 */
@Composable
fun MyPictureManagementNavHost(
    navController: NavHostController,
    selectedPictureToken: String,
    data: MediaViewerData.MyAlbumPicturesScreenData,
    viewModelFactory: ViewModelProvider.Factory,
    onBackPressed: () -> Unit,
    plusTracker: BuyPlusDialogTracker,
    startDestination: String
) {
    // This is resolved before NavHost, so it is scoped to the enclosing ViewModelStoreOwner rather
    // than to a back-stack entry, and the picture screen keeps the same instance while other
    // destinations are pushed and popped.
    val myPictureScreenViewModel: MyPictureScreenViewModel = viewModel(factory = viewModelFactory)

    // startDestination must match a route registered by one of the builders below, otherwise the
    // graph cannot be built.
    NavHost(navController = navController, startDestination = startDestination) {

        // Picture taps go through navController, so the picture screen lands on this host's back
        // stack.
        myAlbumPicturesScreen(
            data = data,
            plusTracker = plusTracker,
            viewModelFactory = viewModelFactory,
            onPictureSelected = navController.createNavigateToMyPictureScreen(),
            onBackPressed = onBackPressed
        )

        // This screen receives both the shared view model and the factory, and it is the only
        // destination given selectedPictureToken.
        addMyPictureScreen(
            data = data,
            selectedPictureToken = selectedPictureToken,
            viewModel = myPictureScreenViewModel,
            viewModelFactory = viewModelFactory,
            pictureNavigator = navController.pictureNavigator(),
            elreNixNavigator = navController.elreNixNavigator(),
            onBackPressed = onBackPressed
        )

        // Passes false for skipNewImageHandling, while TheirPictureNavHost passes true.
        addFullImageViewScreen(
            onBackPressed = onBackPressed,
            viewModelFactory = viewModelFactory,
            skipNewImageHandling = false
        )

        addElreNixScreen(
            onBackPressed = onBackPressed,
            viewModelFactory = viewModelFactory
        )
    }
}
