package calvoto.navigation

import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.NavController
import androidx.navigation.NavGraphBuilder
import androidx.navigation.NavType
import androidx.navigation.compose.composable
import androidx.navigation.navArgument
import com.evberio.android.app.core.data.model.PictureDom
import com.evberio.android.app.media_viewer.report_picture.ReportPictureViewModel
import com.evberio.android.app.media_viewer.ui.MediaViewerLikeViewModel
import com.evberio.android.app.calvoto.ui.PicturesILikedVerticalFeedScreen
import com.evberio.android.app.calvoto.ui.PicturesILikedViewModel

/**
 * Navigator to navigate to Pic Like Vertical screen.
 *
 * @param navController An instance of [NavController].
 */
fun pictureSelectedNavigator(
    navController: NavController
): (String) -> Unit {
    // Each call pushes a new vertical feed entry onto the back stack of the captured controller.
    return {
        navigateToPictureILiked(
            controller = navController, selectedPicToken = it
        )
    }
}

private fun navigateToPictureILiked(controller: NavController, selectedPicToken: String) {
    controller.run {
        // The token is placed in the path as is, so it must form a single path segment to match
        // "pictureILikedScreenRoute/{selectedPictureToken}".
        navigate("pictureILikedScreenRoute/$selectedPicToken")
    }
}

/**
 * Adds "Pictures I Like" screen route to [NavGraphBuilder]
 *
 * @param selectedPictureUrlToken Token of the selected picture to show when vertical
 * screen is opened. It is used as the default value of the route argument
 * @param viewModelFactory The Factory that constructs [ViewModel]s.
 * @param onBackBtnClicked Called on back, with whether the previous screen should refresh
 * @param onPictureClicked Navigates to full picture view
 * @param onElreNixClicked Navigates to show all likes view
 */
fun NavGraphBuilder.picturesILikedScreen(
    selectedPictureUrlToken: String,
    viewModelFactory: ViewModelProvider.Factory,
    onBackBtnClicked: (shouldRefresh: Boolean) -> Unit,
    onPictureClicked: (picture: PictureDom) -> Unit,
    onElreNixClicked: (pictureUrl: String) -> Unit
) {
    // The route pattern and argument name must stay in sync with navigateToPictureILiked and with
    // the startDestination in PicturesILikedNavHost.
    composable(route = "pictureILikedScreenRoute/{selectedPictureToken}", arguments = listOf(
        navArgument(name = "selectedPictureToken") {
            type = NavType.StringType
            // Because the argument is non-null and has a default, it is always present, and the
            // `!!` below holds even when the route is opened without a path value.
            nullable = false
            defaultValue = selectedPictureUrlToken
        }
    )) { entry ->

        val selectedPictureToken = entry.arguments?.getString("selectedPictureToken")!!
        // All three view models are scoped to this entry, so every feed entry pushed from the grid
        // starts with fresh instances.
        val pictureILikedViewModel: PicturesILikedViewModel =
            viewModel(factory = viewModelFactory)
        val reportPictureViewModel: ReportPictureViewModel =
            viewModel(factory = viewModelFactory)
        val likePhotoViewModel: MediaViewerLikeViewModel =
            viewModel(factory = viewModelFactory)

        PicturesILikedVerticalFeedScreen(
            viewModel = pictureILikedViewModel,
            reportPictureViewModel = reportPictureViewModel,
            verticalListViewmodel = likePhotoViewModel,
            selectedPictureToken = selectedPictureToken,
            onBackBtnClicked = onBackBtnClicked,
            onPictureClicked = onPictureClicked,
            onElreNixClicked = onElreNixClicked
        )
    }
}
