/*
 * Shows a message caption as styled text, trimmed of surrounding whitespace, and draws nothing
 * when the caption is null.
 */
package com.evberio.android.app.mediaviewer.composables

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.ui.Modifier
import com.evberio.android.app.compose.AppColors
import com.evberio.android.app.compose.AppTypography

@Composable
fun MediaViewerCaption(modifier: Modifier, caption: State<String?>) {
    // The value is read during composition, so a new caption recomposes this; null emits no Text
    // at all.
    caption.value?.let {
        Text(
            text = it.trim(),
            modifier = modifier,
            color = AppColors.captionTextColor(),
            style = AppTypography.baseTextStyle().merge(AppTypography.captionTextStyle()),
        )
    }
}
