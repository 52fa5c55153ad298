/*
 * Draws a 40 dp tall text button clipped to the theme's small shape, holding one title in the body
 * typography. The enabled flag, true by default, both blocks clicks and switches the label between
 * azure and slate.
 */
package com.evberio.android.app.core.ui.components.compose.views.buttons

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
fun DsTertiaryButton(
    modifier: Modifier = Modifier,
    onClick: () -> Unit = {},
    title: String,
    enabled : Boolean = true
) {
    // The label sets its own color, so that color is shown in place of the content color the
    // button would otherwise give its disabled state.
    TextButton(
        modifier = modifier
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
                color = if (enabled) ThemeColors.colorAzure else ThemeColors.colorSlate
            )
        }
    )
}
