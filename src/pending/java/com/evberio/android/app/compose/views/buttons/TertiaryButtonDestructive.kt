/*
 * Draws a full-width destructive text button, using the same layout and shape as DsTertiaryButton.
 * It differs in three ways: it always fills the available width, its enabled label uses the
 * destructive text colour, and callers must pass enabled because it has no default.
 */
package com.evberio.android.app.compose.views.buttons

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
import com.evberio.android.app.compose.AppColors
import com.evberio.android.app.compose.AppTypography

@Composable
fun DsTertiaryButtonDestructive(
    modifier: Modifier = Modifier,
    onClick: () -> Unit = {},
    title: String,
    enabled: Boolean,
) {
    // fillMaxWidth and the 40 dp height follow the caller's modifier, so the button takes the full
    // width its parent allows, after any padding the caller gives.
    TextButton(
        onClick = onClick,
        modifier = modifier
            .fillMaxWidth()
            .height(40.dp),
        enabled = enabled,
        shape = MaterialTheme.shapes.small,
        colors = ButtonDefaults.textButtonColors(containerColor = Color.Transparent)
    ) {
        // When disabled, the label uses the same disabledText colour as DsTertiaryButton, so the
        // two buttons look alike. When enabled, the label uses destructiveText.
        Text(
            text = title,
            modifier = Modifier.height(32.dp),
            style = AppTypography.buttonLabel(MaterialTheme.typography),
            color = if (enabled) AppColors.destructiveText else AppColors.disabledText
        )
    }
}
