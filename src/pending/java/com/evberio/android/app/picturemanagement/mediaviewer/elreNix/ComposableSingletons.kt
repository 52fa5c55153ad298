/*
 * Keeps two composable lambdas: a themed title text and a tinted back icon. Each is built from a
 * resource ID and the app's color and text style helpers.
 */
package com.evberio.android.app.picturemanagement.mediaviewer.elreNix

import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import com.evberio.android.app.compose.AppColors
import com.evberio.android.app.compose.AppTextStyles

/**
 * Because this is an object, each lambda is created once, and every caller gets the same instance.
 */
internal object ComposableSingletons {
    // Title text of the picture likes screen
    val titleText: @Composable () -> Unit = {
        Text(
            stringResource(2132017886),
            color = AppColors.getTitleColor(),
            style = AppTextStyles.getTitleTextStyle(MaterialTheme.typography)
        )
    }

    // Back navigation icon of the picture likes screen
    val backIcon: @Composable () -> Unit = {
        Icon(
            painterResource(2131231034),
            "back button",
            tint = AppColors.getIconColor()
        )
    }
}
