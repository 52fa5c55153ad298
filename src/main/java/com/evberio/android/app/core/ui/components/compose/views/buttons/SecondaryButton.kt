/*
 * Draws a full-width, 40 dp high outlined button with a transparent fill and a 2 dp border,
 * showing either the title or a spinning progress icon. The spinner angle lives in an Animatable
 * driven by a coroutine that restarts whenever loading changes. A separate state value records the
 * last angle so each restart carries on from where the spin stopped. Colours depend only on
 * enabled, using the azure theme colour when enabled and glass tones when disabled.
 */
package com.evberio.android.app.core.ui.components.compose.views.buttons

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.LinearEasing
import androidx.compose.animation.core.RepeatMode
import androidx.compose.animation.core.infiniteRepeatable
import androidx.compose.animation.core.tween
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.rotate
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import com.evberio.android.app.R
import app.radar.compose.ThemeColors
import app.radar.compose.subtitleStyle

@Composable
fun DsSecondaryButton(
    modifier: Modifier = Modifier,
    onClick: () -> Unit = {},
    title: String,
    enabled: Boolean = true,
    loading: Boolean = false
) {
    // Holds the most recent angle reported by the animation, so a new effect run starts its spin
    // from the current angle rather than from zero.
    var currentRotation by remember { mutableStateOf(0f) }

    // Created once and kept across recompositions; currentRotation is read only on the first
    // composition, when it is still 0f.
    val rotation = remember { Animatable(currentRotation) }

    // Keyed on loading, so each change cancels the running spin and launches a new one. The effect
    // runs whether loading is true or false.
    LaunchedEffect(loading) {
        // Each pass is 1000 ms, linear, from the current value to currentRotation + 360, and
        // Restart snaps back to that start each cycle. For example, if it is cancelled at 90°, the
        // next run spins 90°→450°. The trailing block copies every frame's value into
        // currentRotation.
        rotation.animateTo(
            targetValue = currentRotation + 360f,
            animationSpec = infiniteRepeatable(
                animation = tween(
                    durationMillis = 1000,
                    easing = LinearEasing
                ),
                repeatMode = RepeatMode.Restart
            )
        ) { currentRotation = value }
    }

    // The caller's modifier is applied first, then full width and the fixed height. Loading does
    // not disable the button, so onClick still fires while enabled is true.
    TextButton(
        onClick = onClick,
        modifier = modifier
            .fillMaxWidth()
            .height(40.dp),
        enabled = enabled,
        shape = MaterialTheme.shapes.small,
        colors = ButtonDefaults.buttonColors(
            //TODO make this transparent not depending on main theme
            containerColor = androidx.compose.ui.graphics.Color.Transparent,
        ),
        border = BorderStroke(
            width = 2.dp,
            color = if (enabled) ThemeColors.colorAzure
            else ThemeColors.colorGlassMedium,
        ),
    ) {
        // While loading, the icon fully replaces the title. Reading rotation.value here recomposes
        // the icon on each animation frame.
        if (loading) {
            Icon(
                painter = painterResource(id = R.drawable.ic_progress_indicator_24),
                contentDescription = "Loading",
                modifier = Modifier.align(Alignment.CenterVertically).rotate(rotation.value),
                tint = ThemeColors.colorAzure,
            )
        } else {
            // The disabled text uses the light glass colour, while the disabled border uses the
            // medium one.
            Text(
                text = title,
                color = if (enabled) ThemeColors.colorAzure
                else ThemeColors.colorGlassLight,
                style = MaterialTheme.typography.subtitleStyle
            )
        }
    }
}
