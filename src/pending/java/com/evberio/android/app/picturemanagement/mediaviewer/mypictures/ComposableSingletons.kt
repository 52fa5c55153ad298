/*
 * Keeps composable lambdas as single shared values for the my pictures screen: a blank slot filler
 * and a top-bar back icon with the shared chevron drawable and tint.
 */
package com.evberio.android.app.picturemanagement.mediaviewer.mypictures

import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.painterResource
import com.evberio.android.app.R
import com.evberio.android.app.compose.AppColors

internal object ComposableSingletons {
    val emptyContent: @Composable () -> Unit = {
    }

    val backIcon: @Composable () -> Unit = {
        Icon(
            painter = painterResource(R.drawable.icon_chevron_left_top_bar_white),
            contentDescription = "Go Back",
            tint = AppColors.topBarIconColor
        )
    }
}
