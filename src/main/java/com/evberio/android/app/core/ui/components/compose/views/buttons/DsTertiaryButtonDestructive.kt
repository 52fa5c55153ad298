/*
 * Draws a full-width, 40 dp tall text button clipped to the theme's small shape, with a title in
 * the body typography. Callers must pass the enabled flag, which blocks clicks and switches the
 * label between cloud and slate.
 */
package com.evberio.android.app.core.ui.components.compose.views.buttons

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import app.radar.compose.ThemeColors
import app.radar.compose.bodyStyle

@Composable
fun DsTertiaryButtonDestructive(
    modifier: Modifier = Modifier,
    onClick: () -> Unit = {},
    title: String,
    enabled: Boolean
) {
    // fillMaxWidth comes after the caller's modifier, so a width the caller set earlier in the
    // chain still wins. The 32 dp label sits inside the 40 dp button.
    TextButton(
        modifier = modifier
            .fillMaxWidth()
            .height(40.dp),
        shape = MaterialTheme.shapes.small,
        onClick = onClick ,
        colors = ButtonDefaults.textButtonColors(
            containerColor =  Color.Unspecified
        ),
        enabled = enabled,
        content = {
            Text(
                modifier = Modifier.height(32.dp),
                text = title,
                style = MaterialTheme.typography.bodyStyle,
                color = if (enabled) ThemeColors.colorCloud else ThemeColors.colorSlate

            )
        }
    )
}
