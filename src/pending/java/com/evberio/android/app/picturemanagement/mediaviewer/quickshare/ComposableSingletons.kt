/*
 * Holds the quick-share picture screen's composable lambdas as single shared instances. One
 * renders nothing, and the other draws the back-arrow icon tinted with AppColors.iconTint.
 */
package com.evberio.android.app.picturemanagement.mediaviewer.quickshare

import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.painterResource
import com.evberio.android.app.R
import com.evberio.android.app.compose.AppColors

object ComposableSingletons {

    object QuicksharePictureScreenKt {

        val emptyContentLambda: @Composable () -> Unit = {}

        val goBackIconLambda: @Composable () -> Unit = {
            Icon(
                painter = painterResource(R.drawable.ic_arrow_back_black),
                contentDescription = "Go Back",
                tint = AppColors.iconTint
            )
        }
    }
}
