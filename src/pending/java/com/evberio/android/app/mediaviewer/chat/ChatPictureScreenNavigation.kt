/*
 * Adds a fixed chat picture destination to a navigation graph, with two non-null string arguments.
 * Their default values come from the given ChatScreenData, so navigating to the bare route still
 * supplies the message id and the selected picture URL. The destination creates the view model
 * through the supplied factory, reads both arguments and passes them to ChatPictureScreenRoute
 * along with the two callbacks.
 */
package com.evberio.android.app.mediaviewer.chat

import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.NavGraphBuilder
import androidx.navigation.NavType
import androidx.navigation.compose.composable
import androidx.navigation.navArgument

import com.evberio.android.app.content.model.PictureDom
import com.evberio.android.app.mediaviewer.MediaViewerData

/**
 * Graph builder for chat picture screen.
 */
fun NavGraphBuilder.chatPictureScreen(
    data: MediaViewerData.ChatScreenData,
    viewModelFactory: ViewModelProvider.Factory,
    onBackBtnClicked: () -> Unit,
    onPictureClicked: (PictureDom) -> Unit
) {
    composable(
        route = "chatPictureScreenRoute",
        arguments = listOf(
            navArgument("messageIdArg") {
                type = NavType.StringType
                // The route has no placeholders, so these defaults are the only source of both
                // values.
                defaultValue = data.messageId
                nullable = false
            },
            navArgument("selectedPictureUrlArg") {
                type = NavType.StringType
                defaultValue = data.selectedPictureUrl
                nullable = false
            },
        )
    ) {
        // Inside a navigation destination, viewModel() uses the back stack entry as its store
        // owner, so one instance lasts as long as this entry.
        val viewModel = viewModel<ChatPictureViewModel>(factory = viewModelFactory)
        // This non-null assertion depends on the default value set for the argument above.
        val messageId =
            it.arguments?.getString("messageIdArg")!!
        val selectedPictureUrl =
            it.arguments?.getString("selectedPictureUrlArg")!!

        ChatPictureScreenRoute(
            messageId = messageId,
            selectedPictureUrlToken = selectedPictureUrl,
            viewModel = viewModel,
            onBackBtnClicked = onBackBtnClicked,
            onPictureClicked = onPictureClicked
        )
    }
}
