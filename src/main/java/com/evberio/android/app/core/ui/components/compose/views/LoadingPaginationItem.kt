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
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.rotate
import androidx.compose.ui.res.painterResource
import com.evberio.android.app.R
import app.radar.compose.ThemeColors
import kotlinx.coroutines.launch

@Composable
fun LoadingPaginationItem(modifier: Modifier = Modifier) {
    // Holds the latest angle; it is rewritten on every frame.
    val currentRotation = remember { mutableFloatStateOf(0f) }
    val rotation = remember { Animatable(currentRotation.floatValue) }
    val coroutineScope = rememberCoroutineScope()

    // Spins the icon endlessly, tracking the current angle as it goes
    LaunchedEffect(Unit) {
        // This launches in the composition scope, not the effect's, so a key change does not
        // cancel the spin; a new animateTo on the same Animatable cancels the running one instead.
        coroutineScope.launch {
            // Linear and restarting: one full turn per 1000 ms, from the current angle to that
            // angle plus 360.
            rotation.animateTo(
                targetValue = currentRotation.floatValue + 360f,
                animationSpec = infiniteRepeatable(
                    animation = tween(1000, easing = LinearEasing),
                    repeatMode = RepeatMode.Restart
                ),
                block = { currentRotation.floatValue = value }
            )
        }
    }

    Row(
        modifier = modifier,
        horizontalArrangement = Arrangement.Center,
        verticalAlignment = Alignment.CenterVertically
    ) {
        // Reading rotation.value here recomposes the icon on every animation frame.
        Icon(
            painter = painterResource(id = R.drawable.ic_loop),
            contentDescription = "Loading",
            modifier = Modifier.rotate(rotation.value),
            tint = ThemeColors.colorAzure
        )
    }
}
