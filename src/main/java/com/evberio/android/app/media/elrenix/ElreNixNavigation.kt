/*
 * Wires the ElreNix screen into Compose navigation. navigateToElreNix returns a callback that puts
 * a picture id into the route string. addElreNixScreen registers the matching route pattern, reads
 * that id back from the entry's arguments, passes it to the view model and composes ElreNixRoute.
 */
package com.evberio.android.app.media.elrenix

import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.NavController
import androidx.navigation.NavGraphBuilder
import androidx.navigation.NavOptions
import androidx.navigation.NavType
import androidx.navigation.compose.composable
import androidx.navigation.navArgument
import app.media.elrenix.ElreNixRoute
import app.media.elrenix.ElreNixViewModel

fun navigateToElreNix(navController: NavController): (String) -> Unit =
    { pictureId ->
        navController.navigateWithOptions(
            pictureId = pictureId
        )
    }

private fun NavController.navigateWithOptions(
    navOptions: NavOptions? = null,
    pictureId: String
) {
    // This must match the route pattern registered in addElreNixScreen.
    navigate("elreNixScreenRoute/$pictureId", navOptions)
}

fun addElreNixScreen(
    navGraphBuilder: NavGraphBuilder,
    onBackBtnClicked: () -> Unit,
    viewModelFactory: ViewModelProvider.Factory
) {
    navGraphBuilder.composable(
        route = "elreNixScreenRoute/{pictureLikeIdArg}",
        arguments = listOf(
            navArgument("pictureLikeIdArg") {
                type = NavType.StringType
                // When the argument is absent, the id stays null. The view model then turns it
                // into an empty string.
                defaultValue = null
                nullable = true
            },
        )
    ) {
        val pictureLikeId = it.arguments?.getString("pictureLikeIdArg")

        val viewModel: ElreNixViewModel = viewModel(factory = viewModelFactory)
        // This runs on every composition of this destination. It comes before ElreNixRoute, so the
        // id is already stored when the route receives the view model.
        viewModel.setPictureLikeId(pictureLikeId)

        ElreNixRoute(viewModel, onBackBtnClicked)
    }
}
