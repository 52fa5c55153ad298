/*
 * Builds the navigation host for another user's album pictures. It gets an AlbumPicturesViewModel
 * from the factory and remembers a builder lambda keyed on its inputs. It then starts the NavHost
 * at a fixed route pattern. The graph registers their pictures screen, whose picture and ElreNix
 * clicks navigate through navigators made from the same controller, plus the full image and
 * ElreNix routes, and all of them share one onBackPressed callback.
 */
package app.media_viewer.navigation

import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.NavGraphBuilder
import androidx.navigation.NavHostController
import androidx.navigation.compose.NavHost
import com.evberio.android.app.media.elrenix.addElreNixScreen
import com.evberio.android.app.media.elrenix.navigateToElreNix
import app.media_viewer.album_pictures.AlbumPicturesViewModel
import com.evberio.android.app.media_viewer.data.model.MediaViewerData
import com.evberio.android.app.media_viewer.fullscreen.addFullImageViewRoute
import com.evberio.android.app.media_viewer.fullscreen.createFullImageNavigator
import com.evberio.android.app.media_viewer.their_pictures.theirPicturesScreen

@Composable
fun TheirPictureNavHost(
        navController: NavHostController,
        selectedPictureUrlToken: String,
        data: MediaViewerData.AlbumPicturesData,
        viewModelFactory: ViewModelProvider.Factory,
        onBackPressed: () -> Unit,
) {
    // Created here, outside the graph, and handed to the pictures screen, so that screen uses this
    // instance.
    val viewModel = viewModel<AlbumPicturesViewModel>(factory = viewModelFactory)
    // Keyed on every input the graph uses, so the same lambda, and with it the built graph,
    // survives recompositions until one of them changes.
    val theirPicturesScreenData = remember(navController, data, selectedPictureUrlToken, viewModelFactory, viewModel, onBackPressed) {
                {
                    // The NavGraphBuilder comes in as a plain parameter and is forwarded as the
                    // builder argument, because addGraphContents here is not an extension
                    // function.
                    it: NavGraphBuilder ->
                    addGraphContents(
                            navController = navController,
                            selectedPictureUrlToken = selectedPictureUrlToken,
                            data = data,
                            viewModelFactory = viewModelFactory,
                            viewModel = viewModel,
                            onBackPressed = onBackPressed,
                            builder = it,
                    )
                }
    }
    // The start destination is the route pattern with its placeholders, not filled-in values, so
    // it must match the route theirPicturesScreen registers character for character.
    NavHost(
        navController,
        startDestination = "theirPictureScreenRoute/{profileIdArg}/{albumIdArg}/{albumNameArg}/{isQuickshareArg}/{selectedPictureToken}",
        builder = theirPicturesScreenData
    )
}

/**
 * Registers the pictures screen first and then the routes it navigates to, all on the given
 * builder.
 */
private fun addGraphContents(
        navController: NavHostController,
        data: MediaViewerData.AlbumPicturesData,
        selectedPictureUrlToken: String,
        viewModelFactory: ViewModelProvider.Factory,
        viewModel: AlbumPicturesViewModel,
        onBackPressed: () -> Unit,
        builder: NavGraphBuilder,
) {
    // The URL token is passed on under the name selectedPictureToken. The full image navigator is
    // used directly as the picture click callback, without the argument mapping the own-pictures
    // host does.
    builder.theirPicturesScreen(
            data = data,
            selectedPictureToken = selectedPictureUrlToken,
            viewModelFactory = viewModelFactory,
            albumPicturesScreenViewModel = viewModel,
            onPictureClicked = createFullImageNavigator(navController = navController),
            onElreNixClicked = navigateToElreNix(navController = navController),
            onBackButtonClicked = onBackPressed,
    )
    // Passes true as the last argument, where MyPictureManagementNavHost passes false.
    addFullImageViewRoute(builder, onBackPressed, viewModelFactory, true)
    addElreNixScreen(
            builder,
            onBackPressed,
            viewModelFactory,
    )
}
