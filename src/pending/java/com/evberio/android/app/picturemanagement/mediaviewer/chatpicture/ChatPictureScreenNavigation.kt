/*
 * Registers the chat picture destination in a navigation graph. The selected picture token is
 * declared as an optional string argument whose default is read from mediaViewerData when the
 * graph is built. The screen only appears when mediaViewerData has a message; otherwise the
 * destination renders nothing.
 */
package com.evberio.android.app.picturemanagement.mediaviewer.chatpicture

import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.NavGraphBuilder
import androidx.navigation.NavType
import androidx.navigation.compose.composable
import androidx.navigation.navArgument
import com.evberio.android.app.picturemanagement.mediaviewer.MediaViewerData
import com.evberio.android.app.picturemanagement.mediaviewer.MediaViewerViewModel

internal const val chatPictureScreenRoute = "chatPictureScreenRoute"

internal fun NavGraphBuilder.chatPictureScreen(
    mediaViewerData: MediaViewerData,
    viewModelFactory: ViewModelProvider.Factory,
    sharedViewModel: MediaViewerViewModel,
    onBackBtnClicked: () -> Unit
) {
    composable(
        route = chatPictureScreenRoute,
        arguments = listOf(
            navArgument("media_viewer_selected_picture_url_token") {
                type = NavType.StringType
                defaultValue = mediaViewerData.selectedPictureUrlToken
                // nullable lets the token, and so the default taken from mediaViewerData, be null.
                nullable = true
            }
        )
    ) { entry ->
        mediaViewerData.message?.let { message ->
            val viewModel =
                viewModel<ChatPictureScreenViewModel>(factory = viewModelFactory).apply {
                    // viewModel() returns the same back-stack-scoped instance on each
                    // recomposition, so this re-sets the same message each time.
                    setMessage(message)
                }
            // The MediaViewerViewModel instance is passed in from outside, not created per entry,
            // so state held in it is shared with whatever else receives that instance.
            ChatPictureRoute(
                viewModel = viewModel,
                mediaViewerViewModel = sharedViewModel,
                initialPictureUrl = entry.arguments?.getString("media_viewer_selected_picture_url_token"),
                onBackBtnClicked = onBackBtnClicked
            )
        }
    }
}
