/*
 * Renders an azure, clickable text label for a toolbar's action area, wrapped in a Box that adds
 * 16dp of end padding.
 */
package com.evberio.android.app.core.ui.components.compose.views

import androidx.annotation.StringRes
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import app.radar.compose.ThemeColors
import app.radar.compose.bodyTextStyle

@Composable
fun DsToolbarSecondaryTitle(
    @StringRes id: Int,
    onClick: () -> Unit = {}
) {
    // The padding is on the Box outside the Text, so the 16dp gap is not part of the tappable
    // area.
    Box(modifier = Modifier.padding(end = 16.dp)) {
        Text(
            text = stringResource(id),
            modifier = Modifier.clickable {
                onClick()
            },
            color = ThemeColors.colorAzure,
            style = bodyTextStyle
        )
    }
}
