/*
 * Draws a circular 56dp floating action button in the app's FAB background colour. It has no icon
 * or label, and it passes taps straight to the caller's callback.
 */
package com.evberio.android.app.cruise.general

import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.FloatingActionButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.evberio.android.app.compose.AppColors

@Composable
fun CruiseSecondaryFloatingActionButton(onClick: () -> Unit) {
    val fabShape = CircleShape
    val backgroundColor = AppColors.fabBackgroundColor()

    // The content lambda is empty, so the button shows only as a plain coloured circle.
    FloatingActionButton(
        onClick = { onClick() },
        modifier = Modifier.size(56.dp),
        shape = fabShape,
        containerColor = backgroundColor,
        content = {},
    )
}
