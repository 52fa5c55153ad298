/*
 * Renders one tappable row, 48 dp tall and full width, that shows a string resource at its start
 * edge. It fits the action lists passed to the bottom sheet.
 */
package com.evberio.android.app.cruise.core.ui.components

import androidx.compose.material3.MaterialTheme
import androidx.annotation.StringRes
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import app.radar.compose.ThemeColors
import app.radar.compose.bodyStyle

@Composable
fun CruiseSecondaryActionItem(
    modifier: Modifier = Modifier,
    @StringRes textRes: Int,
    onClick: () -> Unit
) {
    // clickable comes after height and fillMaxWidth, so the whole 48 dp row is the touch target,
    // not just the text.
    Box(
        modifier = modifier
            .height(48.dp)
            .fillMaxWidth()
            .clickable(onClick=onClick),
        contentAlignment = Alignment.CenterStart
    ) {
        // CenterStart centers the text vertically, and the 16 dp start padding insets it from the
        // left edge.
        Text(
            text = stringResource(id = textRes),
            modifier = Modifier.padding(start = 16.dp),
            color = ThemeColors.colorSilver,
            style = MaterialTheme.typography.bodyStyle,
        )
    }
}
