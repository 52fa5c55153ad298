/*
 * Shows a grey location icon followed by a distance text in a row, or nothing at all when no icon
 * resource is given.
 */
package com.evberio.android.app.cruise.grids

import androidx.annotation.DrawableRes
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.core.util.Pair
import com.evberio.android.app.compose.AppColors
import com.evberio.android.app.compose.AppTypography

@Composable
fun GridLocationItem(@DrawableRes icon: Int?, distance: Pair<Int, String>) {
    // In this case the distance pair is ignored completely.
    if (icon == null) return // Do not show any location-related views.

    Row(horizontalArrangement = Arrangement.Start, verticalAlignment = Alignment.Top) {
        Icon(
            painter = painterResource(id = icon),
            contentDescription = "Location icon",
            tint = Color.Gray
        )
        // distance.first is a string resource id and distance.second its format argument, so that
        // resource must take exactly one string argument.
        Text(
            text = stringResource(distance.first, distance.second),
            color = AppColors.distanceTextColor(),
            style = AppTypography.baseTextStyle().N(AppTypography.styleOverride())
        )
    }
}
