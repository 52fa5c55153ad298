/*
 * Draws a full-width, 40 dp primary button that shows either its title or a spinning loader icon.
 * One composable holds two pieces of remembered state: the last drawn angle and an Animatable that
 * drives it. A LaunchedEffect keyed on loading runs the rotation and writes each frame back into
 * the saved angle, so a restart continues from where the previous spin stopped. The button's own
 * container colour and padding are cleared, so a padded Box paints the enabled or disabled brush
 * over the whole shape.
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
import com.evberio.android.app.R
import com.evberio.android.app.compose.buttonLabel
import com.evberio.android.app.compose.primaryButtonLabelStyle as buttonLabelStyle
import com.evberio.android.app.compose.disabledButtonBrush as disabledButtonBackground
import com.evberio.android.app.compose.disabledButtonTextColor as disabledButtonContent
import com.evberio.android.app.compose.enabledButtonBrush as enabledButtonBackground
import com.evberio.android.app.compose.enabledButtonTextColor as enabledButtonContent

@Composable
fun DsPrimaryButtonPlus(
    modifier: Modifier = Modifier,
    onClick: () -> Unit = {},
    title: String,
    enabled: Boolean = true,
    loading: Boolean = false
) {
    // Holds the last rendered angle so that it survives a cancelled animation.
    var currentRotation by remember { mutableStateOf(0f) }
    // Created once per composition and seeded with the saved angle, so it is not reset on
    // recomposition.
    val rotation = remember { Animatable(currentRotation) }

    // Spins the loader endlessly, one full turn per second, starting from the last angle
    LaunchedEffect(loading) {
        // On restart the target is the saved angle plus 360. For example, if the spin stopped at
        // 90°, it now cycles from 90 to 450 and RepeatMode.Restart jumps back to 90 each second.
        rotation.animateTo(
            currentRotation + 360f,
            infiniteRepeatable(tween(1000, easing = LinearEasing), RepeatMode.Restart)
        ) {
            // Runs on every animation frame and keeps the saved angle in step with the Animatable.
            currentRotation = value
        }
    }

    // With containerColor set to Unspecified and empty content padding, the Box's brush background
    // fills the button's shape edge to edge.
    Button(
        modifier = modifier
            .fillMaxWidth()
            .height(40.dp),
        onClick = onClick,
        enabled = enabled,
        shape = MaterialTheme.shapes.medium,
        colors = ButtonDefaults.buttonColors(
            containerColor = Color.Unspecified
        ),
        contentPadding = PaddingValues(),
        content = {
            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .background(
                        brush = if (enabled) enabledButtonBackground else disabledButtonBackground,
                        shape = MaterialTheme.shapes.medium
                    )
                    .padding(
                        horizontal = 16.dp,
                        vertical = 8.dp
                    ),
                contentAlignment = Alignment.Center
            ) {
                // Loading only changes what is drawn, since onClick and enabled are still passed
                // to the Button.
                if (loading) {
                    // A tint of Unspecified keeps the drawable's own colours, while the rotate
                    // modifier reads the animated angle on every frame.
                    Icon(
                        painter = painterResource(id = R.drawable.icon_loader),
                        contentDescription = "Loading",
                        modifier = Modifier
                            .align(Alignment.Center)
                            .rotate(rotation.value),
                        tint = Color.Unspecified
                    )
                } else
                    Text(
                        text = title,
                        color = if (enabled) enabledButtonContent else disabledButtonContent,
                        style = MaterialTheme.typography.buttonLabel.merge(buttonLabelStyle)
                    )
            }
        }
    )
}
