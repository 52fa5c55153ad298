/*
 * Builds the navigation graph for viewing a liked picture. The liked picture screen starts it, and
 * from there the user can open the picture fullscreen or the ElreNix screen. LikedPictureNavHost
 * hosts the graph on the given controller, and addLikedPictureDestinations registers the three
 * routes and builds their navigation callbacks from that controller.
 */
package app.media_viewer.navigation

import androidx.compose.runtime.Composable
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.NavGraphBuilder
import androidx.navigation.NavHostController
import androidx.navigation.compose.NavHost
import com.evberio.android.app.media_viewer.data.model.MediaViewerData
import com.evberio.android.app.media_viewer.fullscreen.addFullImageViewRoute
import com.evberio.android.app.media_viewer.fullscreen.createFullImageNavigator
import app.elrenix.addLikedPictureScreen
import com.evberio.android.app.media.elrenix.addElreNixScreen
import com.evberio.android.app.media.elrenix.navigateToElreNix

/**
 * The start route is fixed, so data is always shown first on the liked picture screen.
 */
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
    // Only this screen receives data, and the two other routes get just the back handler and the
    // factory.
    addLikedPictureScreen(
        data = data,
        viewModelFactory = viewModelFactory,
        onElreNixClicked = navigateToElreNix(navController),
        onPictureClicked = createFullImageNavigator(navController),
        onBackBtnClicked = onBackPressed
    )
    // Both routes exist only as targets of the liked picture screen's callbacks. Each is needed,
    // or its navigation throws IllegalArgumentException. Registration order does not matter.
    addFullImageViewRoute(this, onBackPressed, viewModelFactory, isReportable = true)
    // The fullscreen route above is registered as reportable, and the ElreNix route takes no such
    // flag.
    addElreNixScreen(this, onBackPressed, viewModelFactory)
}
