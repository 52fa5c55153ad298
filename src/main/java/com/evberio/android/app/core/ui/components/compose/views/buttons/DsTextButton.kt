/*
 * Makes plain azure text clickable, with no enabled state or button container. It uses the caption
 * style unless the caller passes another.
 */
package com.evberio.android.app.core.ui.components.compose.views.buttons

import androidx.compose.foundation.clickable
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.TextStyle
import app.radar.compose.ThemeColors
import app.radar.compose.captionTextStyle

@Composable
fun DsTextButton(
    modifier: Modifier = Modifier,
    text: String,
    style : TextStyle = captionTextStyle,
    onClick: () -> Unit = {}
) {
    // Clickable is appended after the caller's modifier, so padding added there shrinks the touch
    // area rather than growing it.
    Text(
        modifier = modifier
            .clickable(
                onClick = {
                    onClick()
                }),
        text = text,
        color = ThemeColors.colorAzure,
        style = style
    )
}
