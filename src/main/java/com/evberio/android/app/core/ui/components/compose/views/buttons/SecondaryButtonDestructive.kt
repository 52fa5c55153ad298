/*
 * Renders a destructive-styled variant of the outlined secondary button: full width, 40 dp tall,
 * transparent, with a 2 dp border that is white when enabled and medium glass when disabled. The
 * content is the title, or a spinning progress drawable while loading. The spin comes from an
 * Animatable whose coroutine is relaunched on every change of loading. A companion state value
 * tracks the latest angle so each relaunch resumes from it.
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
fun DsSecondaryButtonDestructive(
    modifier: Modifier = Modifier,
    onClick: () -> Unit = {},
    title: String,
    enabled: Boolean = true,
    loading: Boolean = false
) {
    // Updated every frame by the animation block below, so a restarted spin begins at the angle
    // last drawn instead of jumping to 0°.
    var currentRotation by remember { mutableStateOf(0f) }

    // Remembered once per composition; its starting value is taken from currentRotation only on
    // the first composition, which is 0f.
    val rotation = remember { Animatable(currentRotation) }

    // Relaunches on every flip of loading, true or false, cancelling the previous animateTo
    // coroutine first.
    LaunchedEffect(loading) {
        // Animates linearly to currentRotation + 360 over 1000 ms, repeating forever and
        // restarting from the same start each cycle. For example, if the previous run stopped at
        // 200°, this one loops 200°→560°.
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

    // Full width and a 40 dp height are appended after the caller's modifier. Enabled controls
    // both clickability and the border colour, while loading affects neither.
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
            color = if (enabled) ThemeColors.colorWhite
            else ThemeColors.colorGlassMedium,
        ),
    ) {
        // Reading rotation.value in the modifier makes this icon recompose on each frame while the
        // animation runs.
        if (loading) {
            // A tint of Color.Unspecified leaves the drawable in its own colours instead of
            // recolouring it.
            Icon(
                painter = painterResource(id = R.drawable.ic_progress_indicator_24),
                contentDescription = "Loading",
                modifier = Modifier.align(Alignment.CenterVertically).rotate(rotation.value),
                tint = androidx.compose.ui.graphics.Color.Unspecified,
            )
        } else {
            // Enabled text is white to match the border; when disabled it uses light glass, one
            // step lighter than the border.
            Text(
                text = title,
                color = if (enabled) ThemeColors.colorWhite
                else ThemeColors.colorGlassLight,
                style = MaterialTheme.typography.subtitleStyle
            )
        }
    }
}
