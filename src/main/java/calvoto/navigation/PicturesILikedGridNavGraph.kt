/*
 * Registers the grid route of liked pictures. It builds a PicturesILikedViewModel from the given
 * factory and hands it, with the nav controller and both callbacks, to the grid screen, which
 * opens the vertical feed through navigateToPictureILikedFeedScreen.
 */
package calvoto.navigation

import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.NavController
import androidx.navigation.NavGraphBuilder
import androidx.navigation.compose.composable
import com.evberio.android.app.calvoto.ui.PicturesILikedGridScreen
import com.evberio.android.app.calvoto.ui.PicturesILikedViewModel

/**
 * Adds "Pictures I Like" grid route to [NavGraphBuilder]
 */
fun NavGraphBuilder.picturesILikedGridScreen(
    viewModelFactory: ViewModelProvider.Factory,
    onBackPressed: () -> Unit,
    navController: NavController,
    navigateToPictureILikedFeedScreen: (selectedPictureToken: String) -> Unit,
) {
    // This route string must equal the startDestination of PictureILikedGridNavHost, or that host
    // cannot start.
    composable(route = "picturesILikedGridScreenRoute") {
        val pictureILikedViewModel: PicturesILikedViewModel =
            viewModel(factory = viewModelFactory)

        PicturesILikedGridScreen(
            viewModel = pictureILikedViewModel,
            navController = navController,
            onBackPressed = onBackPressed,
            navigateToPictureILikedFeedScreen = navigateToPictureILikedFeedScreen
        )
    }
}
