/*
 * Defines a full-screen picture viewer as a navigation destination and provides the helper that
 * opens it. The caller turns a PictureDom into five path segments appended to a shared route
 * prefix. The registered destination reads those segments back from the back stack entry and
 * rebuilds a PictureDom for FullImageViewScreen. The segment order and the argument names must
 * stay the same on both sides for the route to match.
 */
package com.evberio.android.app.mediaviewer.fullscreen

import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.NavController
import androidx.navigation.NavGraphBuilder
import androidx.navigation.NavOptions
import androidx.navigation.NavType
import androidx.navigation.compose.composable
import androidx.navigation.navArgument
import com.evberio.android.app.content.model.PictureDom

/**
 * Shared by the URL built in navigateToFullImageViewRoute and the route template in
 * fullImageViewScreen, so changing it changes both sides together.
 */
private const val fullImageViewScreenRoute = "fullImageViewScreenRoute"

/**
* Navigates to the full image view route, passing the picture data as path-parameters.
*
* @param pictureIdArg is a path-parameter for identifying the picture.
* @param pictureUrlTokenArg is an optional path-parameter with the url token of the picture.
* @param pictureTokenArg is an optional path-parameter with the token of the picture.
* @param pictureHeightArg is a path-parameter with the height of the picture.
* @param pictureWidthArg is a path-parameter with the width of the picture.
*/
private fun NavController.navigateToFullImageViewRoute(
    navOptions: NavOptions?,
    pictureIdArg: String?,
    pictureUrlTokenArg: String?,
    pictureTokenArg: String?,
    pictureHeightArg: Int,
    pictureWidthArg: Int,
) {
    // Segment order must follow the placeholders in the template below; for example id "p1", url
    // token "u", token "t", height 300 and width 200 produce
    // "fullImageViewScreenRoute/p1/u/t/300/200".
    this.navigate("${fullImageViewScreenRoute}/${pictureIdArg}/${pictureUrlTokenArg}/${pictureTokenArg}/${pictureHeightArg}/${pictureWidthArg}", navOptions)
}

fun NavGraphBuilder.fullImageViewScreen(
    onCloseButtonClick: () -> Unit,
    viewModelFactory: ViewModelProvider.Factory,
    canReportPicture: Boolean
) {
    // Each placeholder name must equal a navArgument name, including the spelling
    // "pictureWidthARg", which is also used when the value is read back.
    composable(
        route = "${fullImageViewScreenRoute}/{pictureIdArg}/{pictureUrlTokenArg}/{pictureTokenArg}/{pictureHeightArg}/{pictureWidthARg}",
        arguments = listOf(
            navArgument("pictureIdArg") {
                type = NavType.StringType
                defaultValue = ""
                nullable = false
            },
            navArgument("pictureUrlTokenArg") {
                type = NavType.StringType
                defaultValue = null
                nullable = true
            },
            navArgument("pictureTokenArg") {
                type = NavType.StringType
                defaultValue = null
                nullable = true
            },
            navArgument("pictureHeightArg") {
                type = NavType.IntType
                defaultValue = 0
                nullable = false
            },
            navArgument("pictureWidthARg") {
                type = NavType.IntType
                defaultValue = 0
                nullable = false
            },
        ),
    ) { backStackEntry ->
        val pictureIdArg = backStackEntry.arguments?.getString("pictureIdArg")!!
        // Both tokens are declared nullable, so these reads can yield null without failing.
        val pictureUrlTokenArg = backStackEntry.arguments?.getString("pictureUrlTokenArg")
        val pictureTokenArg = backStackEntry.arguments?.getString("pictureTokenArg")
        val pictureHeightArg = backStackEntry.arguments?.getInt("pictureHeightArg")!!
        val pictureWidthArg = backStackEntry.arguments?.getInt("pictureWidthARg")!!
        // The token segment becomes externalId here, the reverse of navigateToFullImageViewScreen,
        // which sends externalId as pictureTokenArg.
        FullImageViewScreen(
            reportPictureViewModel = viewModel(factory = viewModelFactory),
            pictureDom = PictureDom(
                id = pictureIdArg,
                externalId = pictureTokenArg,
                urlToken = pictureUrlTokenArg,
                width = pictureWidthArg,
                height = pictureHeightArg
            ),
            onCloseButtonClick = onCloseButtonClick,
            canReportPicture = canReportPicture
        )
    }
}

/**
 * Returns a callback bound to navController, so screens can open the viewer from a PictureDom
 * alone; null navOptions gives default navigation behaviour.
 */
fun navigateToFullImageViewScreen(navController: NavController): (PictureDom) -> Unit = { pictureDom ->
    navController.navigateToFullImageViewRoute(
        navOptions = null,
        pictureIdArg = pictureDom.id,
        pictureUrlTokenArg = pictureDom.urlToken,
        pictureTokenArg = pictureDom.externalId,
        pictureHeightArg = pictureDom.height,
        pictureWidthArg = pictureDom.width,
    )
}
