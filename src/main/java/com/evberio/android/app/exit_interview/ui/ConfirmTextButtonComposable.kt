/*
 * Draws one bold text label from a string resource in the azure theme color; ComposableSingletons
 * exposes it as RowScope content.
 */
package com.evberio.android.app.exit_interview.ui

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import app.radar.compose.ThemeColors
import app.radar.compose.bodyBoldTextStyle as bodyBoldStyle

object ConfirmTextButtonComposable {
    @Composable
    fun content() {
        Text(text = stringResource(2132017250), color = ThemeColors.colorAzure, style = bodyBoldStyle)
    }
}
