/*
 * Renders a Material 3 radio button that uses the azure theme color when selected and passes
 * selection state and click handling straight through.
 */
package com.evberio.android.app.compose.views

import androidx.compose.material3.RadioButton
import androidx.compose.material3.RadioButtonDefaults
import androidx.compose.runtime.Composable
import app.radar.compose.ThemeColors

@Composable
fun DsRadioButton(selected: Boolean, onClick: () -> Unit) {
    RadioButton(
        selected = selected,
        onClick = onClick,
        colors = RadioButtonDefaults.colors(
            selectedColor = ThemeColors.colorAzure,
        ),
    )
}
