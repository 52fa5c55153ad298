/*
 * Keeps composable lambdas as shared values so callers reuse the same instances: an empty
 * placeholder and a back-arrow icon tinted with the app's icon color.
 */
package com.evberio.android.app.picturemanagement.mediaviewer.mypictures.likedpicture

import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.painterResource
import com.evberio.android.app.compose.AppColors

internal object LikedPictureScreenComposables {
    /**
     * No-op slot content.
     */
    val emptyContent: @Composable () -> Unit = {}

    // Back arrow shown as the navigation icon of the screen
    val backIcon: @Composable () -> Unit = {
        Icon(
            painter = painterResource(2131231034),
            contentDescription = "Go Back",
            tint = AppColors.iconTint()
        )
    }
}
