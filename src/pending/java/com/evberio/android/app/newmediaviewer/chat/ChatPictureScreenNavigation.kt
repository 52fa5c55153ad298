/*
 * Registers the chat picture screen under one fixed route. Its two string arguments default to
 * values from the given chat screen data, so navigating to the bare route still supplies both. The
 * destination builds its view model from the factory and reads the arguments back.
 */
package com.evberio.android.app.newmediaviewer.chat

import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.NavGraphBuilder
import androidx.navigation.NavType
import androidx.navigation.compose.composable
import androidx.navigation.navArgument

import com.evberio.android.app.content.model.PictureDom
import com.evberio.android.app.newmediaviewer.NewMediaViewerData

fun NavGraphBuilder.chatPictureScreen(
    data: NewMediaViewerData.ChatScreenData,
    viewModelFactory: ViewModelProvider.Factory,
    onBackBtnClicked: () -> Unit,
    onPictureClicked: (PictureDom) -> Unit,

    ) {
    val screenRoute = "chatPictureScreenRoute"
    val messageIdArg = "messageIdArg"
    // The key text differs from the variable name, but the declaration and the lookup both use
    // this variable, so they stay in step.
    val selectedPictureUrlTokenArg = "selectedPictureUrlArg"
    composable(
        route = screenRoute,
        arguments = listOf(
            navArgument(messageIdArg) {
                type = NavType.StringType
                defaultValue = data.messageId
                nullable = false
            },
            navArgument(selectedPictureUrlTokenArg) {
                type = NavType.StringType
                defaultValue = data.selectedPictureUrlToken
                nullable = false
            }
        )
    ) {
        val viewModel = viewModel<ChatPictureViewModel>(
            factory = viewModelFactory
        )
        // The arguments have defaults and are declared non-nullable, so these reads are expected
        // to succeed. The !! throws if the bundle or key is absent.
        val messageId = it.arguments?.getString(messageIdArg)!!
        val selectedPictureUrlToken = it.arguments?.getString(selectedPictureUrlTokenArg)!!
        ChatPictureScreenRoute(
            messageId,
            selectedPictureUrlToken,
            viewModel,
            onBackBtnClicked,
            onPictureClicked
        )
    }
}
