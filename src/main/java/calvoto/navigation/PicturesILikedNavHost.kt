/*
 * Hosts the liked-pictures flow when it opens straight on the vertical feed, and registers the
 * feed together with the full-image and ElreNix routes it navigates to. The chosen picture is
 * never put into a navigation path; it becomes the default value of the feed route's argument.
 */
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
 * Navigation host for "Pictures I like" screen
 *
 * @param selectedPictureUrlToken Token of the picture to show first
 * @param navController An instance of [NavHostController].
 * @param viewModelFactory The Factory that constructs [ViewModel]s.
 */
@Composable
fun PicturesILikedNavHost(
    selectedPictureUrlToken: String,
    navController: NavHostController,
    viewModelFactory: ViewModelProvider.Factory,
    onBackPressed: () -> Unit,
) {

    // The start destination is the bare pattern with its placeholder, so selectedPictureToken
    // takes its default value, which picturesILikedScreen sets from selectedPictureUrlToken.
    NavHost(
        navController = navController,
        startDestination = "pictureILikedScreenRoute/{selectedPictureToken}"
    ) {
        registerPictureILikedRoutes(
            selectedPictureUrlToken,
            viewModelFactory,
            navController,
            onBackPressed
        )
    }
}

private fun NavGraphBuilder.registerPictureILikedRoutes(
    selectedPictureUrlToken: String,
    viewModelFactory: ViewModelProvider.Factory,
    navController: NavHostController,
    onBackPressed: () -> Unit
) {
    // Back drops the shouldRefresh flag and only calls onBackPressed, since the feed is the start
    // entry here and no earlier entry in this host could read the flag.
    picturesILikedScreen(
        selectedPictureUrlToken = selectedPictureUrlToken,
        viewModelFactory = viewModelFactory,
        onBackBtnClicked = {
            onBackPressed()
        },
        onPictureClicked = createFullImageNavigator(navController),
        onElreNixClicked = navigateToElreNix(navController)
    )
    addFullImageViewRoute(this, onBackPressed, viewModelFactory, true)
    addElreNixScreen(this, onBackPressed, viewModelFactory)
}
