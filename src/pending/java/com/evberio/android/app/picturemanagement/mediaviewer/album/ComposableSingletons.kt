/*
 * Keeps composable lambdas on one object so they are shared rather than rebuilt: an empty
 * placeholder, a tinted back icon, and a screen preview. The two vals are fixed once the object
 * initializes, while previewContent is a @JvmField var that can be reassigned.
 */
package com.evberio.android.app.picturemanagement.mediaviewer.album

import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.painterResource
import androidx.lifecycle.viewmodel.compose.viewModel
import com.evberio.android.app.R
import com.evberio.android.app.compose.AppColors
import com.evberio.android.app.picturemanagement.mediaviewer.MediaViewerViewModel

internal object ComposableSingletons {
    /**
     * Draws nothing, for slots that still need some content.
     */
    val placeholderContent: @Composable () -> Unit = {}

    val backIconContent: @Composable () -> Unit = {
        Icon(
            painter = painterResource(R.drawable.ic_back),
            contentDescription = "Go Back",
            tint = AppColors.iconTint()
        )
    }

    // Preview of the screen with empty texts and no-op callbacks
    @JvmField
    var previewContent: @Composable () -> Unit = {
        TheirPictureScreen(
            viewModel<TheirPictureScreenViewModel>(),
            viewModel<MediaViewerViewModel>(),
            "",
            "",
            "",
            "",
            { _, _, _, _ -> },
            { },
            { }
        )
    }
}
