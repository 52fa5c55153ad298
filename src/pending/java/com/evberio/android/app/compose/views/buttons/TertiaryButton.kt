/*
 * Draws a text-only button with a transparent background, Material small shape, and a label colour
 * that depends on enabled. Callers need to pass only title: the click handler defaults to a no-op
 * and the button defaults to enabled.
 */
package com.evberio.android.app.compose.views.buttons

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
fun DsTertiaryButton(
    modifier: Modifier = Modifier,
    onClick: () -> Unit = {},
    title: String,
    enabled: Boolean = true,
) {
    // The 40 dp height is added after the caller's modifier. Padding the caller placed earlier
    // adds to that height, while a later height from the caller is not applied.
    TextButton(
        onClick = onClick,
        modifier = modifier.height(40.dp),
        enabled = enabled,
        shape = MaterialTheme.shapes.small,
        colors = ButtonDefaults.textButtonColors(containerColor = Color.Transparent)
    ) {
        // The label is held at 32 dp inside the 40 dp button. Its colour is chosen here on each
        // recomposition, not taken from the button's disabled colours.
        Text(
            text = title,
            modifier = Modifier.height(32.dp),
            style = AppTypography.buttonLabel(MaterialTheme.typography),
            color = if (enabled) AppColors.tertiaryText else AppColors.disabledText
        )
    }
}
