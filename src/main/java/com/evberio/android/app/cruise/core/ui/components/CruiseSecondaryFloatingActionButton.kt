/*
 * Draws a round 56 dp floating action button with a steel background and a white three-dots icon,
 * and runs the caller's callback on each tap.
 */
package com.evberio.android.app.cruise.core.ui.components

import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.FloatingActionButton
import androidx.compose.material3.Icon
import androidx.compose.ui.res.painterResource
import com.evberio.android.app.R
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import app.radar.compose.ThemeColors

/**
 * The button keeps no state of its own; "More" is its only accessibility label, and the caller
 * decides what a tap does.
 */
@Composable
fun CruiseSecondaryFloatingActionButton(
    onClick: () -> Unit,
) {
    FloatingActionButton(
        modifier = Modifier.size(56.dp),
        onClick = { onClick() },
        shape = CircleShape,
        containerColor = ThemeColors.colorSteel,
    ) {
        ThreeDotsIcon()
    }
}

/**
 * The three-dots (more) icon of the secondary actions button.
 */
@Composable
private fun ThreeDotsIcon() {
    Icon(
        painter = painterResource(R.drawable.ic_more_menu),
        contentDescription = "More",
        tint = ThemeColors.colorWhite,
    )
}
