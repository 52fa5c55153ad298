/*
 * Keeps one reusable composable that draws the back arrow in the theme's icon tint.
 */
package com.evberio.android.app.moreMenu.ui.settings.preferences

import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.painterResource
import com.evberio.android.app.R
import com.evberio.android.app.compose.AppColors

object ComposableSingletonsFavouriteStatsScreen {
    @JvmField
    val backIconLambda: @Composable () -> Unit = {
        Icon(
            painterResource(R.drawable.ic_arrow_back_white_24px), "Back icon",
            tint = AppColors.iconTint()
        )
    }
}
