package com.evberio.android.app.newmediaviewer.navhosts

import androidx.compose.runtime.Composable
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.NavHostController
import androidx.navigation.compose.NavHost
import com.evberio.android.app.newmediaviewer.NewMediaViewerData
import com.evberio.android.app.newmediaviewer.fullscreen.fullImageViewScreen
import com.evberio.android.app.newmediaviewer.fullscreen.navigateToFullImageScreen
import com.evberio.android.app.newmediaviewer.myalbumpictures.addMyAlbumPicturesScreen
import com.evberio.android.app.newmediaviewer.mypictures.MyPictureScreenViewModel
import com.evberio.android.app.newmediaviewer.mypictures.myPicturesScreen
import com.evberio.android.app.newmediaviewer.mypictures.navigateToMyPictureScreen
import com.evberio.android.app.newmediaviewer.elrenix.navigateToElreNix
import com.evberio.android.app.newmediaviewer.elrenix.elreNixScreen
import tracking.AnalyticsTracker

/**
 * Navigation host for the picture management flow.
 *
 * @param navController            Manages the navigation graph and back stack.
 * @param selectedPictureToken     The token of the picture selected initially.
 * @param data                     Data for the album pictures and picture screens.
 * @param viewModelFactory         Factory for the view models.
 * @param onBackPressed            Callback function for handling back navigation.
 * @param startDestination         Route of the first screen to display when navigating to the picture management flow.
 */
@Composable
fun MyPictureManagementNavHost(
    navController: NavHostController,
    selectedPictureToken: String,
    data: NewMediaViewerData.MyAlbumPicturesScreenData,
    viewModelFactory: ViewModelProvider.Factory,
    onBackPressed: () -> Unit,
    plusTracker: AnalyticsTracker,
    startDestination: String,
) {
    // Created above the NavHost, so the same MyPictureScreenViewModel survives navigation between
    // destinations instead of being rebuilt for each back stack entry.
    val myPictureScreenViewModel = viewModel<MyPictureScreenViewModel>(factory = viewModelFactory)

    // There is no default start route. The caller chooses which registered destination opens
    // first, and the route must exist in this graph.
    NavHost(
        navController = navController,
        startDestination = startDestination,
    ) {
        // Only this screen receives plusTracker.
        addMyAlbumPicturesScreen(
            data = data,
            plusTracker = plusTracker,
            viewModelFactory = viewModelFactory,
            onNavigateToMyPictureScreen = navController.navigateToMyPictureScreen(),
            onBackPressed = onBackPressed,
        )

        val myPictureScreenOnNavigateToFullImageScreenCallback =
            navController.navigateToFullImageScreen()
        val myPictureScreenOnNavigateToMyLikesCallback = navController.navigateToElreNix()

        // selectedPictureToken reaches only this screen. The view model from above is passed in
        // rather than created per destination.
        myPicturesScreen(
            data = data,
            selectedPictureToken = selectedPictureToken,
            myPictureScreenViewModel = myPictureScreenViewModel,
            viewModelFactory = viewModelFactory,
            onNavigateToFullImageScreen = myPictureScreenOnNavigateToFullImageScreenCallback,
            onNavigateToMyLikes = myPictureScreenOnNavigateToMyLikesCallback,
            onBack = onBackPressed,
        )

        // Bookmarking is never offered for the user's own pictures.
        fullImageViewScreen(
            onBack = onBackPressed,
            viewModelFactory = viewModelFactory,
            showBookmarkMenuItemIfEnabled = false,
        )

        elreNixScreen(
            onBack = onBackPressed,
            viewModelFactory = viewModelFactory,
        )
    }
}
