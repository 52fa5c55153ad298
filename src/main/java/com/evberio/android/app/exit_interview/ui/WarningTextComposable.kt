/*
 * Renders a string resource in the mist theme color and label style, padded 8dp at the sides and
 * bottom.
 */
package com.evberio.android.app.exit_interview.ui

import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import app.radar.compose.ThemeColors
import app.radar.compose.labelTextStyle as labelStyle

object WarningTextComposable {
    @Composable
    fun content() {
        // No textAlign is set, so Text's default start alignment applies, unlike the centered
        // AnimatedVisibilityComposable text.
        Text(
            text = stringResource(2132017733),
            modifier = Modifier.padding(start = 8.dp, end = 8.dp, bottom = 8.dp),
            color = ThemeColors.colorMist,
            style = labelStyle
        )
    }
}
