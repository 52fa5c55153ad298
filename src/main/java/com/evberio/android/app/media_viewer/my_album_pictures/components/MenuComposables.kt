package com.evberio.android.app.media_viewer.my_album_pictures.components

import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import app.radar.compose.ThemeColors
import app.radar.compose.bodyBoldStyle
import com.evberio.android.app.R

/**
 * Holds the composable lambdas of Menu: the more-menu icon and the texts of its two items.
 */
object MenuComposables {
    val moreMenuIcon: @Composable () -> Unit = {
        Icon(painterResource(R.drawable.ic_more_fill_48), "More menu", tint = ThemeColors.colorAzure)
    }

    val menuTitleText: @Composable () -> Unit = {
        Text(stringResource(2132018087), color = ThemeColors.colorWhite, style = MaterialTheme.typography.bodyBoldStyle)
    }

    // Same color and style as menuTitleText, only the string differs.
    val menuSecondaryText: @Composable () -> Unit = {
        Text(stringResource(2132018092), color = ThemeColors.colorWhite, style = MaterialTheme.typography.bodyBoldStyle)
    }
}
