/*
 * Keeps composable lambdas as single shared values, giving the chat picture screen reusable
 * top-bar and slot content plus a preview wired to default view models.
 */
package com.evberio.android.app.picturemanagement.mediaviewer.chatpicture

import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.painterResource
import androidx.lifecycle.viewmodel.compose.viewModel
import com.evberio.android.app.R
import com.evberio.android.app.compose.AppColors
import com.evberio.android.app.picturemanagement.mediaviewer.MediaViewerViewModel

internal object ComposableSingletons {
    /**
     * Renders nothing, so it can fill a composable slot that must be supplied but should stay
     * blank.
     */
    val emptyContent: @Composable () -> Unit = {
    }

    val backIcon: @Composable () -> Unit = {
        Icon(
            painter = painterResource(R.drawable.icon_chevron_left_top_bar_white),
            contentDescription = "Go Back",
            tint = AppColors.topBarIconColor
        )
    }

    // Screen with placeholder data and default view models
    val screenPreview: @Composable () -> Unit = {
        ChatPictureScreen(
            "EMPTY",
            viewModel<ChatPictureScreenViewModel>(),
            viewModel<MediaViewerViewModel>(),
            {}
        )
    }
}
