/*
 * Holds one composable lambda that draws the three-dots icon, tinted with the app's icon colour,
 * for use as button content.
 */
package com.evberio.android.app.cruise.general

import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.painterResource
import com.evberio.android.app.R
import com.evberio.android.app.compose.AppColors

@Suppress("ktlint")
object CruiseSecondaryFloatingActionButtonKt {
    val lambda1: @Composable () -> Unit = {
        Icon(
            painter = painterResource(R.drawable.ic_more_dots),
            contentDescription = "three dots",
            tint = AppColors.iconTint,
        )
    }
}
