package app.media_viewer.navigation

import androidx.compose.runtime.Composable
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.NavGraphBuilder
import androidx.navigation.NavHostController
import androidx.navigation.compose.NavHost
import com.evberio.android.app.media_viewer.data.model.MediaViewerData
import com.evberio.android.app.media_viewer.fullscreen.FullImageViewNavigation
import app.elrenix.LikedPictureScreenNavigation
import app.media.elrenix.ElreNixNavigation

@Composable
fun LikedPictureNavHost(
    navController: NavHostController,
    data: MediaViewerData.LikedPictureScreenData,
    viewModelFactory: ViewModelProvider.Factory,
    onBackPressed: () -> Unit
) {
    // This literal must match the route that addLikedPictureScreenRoute registers.
    NavHost(
        navController = navController,
        startDestination = "likedPictureScreenRoute",
        builder = {
            addLikedPictureDestinations(
                data = data,
                viewModelFactory = viewModelFactory,
                navController = navController,
                onBackPressed = onBackPressed
            )
        }
    )
}

private fun NavGraphBuilder.addLikedPictureDestinations(
    data: MediaViewerData.LikedPictureScreenData,
    viewModelFactory: ViewModelProvider.Factory,
    navController: NavHostController,
    onBackPressed: () -> Unit
) {
    LikedPictureScreenNavigation.addLikedPictureScreenRoute(
        navGraphBuilder = this,
        data = data,
        viewModelFactory = viewModelFactory,
        showLikesScreenRoute = ElreNixNavigation.showElreNixScreen(navController),
        showFullScreenImageRoute = FullImageViewNavigation.showFullImageScreen(navController),
        onBackPressed = onBackPressed
    )
    // Both routes exist only as targets of the liked picture screen's callbacks. Each is needed,
    // or its navigation throws IllegalArgumentException. Registration order does not matter.
    FullImageViewNavigation.addRoutes(this, onBackPressed, viewModelFactory, isPageLoadFinishedByViewModel = true)
    ElreNixNavigation.addRoutes(this, onBackPressed, viewModelFactory)
}
