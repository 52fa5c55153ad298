/*
 * Draws a full-width, 40dp-tall button whose gradient background and label colour depend on
 * enabled. While isLoading is true, a spinning white icon replaces the title. The spin comes from
 * an Animatable driven by a LaunchedEffect keyed on isLoading, and the effect writes each frame's
 * angle back into currentRotation. When isLoading changes and the effect restarts, the new loop
 * starts from the last angle rather than from zero.
 */
package com.evberio.android.app.core.ui.components.compose.views.buttons

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.LinearEasing
import androidx.compose.animation.core.RepeatMode
import androidx.compose.animation.core.infiniteRepeatable
import androidx.compose.animation.core.tween
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.rotate
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import app.radar.compose.ThemeColors
import app.radar.compose.shadowStyle
import app.radar.compose.subtitleStyle

@Composable
fun DsPrimaryButtonAccent(
    modifier: Modifier = Modifier,
    onClick: () -> Unit = {},
    title: String,
    enabled: Boolean,
    isLoading: Boolean = false,
) {
    var currentRotation by remember { mutableStateOf(0f) }

    // Created once and seeded from currentRotation, which is 0 on first composition.
    val rotation = remember { Animatable(currentRotation) }

    // Spins the loading icon endlessly, one full turn per second
    LaunchedEffect(isLoading) {
        // Cancels and restarts whenever isLoading changes. For example, if the angle stood at 90f,
        // the loop runs from 90 to 450 over 1000ms, then Restart jumps back to 90. That angle
        // looks the same as 450, so the turn appears continuous.
        rotation.animateTo(
            targetValue = currentRotation + 360f,
            animationSpec = infiniteRepeatable(
                animation = tween(1000, easing = LinearEasing),
                repeatMode = RepeatMode.Restart
            )
        ) {
            // Runs on each animation frame and keeps the latest angle, so the next restart of the
            // effect continues from it.
            currentRotation = value
        }
    }

    // The transparent container and zero content padding let the inner Box's gradient fill the
    // whole button shape.
    Button(
        onClick = onClick,
        enabled = enabled,
        shape = MaterialTheme.shapes.extraSmall,
        contentPadding = PaddingValues(0.dp),
        colors = ButtonDefaults.buttonColors(
            containerColor = Color.Transparent
        ),
        modifier = modifier
            .fillMaxWidth()
            .height(40.dp),
        content = {
            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .background(
                        brush = if (enabled) ThemeColors.mistBrush else ThemeColors.ribbonBrush,
                        shape = MaterialTheme.shapes.extraSmall
                    )
                    .padding(16.dp, 8.dp),
                contentAlignment = Alignment.Center,
                content = {
                    if (isLoading) {
                        // Reading rotation.value here makes the icon rotate again on every
                        // animation frame.
                        Icon(
                            // loading indicator drawable
                            painter = painterResource(id = 2131230912),
                            contentDescription = "Loading",
                            tint = Color.White,
                            modifier = Modifier
                                .align(Alignment.Center)
                                .rotate(rotation.value)
                        )
                    } else {
                        // The title uses the subtitle style merged with a shadow, and its colour
                        // dims to the lighter glass colour when the button is disabled.
                        Text(
                            text = title,
                            style = MaterialTheme.typography.subtitleStyle.merge(shadowStyle),
                            color = if (enabled) ThemeColors.colorWhite else ThemeColors.colorGlassLight,
                        )
                    }
                }
            )
        },
    )
}
