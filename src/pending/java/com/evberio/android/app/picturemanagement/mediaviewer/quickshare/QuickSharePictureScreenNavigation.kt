/*
 * Registers the quick-share picture screen in a Compose navigation graph and supplies the call
 * that navigates to it. The route carries the album id, the picture URL token and the owner id as
 * three path segments. The destination reads them back by the same keys, gets its view model from
 * the given factory, calls setupForOwner and then renders QuicksharePictureRoute.
 */
package com.evberio.android.app.picturemanagement.mediaviewer.quickshare

import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.NamedNavArgument
import androidx.navigation.NavController
import androidx.navigation.NavGraphBuilder
import androidx.navigation.NavOptions
import androidx.navigation.NavType
import androidx.navigation.compose.composable
import androidx.navigation.navArgument
import com.evberio.android.app.picturemanagement.mediaviewer.MediaViewerActivity
import com.evberio.android.app.picturemanagement.mediaviewer.MediaViewerData
import com.evberio.android.app.picturemanagement.mediaviewer.MediaViewerViewModel

private const val QUICK_SHARE_PICTURE_SCREEN_ROUTE = "quickSharePictureScreen"
private const val ALBUM_ID_KEY = "media_viewer_album_id"
private const val PICTURE_URL_TOKEN_KEY = "media_viewer_selected_picture_url_token"
private const val PICTURE_OWNER_ID_KEY = "media_viewer_album_owner_id"
/**
 * This pattern is used for matching; the braces mark the three argument placeholders in album,
 * token, owner order.
 */
private const val QUICK_SHARE_PICTURE_SCREEN_ROUTE_WITH_ARGS =
    "$QUICK_SHARE_PICTURE_SCREEN_ROUTE/{$ALBUM_ID_KEY}/{$PICTURE_URL_TOKEN_KEY}/{$PICTURE_OWNER_ID_KEY}"

fun NavController.navigateToQuickSharePictureScreen(
    navOptions: NavOptions?,
    albumId: String,
    selectedPictureUrlToken: String,
    ownerId: String,
) {
    MediaViewerActivity.prepareNavigation(this@navigateToQuickSharePictureScreen)
    // Values go into the path unencoded, in the same order as the pattern. For example, album
    // "a1", token "t9" and owner "o3" give "quickSharePictureScreen/a1/t9/o3". A value containing
    // a slash would add a segment, and the route would no longer match.
    navigate(
        "$QUICK_SHARE_PICTURE_SCREEN_ROUTE/$albumId/$selectedPictureUrlToken/$ownerId",
        navOptions
    )
}

fun NavGraphBuilder.quicksharePictureScreen(
    mediaViewerData: MediaViewerData,
    viewModelFactory: ViewModelProvider.Factory,
    sharedViewModel: MediaViewerViewModel,
    onViewAlbumCLicked: (String, String, String, String) -> Unit,
    onBackBtnClicked: () -> Unit,
) {
    composable(
        route = QUICK_SHARE_PICTURE_SCREEN_ROUTE_WITH_ARGS,
        arguments = setNavigationArguments(
            mediaViewerData.albumId,
            mediaViewerData.albumOwnerId,
            mediaViewerData.selectedPictureUrlToken
        ),
        content = {
            val albumId = it.arguments?.getString(ALBUM_ID_KEY)
            val urlToken = it.arguments?.getString(PICTURE_URL_TOKEN_KEY)
            val ownerId = it.arguments?.getString(PICTURE_OWNER_ID_KEY)
            val viewModel: QuicksharePictureScreenViewModel =
                viewModel(factory = viewModelFactory)

            viewModel.setupForOwner(
                ownerId!!,
                mediaViewerData.timerId!!
            )

            QuicksharePictureRoute(
                albumId!!,
                urlToken!!,
                ownerId,
                viewModel,
                sharedViewModel,
                onViewAlbumCLicked,
                onBackBtnClicked
            )
        }
    )
}

/**
 * All three arguments are declared as nullable strings so that a null default is accepted. The
 * non-null requirement is enforced only by the !! in the destination.
 */
private fun setNavigationArguments(
    defaultAlbumId: String?,
    defaultOwnerId: String?,
    defaultSelectedPictureUrlToken: String?
): List<NamedNavArgument> {
    return listOf(
        navArgument(ALBUM_ID_KEY) {
            type = NavType.StringType
            defaultValue = defaultAlbumId
            nullable = true
        },
        navArgument(PICTURE_URL_TOKEN_KEY) {
            type = NavType.StringType
            defaultValue = defaultSelectedPictureUrlToken
            nullable = true
        },
        navArgument(PICTURE_OWNER_ID_KEY) {
            type = NavType.StringType
            defaultValue = defaultOwnerId
            nullable = true
        }
    )
}
