/*
 * Wires the ElreNix screen into Compose navigation. Callers get a lambda that puts a picture id
 * into the route path. The graph entry reads that id back, gets a PictureLikeViewModel from the
 * given factory, passes it the id and renders elreNixScreen.
 */
package com.evberio.android.app.mediaviewer.elrenix

import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewmodel.compose.LocalViewModelStoreOwner
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.NavController
import androidx.navigation.NavGraphBuilder
import androidx.navigation.NavOptions
import androidx.navigation.NavType
import androidx.navigation.compose.composable
import androidx.navigation.navArgument

/**
 * The returned lambda holds on to navController and forwards each id to navigateToElreNix without
 * NavOptions.
 */
fun elreNixNavigator(navController: NavController): (String) -> Unit = { pictureLikeId ->
    navController.navigateToElreNix(pictureLikeId = pictureLikeId)
}

private fun NavController.navigateToElreNix(
    navOptions: NavOptions? = null,
    pictureLikeId: String
) {
    navigate(
        "elreNixScreenRoute/$pictureLikeId",
        navOptions
    )
}

fun NavGraphBuilder.addElreNixScreen(
    onBackBtnClicked: () -> Unit,
    viewModelFactory: ViewModelProvider.Factory
) {
    composable(
        route = "elreNixScreenRoute/{pictureLikeIdArg}",
        arguments = listOf(
            navArgument("pictureLikeIdArg") {
                // The argument is nullable with a null default, so getString below may return
                // null, which setPictureId turns into an empty string.
                type = NavType.StringType
                defaultValue = null
                nullable = true
            }
        )
    ) { backStackEntry ->
        val pictureLikeId = backStackEntry.arguments?.getString("pictureLikeIdArg")
        // The ViewModel is scoped to the current ViewModelStoreOwner, so recompositions reuse one
        // instance while apply calls setPictureId again each time. checkNotNull throws
        // IllegalStateException with the given message when no owner is present.
        val pictureLikeViewModel = viewModel<PictureLikeViewModel>(
            viewModelStoreOwner = checkNotNull(
                LocalViewModelStoreOwner.current
            ) {
                "No ViewModelStoreOwner was provided via LocalViewModelStoreOwner"
            },
            factory = viewModelFactory
        ).apply { this.setPictureId(pictureLikeId) }
        elreNixScreen(pictureLikeViewModel, onBackBtnClicked)
    }
}
