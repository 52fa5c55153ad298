/*
 * Adds the chat picture screen to a navigation graph under a fixed route, with two string
 * arguments. Their defaults are the message id and the selected picture token from the given data.
 * Each visit gets both view models from the shared factory and passes them, with the argument
 * values, to ChatPictureScreenRoute.
 */
package app.messages.chat

import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.NavGraphBuilder
import androidx.navigation.NavType
import androidx.navigation.compose.composable
import androidx.navigation.navArgument
import com.evberio.android.app.core.data.model.PictureDom
import com.evberio.android.app.media_viewer.data.model.MediaViewerData
import com.evberio.android.app.media_viewer.report_picture.ReportPictureViewModel

fun NavGraphBuilder.chatPictureScreen(
    data: MediaViewerData.ChatScreenData,
    viewModelFactory: ViewModelProvider.Factory,
    onBackBtnClicked: () -> Unit,
    onPictureClicked: (PictureDom) -> Unit
) {
    // The route has no argument placeholders, so navigating to it leaves both arguments at their
    // defaults.
    composable(
        route = "chatPictureScreenRoute",
        arguments = listOf(
            navArgument("messageIdArg") {
                type = NavType.StringType
                defaultValue = data.messageId
                nullable = false
            },
            navArgument("selectedPictureUrlArg") {
                type = NavType.StringType
                defaultValue = data.selectedPictureUrlToken
                nullable = false
            })
    ) {
        // viewModel() scopes each instance to this destination's back stack entry, so it survives
        // recomposition while that entry stays.
        val chatViewModel: ChatViewModel2 = viewModel(factory = viewModelFactory)
        val reportPictureViewModel: ReportPictureViewModel = viewModel(factory = viewModelFactory)

        // The defaults and nullable = false mean both strings are present, so !! throws only if
        // the arguments bundle is missing.
        ChatPictureScreenRoute(
            messageId = it.arguments?.getString("messageIdArg")!!,
            selectedPictureUrlToken = it.arguments?.getString("selectedPictureUrlArg")!!,
            viewModel = chatViewModel,
            reportPictureViewModel = reportPictureViewModel,
            onBackBtnClicked = onBackBtnClicked,
            onPictureClicked = onPictureClicked
        )
    }
}
