/*
 * Shows a media viewer caption as trimmed white body text with a shadow, and draws nothing when
 * the caption is null. One overload reads a State, the other takes a plain string.
 */
package com.evberio.android.app.media_viewer.ui

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.ui.Modifier
import app.radar.compose.ThemeColors
import app.radar.compose.bodyTextStyle
import app.radar.compose.shadowStyle

@Composable
internal fun MediaViewerCaption(
    modifier: Modifier,
    caption: State<String?>
) {
    // Reading caption.value during composition ties recomposition to changes of that State.
    caption.value?.let { text ->
        Text(
            text = text.trim(),
            modifier = modifier,
            color = ThemeColors.colorWhite,
            style = bodyTextStyle.merge(shadowStyle)
        )
    }
}

@Composable
fun MediaViewerCaption(
    modifier: Modifier,
    caption: String?
) {
    caption?.let { text ->
        Text(
            text = text.trim(),
            modifier = modifier,
            color = ThemeColors.colorWhite,
            style = bodyTextStyle.merge(shadowStyle)
        )
    }
}
