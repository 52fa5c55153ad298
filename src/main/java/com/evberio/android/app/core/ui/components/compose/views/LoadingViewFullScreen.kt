/*
 * Shows a centered spinner icon over the full screen that turns once per second for as long as it
 * stays in composition. One remembered Animatable is driven by a one-time effect, and its current
 * value feeds the icon's rotate modifier on each frame.
 */
package com.evberio.android.app.core.ui.components.compose.views

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.LinearEasing
import androidx.compose.animation.core.RepeatMode
import androidx.compose.animation.core.infiniteRepeatable
import androidx.compose.animation.core.tween
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.rotate
import androidx.compose.ui.res.painterResource
import com.evberio.android.app.R
import app.radar.compose.ThemeColors.colorAzure
import theme.BackgroundColor as colorBackground

/**
 * Passing a modifier replaces the default background, and fillMaxSize is appended to whatever
 * modifier is given.
 */
@Composable
fun LoadingViewFullScreen(modifier: Modifier = Modifier.background(color = colorBackground)) {
    // remember keeps a single Animatable across recompositions, so the effect and the icon share
    // the same value.
    val rotation = remember {
        Animatable(0f)
    }

    // Keyed on Unit, the effect starts once on entering composition. Restart jumps from 360 back
    // to 0, an identical angle, so the rotation looks continuous.
    LaunchedEffect(Unit) {
        val targetValue = 360f // 360° = 1 full turn
        val animationSpec = infiniteRepeatable<Float>(
            animation = tween<Float>(
                durationMillis = 1000,
                easing = LinearEasing
            ),
            repeatMode = RepeatMode.Restart
        )

        // animateTo suspends until the animation ends, and an infinite repeatable never ends. It
        // stops only when the effect's scope is cancelled as this leaves composition.
        rotation.animateTo(targetValue, animationSpec)
    }

    Box(modifier = modifier.fillMaxSize()) {
        Icon(
            painter = painterResource(R.drawable.loading_spinner),
            contentDescription = "Loading",
            modifier = Modifier.align(Alignment.Center).rotate(rotation.value),
            tint = colorAzure
        )
    }
}
