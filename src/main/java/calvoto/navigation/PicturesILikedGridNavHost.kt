package calvoto.navigation

import androidx.compose.runtime.Composable
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.NavGraphBuilder
import androidx.navigation.NavHostController
import androidx.navigation.compose.NavHost
import com.evberio.android.app.media.elrenix.addElreNixScreen
import com.evberio.android.app.media.elrenix.navigateToElreNix
import com.evberio.android.app.media_viewer.fullscreen.addFullImageViewRoute
import com.evberio.android.app.media_viewer.fullscreen.createFullImageNavigator

/**
 * Navigation host for "Pictures I like" grid screen
 *
 * @param navController An instance of [NavHostController].
 * @param viewModelFactory The Factory that constructs [ViewModel]s.
 */
@Composable
fun PictureILikedGridNavHost(
    navController: NavHostController,
    viewModelFactory: ViewModelProvider.Factory,
    onBackPressed: () -> Unit,
) {

    // The start destination must equal the route string registered by picturesILikedGridScreen, or
    // the graph cannot find its first screen.
    NavHost(
        navController = navController,
        startDestination = "picturesILikedGridScreenRoute"
    ) {
        registerGridRoutes(
            viewModelFactory,
            onBackPressed,
            navController
        )
    }
}

private fun NavGraphBuilder.registerGridRoutes(
    viewModelFactory: ViewModelProvider.Factory,
    onBackPressed: () -> Unit,
    navController: NavHostController,
) {
    picturesILikedGridScreen(
        viewModelFactory = viewModelFactory,
        onBackPressed = onBackPressed,
        navController = navController,
        navigateToPictureILikedFeedScreen = pictureSelectedNavigator(navController)
    )

    // Navigation from the grid puts the token in the route path, so this argument default applies
    // only when the route is opened without one.
    picturesILikedScreen(
        selectedPictureUrlToken = "",
        viewModelFactory = viewModelFactory,
        onBackBtnClicked = {
            markRefreshAndGoBack(navController, onBackPressed, it)
        },
        onPictureClicked = createFullImageNavigator(navController),
        onElreNixClicked = navigateToElreNix(navController)
    )
    addFullImageViewRoute(this, onBackPressed, viewModelFactory, true)
    addElreNixScreen(this, onBackPressed, viewModelFactory)
}

/**
 * Stores the should_refresh flag in the saved state handle of the previous back stack entry
 * and then goes back
 */
private fun markRefreshAndGoBack(
    navController: NavHostController,
    onBackPressed: () -> Unit,
    shouldRefresh: Boolean
) {
    // This is written before going back, so it lands on the entry below the one shown when back is
    // clicked. With no previous entry, the flag is dropped and back still runs.
    navController.previousBackStackEntry?.savedStateHandle?.run {
        set("should_refresh", shouldRefresh)
    }
    onBackPressed.invoke()
}
