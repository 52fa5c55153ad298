/*
 * Shows a centred loop icon that spins endlessly as a pagination loading indicator. A remembered
 * rotation Animatable is driven by a LaunchedEffect that starts once each time the item enters
 * composition, and the icon reads the current angle on every frame.
 */
package com.evberio.android.app.core.ui.components.compose.views

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.LinearEasing
import androidx.compose.animation.core.RepeatMode
import androidx.compose.animation.core.infiniteRepeatable
import androidx.compose.animation.core.tween
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.rotate
import androidx.compose.ui.res.painterResource
import com.evberio.android.app.R
import app.radar.compose.ThemeColors

@Composable
fun LoadingPaginationItem(modifier: Modifier = Modifier) {
    // Remembering the Animatable keeps the angle across recompositions, so the spin isn't reset to
    // 0 degrees each frame.
    val rotation = remember { Animatable(0f) }

    // Spins the icon endlessly; the effect's scope ends the spin when this leaves composition.
    LaunchedEffect(Unit) {
        // Linear and restarting: one full turn per 1000 ms, from 0 to 360.
        rotation.animateTo(
            targetValue = 360f,
            animationSpec = infiniteRepeatable(
                animation = tween(1000, easing = LinearEasing),
                repeatMode = RepeatMode.Restart
            )
        )
    }

    // The Row centres the icon on both axes inside whatever bounds the caller's modifier gives.
    Row(
        modifier = modifier,
        horizontalArrangement = Arrangement.Center,
        verticalAlignment = Alignment.CenterVertically
    ) {
        // Reading rotation.value here recomposes the icon on each animation frame, applying the
        // new angle.
        Icon(
            painter = painterResource(id = R.drawable.ic_loop),
            contentDescription = "Loading",
            modifier = Modifier.rotate(rotation.value),
            tint = ThemeColors.colorAzure
        )
    }
}
