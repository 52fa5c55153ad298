/*
 * Wires the my pictures screen into Compose navigation. myPicturesScreen registers a route with
 * two string path arguments whose defaults come from MediaViewerData, and
 * navigateToMyPicturesScreen builds a matching path after passing the controller to
 * MediaViewerActivity. The destination reads both arguments back and hands them, with a
 * factory-built view model and the shared MediaViewerViewModel, to MyPictureRoute.
 */
package com.evberio.android.app.picturemanagement.mediaviewer.mypictures

import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.NamedNavArgument
import androidx.navigation.NavController
import androidx.navigation.NavGraphBuilder
import androidx.navigation.NavOptions
import androidx.navigation.NavType
import androidx.navigation.compose.composable
import androidx.navigation.navArgument
import com.evberio.android.app.content.model.AccessPolicy
import com.evberio.android.app.picturemanagement.mediaviewer.MediaViewerActivity
import com.evberio.android.app.picturemanagement.mediaviewer.MediaViewerData
import com.evberio.android.app.picturemanagement.mediaviewer.MediaViewerViewModel

fun NavGraphBuilder.myPicturesScreen(
    mediaViewerData: MediaViewerData,
    viewModelFactory: ViewModelProvider.Factory,
    sharedViewModel: MediaViewerViewModel,
    onElreNixClicked: Function1<String?, Unit>,
    onViewAlbumClicked: Function4<String, String?, String?, AccessPolicy?, Unit>,
    onBackBtnClicked: Function0<Unit>
) {
    // The placeholders must match the argument names in setNavArguments and the segment order in
    // navigateToMyPicturesScreen; for album "a1" and token "t9" the path is
    // myPicturesScreen/a1/t9.
    composable(
        route = "myPicturesScreen/{media_viewer_album_id}/{media_viewer_selected_picture_url_token}",
        arguments = setNavArguments(mediaViewerData.albumId, mediaViewerData.selectedPictureUrlToken)
    ) { backStackEntry ->
        val albumId = backStackEntry.arguments?.getString("media_viewer_album_id")
        // The bundle may be null, so both values can be null and MyPictureRoute gets them as
        // nullable.
        val selectedPictureUrlToken = backStackEntry.arguments?.getString("media_viewer_selected_picture_url_token")
        MyPictureRoute(
            albumId,
            selectedPictureUrlToken,
            viewModel<MyPictureScreenViewModel>(factory = viewModelFactory),
            sharedViewModel,
            onElreNixClicked,
            onViewAlbumClicked,
            onBackBtnClicked
        )
    }
}

fun NavController.navigateToMyPicturesScreen(
    navOptions: NavOptions?,
    albumId: String,
    selectedPictureUrlToken: String
) {
    MediaViewerActivity.prepareNavController(this)
    navigate("myPicturesScreen/" + albumId + "/" + selectedPictureUrlToken, navOptions)
}

/**
 * Both arguments are nullable strings, so a null default from MediaViewerData is accepted.
 */
private fun setNavArguments(defaultAlbumId: String?, defaultSelectedPictureUrlToken: String?): List<NamedNavArgument> {
    return listOf(
        navArgument("media_viewer_album_id") {
            type = NavType.StringType
            defaultValue = defaultAlbumId
            nullable = true
        },
        navArgument("media_viewer_selected_picture_url_token") {
            type = NavType.StringType
            nullable = true
            defaultValue = defaultSelectedPictureUrlToken
        }
    )
}
