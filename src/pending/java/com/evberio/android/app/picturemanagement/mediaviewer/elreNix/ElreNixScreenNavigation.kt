/*
 * Registers the screen that lists who liked a picture, and the call that navigates to it. The
 * picture id travels as the single route segment. When the segment is absent, it falls back to the
 * id from MediaViewerData. The id is then handed to a PictureLikeViewModel built by the supplied
 * factory before ElreNixRoute is drawn.
 */
package com.evberio.android.app.picturemanagement.mediaviewer.elreNix

import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.NavController
import androidx.navigation.NavGraphBuilder
import androidx.navigation.NavOptions
import androidx.navigation.NavType
import androidx.navigation.compose.composable
import androidx.navigation.navArgument
import com.evberio.android.app.picturemanagement.mediaviewer.MediaViewerData

/**
 * pictureId fills the {picture_like_id_arg} segment of the route in elreNixScreen, so both
 * route strings must change together.
 */
fun NavController.navigateToElreNix(navOptions: NavOptions?, pictureId: String) {
    navigate(
        route = "elreNixScreenRoute/$pictureId",
        navOptions = navOptions
    )
}

fun NavGraphBuilder.elreNixScreen(
    mediaViewerData: MediaViewerData,
    viewModelFactory: ViewModelProvider.Factory,
    onBackBtnClicked: () -> Unit
) {
    composable(
        route = "elreNixScreenRoute/{picture_like_id_arg}",
        arguments = listOf(
            navArgument("picture_like_id_arg") {
                type = NavType.StringType
                defaultValue = mediaViewerData.pictureLikeId
                // Marking the argument nullable lets the default be null, but the content block
                // below still requires a non-null value.
                nullable = true
            }
        )
    ) { backStackEntry ->
        val picLikeId = backStackEntry.arguments?.getString("picture_like_id_arg")
        val viewModel: PictureLikeViewModel = viewModel(
            factory = viewModelFactory
        )
        // This runs on every recomposition against the view model kept for this back stack entry.
        // The id is therefore set before ElreNixRoute, composed next, starts collecting the pager.
        viewModel.setPictureLikeId(picLikeId!!)

        ElreNixRoute(
            elreNixViewModel = viewModel,
            onBackBtnClicked = onBackBtnClicked
        )
    }
}
