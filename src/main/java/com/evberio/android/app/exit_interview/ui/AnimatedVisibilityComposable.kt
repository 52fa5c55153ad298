/*
 * Renders a centered bold text line from a string resource in the mist theme color, padded 12dp at
 * the sides and 16dp on top but not at the bottom.
 */
package com.evberio.android.app.exit_interview.ui

import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import app.radar.compose.ThemeColors
import app.radar.compose.bodyBoldTextStyle as bodyBoldStyle

/**
 * ComposableSingletons.animatedVisibilityLambda calls this and does not use its
 * AnimatedVisibilityScope receiver.
 */
object AnimatedVisibilityComposable {
    @Composable
    fun content() {
        Text(
            text = stringResource(2132017732),
            modifier = Modifier.padding(start = 12.dp, top = 16.dp, end = 12.dp),
            color = ThemeColors.colorMist,
            textAlign = TextAlign.Center,
            style = bodyBoldStyle
        )
    }
}
