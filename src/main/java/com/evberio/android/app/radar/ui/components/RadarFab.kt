/*
 * Draws a circular azure floating action button that follows one selection flag. When selected, it
 * shows a 2 dp white ring and the active filter icon. Otherwise it has no border and shows the
 * inactive icon. Taps go straight to the caller's callback.
 */
package com.evberio.android.app.radar.ui.components

import androidx.compose.foundation.border
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.FloatingActionButton
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import com.evberio.android.app.R
import app.radar.compose.ThemeColors

@Composable
fun RadarFab(isSelected: Boolean, onFabClicked: () -> Unit) {
    // When unselected, the plain Modifier adds no border, so the button keeps only its circular
    // shape and colors.
    val modifier = when {
        isSelected -> Modifier.border(
            2.dp,
            ThemeColors.colorWhite,
            CircleShape
        )
        else -> Modifier
    }
    val icon = when {
        isSelected -> R.drawable.ic_filter_fab_active
        else -> R.drawable.ic_filter_fab_inactive
    }

    return FloatingActionButton(
        onClick = onFabClicked,
        modifier = modifier,
        shape = CircleShape,
        containerColor = ThemeColors.colorAzure,
        contentColor = ThemeColors.colorWhite,
    ) {
        // The same content description is used in both states.
        Icon(
            painter = painterResource(icon),
            contentDescription = "Filter icon"
        )
    }
}
