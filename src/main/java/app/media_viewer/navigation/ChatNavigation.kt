/*
 * Builds the navigation graph of the chat picture viewer, with the chat picture screen as start
 * destination and the fullscreen image route it opens. ChatNavHost creates the NavHost on the
 * given controller, and addChatDestinations registers both routes, giving each the back callback
 * and the view model factory.
 */
package app.media_viewer.navigation

import app.messages.chat.chatPictureScreen
import androidx.compose.runtime.Composable
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.NavGraphBuilder
import androidx.navigation.NavHostController
import androidx.navigation.compose.NavHost
import com.evberio.android.app.media_viewer.data.model.MediaViewerData
import com.evberio.android.app.media_viewer.fullscreen.addFullImageViewRoute
import com.evberio.android.app.media_viewer.fullscreen.createFullImageNavigator

/**
 * Both routes receive the caller's onBackPressed as their back handler.
 */
@Composable
fun ChatNavHost(
    navController: NavHostController,
    data: MediaViewerData.ChatScreenData,
    viewModelFactory: ViewModelProvider.Factory,
    onBackPressed: () -> Unit
) {
    // This literal must match the route that addChatPictureRoute registers.
    NavHost(
        navController = navController,
        startDestination = "chatPictureScreenRoute",
        builder = {
            addChatDestinations(
                data = data,
                viewModelFactory = viewModelFactory,
                onBackPressed = onBackPressed,
                navController = navController
            )
        }
    )
}

/**
 * navController is used here only to build the fullscreen navigator handed to the chat picture
 * screen.
 */
private fun NavGraphBuilder.addChatDestinations(
    data: MediaViewerData.ChatScreenData,
    viewModelFactory: ViewModelProvider.Factory,
    onBackPressed: () -> Unit,
    navController: NavHostController
) {
    // data reaches only this start screen, and the fullscreen route gets no chat data from this
    // graph.
    chatPictureScreen(
        data = data,
        viewModelFactory = viewModelFactory,
        onBackBtnClicked = onBackPressed,
        onPictureClicked = createFullImageNavigator(navController)
    )
    // The fullscreen route is registered because the chat picture screen's
    // onPictureClicked navigates to it. Without it, that navigation throws
    // IllegalArgumentException.
    addFullImageViewRoute(this, onBackPressed, viewModelFactory, isReportable = true)
}
