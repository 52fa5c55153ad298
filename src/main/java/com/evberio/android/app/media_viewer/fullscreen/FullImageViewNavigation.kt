/*
 * Registers a fullscreen picture destination in a navigation graph and builds the matching route
 * string for navigating to it. A PictureDom is flattened into path segments by navigateToPicture
 * and navigateToRoute. On arrival, the destination parses those segments back into a PictureDom
 * and hands it, with a ReportPictureViewModel built from the given factory, to
 * FullImageViewScreenRoute. The segment order used when navigating must match the registered
 * pattern.
 */
package com.evberio.android.app.media_viewer.fullscreen

import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.NavController
import androidx.navigation.NavGraphBuilder
import androidx.navigation.NavOptions
import androidx.navigation.NavType
import androidx.navigation.compose.composable
import androidx.navigation.navArgument
import com.evberio.android.app.core.data.model.PictureDom
import com.evberio.android.app.media_viewer.report_picture.ReportPictureViewModel

fun addFullImageViewRoute(
    navGraphBuilder: NavGraphBuilder,
    onCloseButtonClick: () -> Unit, // Callback to action to do when the 'close' button is clicked
    viewModelFactory: ViewModelProvider.Factory,
    isReportable: Boolean,
) {
    // The pattern orders segments as id, URL token, token, height, width, upload date, and the
    // typed arguments make height and width parse as Int.
    navGraphBuilder.composable(
        "fullImageViewScreenRoute/{pictureIdArg}/{pictureUrlTokenArg}/{pictureTokenArg}/{pictureHeightArg}/{pictureWidthARg}/{pictureUploadDateArg}",
        arguments = listOf(
            navArgument("pictureIdArg") {
                type = NavType.StringType
                // The id has a non-null default, which the later `!!` read relies on.
                defaultValue = ""
                nullable = false
            },
            navArgument("pictureUrlTokenArg") {
                type = NavType.StringType
                // Both tokens may be absent, so they default to null.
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
    ) {
        val pictureId = it.arguments?.getString("pictureIdArg")!!
        val pictureUrlToken = it.arguments?.getString("pictureUrlTokenArg")
        val pictureToken = it.arguments?.getString("pictureTokenArg")
        // `Bundle.getInt` yields 0 when the key is missing, so `!!` here only guards against a
        // null arguments bundle.
        val pictureHeight = it.arguments?.getInt("pictureHeightArg")!!
        val pictureWidth = it.arguments?.getInt("pictureWidthARg")!!
        // The upload date has no navArgument entry, so it is read as a plain string segment.
        val pictureUploadDate = it.arguments?.getString("pictureUploadDateArg")
        val dom = PictureDom(
            id = pictureId,
            token = pictureToken,
            urlToken = pictureUrlToken,
            width = pictureWidth,
            height = pictureHeight,
            uploadDate = pictureUploadDate,
            )
        // Inside a navigation destination, the view model is scoped to this back stack entry and
        // created with the caller's factory.
        val reportPictureViewModel = viewModel<ReportPictureViewModel>(factory = viewModelFactory)
        FullImageViewScreenRoute(reportPictureViewModel, dom, onCloseButtonClick, isReportable)
    }
}

/**
 * Captures the controller so callers can open a picture given only a PictureDom.
 */
fun createFullImageNavigator(navController: NavController): (PictureDom) -> Unit = {
    navigateToPicture(navController, it)
}

private fun navigateToRoute(
    navController: NavController,
    navOptions: NavOptions?,
    pictureId: String,
    pictureUrlToken: String?,
    pictureToken: String?,
    pictureHeight: Int,
    pictureWidth: Int,
    uploadDate: String?
) {
    // For id "a1", height 480 and width 640, the route becomes
    // "fullImageViewScreenRoute/a1/<urlToken>/<token>/480/640/<uploadDate>", with height before
    // width as in the pattern.
    navController.navigate(
        "fullImageViewScreenRoute/$pictureId/$pictureUrlToken/$pictureToken/$pictureHeight/$pictureWidth/$uploadDate",
        navOptions
    )
}

private fun navigateToPicture(navController: NavController, pictureDom: PictureDom) {
    // Passes null NavOptions, so the navigation uses default behavior.
    navigateToRoute(
        navController,
        null,
        pictureId = pictureDom.id,
        pictureUrlToken = pictureDom.urlToken,
        pictureToken = pictureDom.token,
        pictureHeight = pictureDom.height,
        pictureWidth = pictureDom.width,
        uploadDate = pictureDom.uploadDate
    )
}
