/*
 * Draws a full-width, 40dp-high button that shows its title, or a spinning icon while loading. The
 * Button handles clicks and enabled state, and an inner Box paints a brush that depends on
 * enabled. A coroutine keyed on loading drives an Animatable angle, and the icon reads it as its
 * rotation.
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
import com.evberio.android.app.compose.disabledButtonBrush
import com.evberio.android.app.compose.disabledButtonTextColor
import com.evberio.android.app.compose.enabledButtonBrush
import com.evberio.android.app.compose.enabledButtonTextColor
import com.evberio.android.app.compose.primaryButtonLabelStyle

/**
 * enabled picks the brush and text color and is passed to Button, which decides whether onClick
 * fires; title is shown only when loading is false.
 */
@Composable
fun DsPrimaryButton(
    modifier: Modifier = Modifier,
    onClick: () -> Unit = {},
    title: String,
    enabled: Boolean = true,
    loading: Boolean = false
) {
    // Keeps the last angle across recompositions so a relaunched spin starts from it instead of 0.
    var currentRotation by remember { mutableStateOf(0f) }
    // Created once with the starting angle; later changes to currentRotation do not reset it.
    val rotation = remember { Animatable(currentRotation) }
    // Spins endlessly; every frame is mirrored into currentRotation
    LaunchedEffect(loading) {
        // Toggling loading cancels this call and launches a new one whose target is fixed at
        // launch, e.g. an angle of 137 gives a target of 497, giving one full turn per 1000 ms
        // pass.
        rotation.animateTo(
            targetValue = currentRotation + 360f,
            animationSpec = infiniteRepeatable(
                tween(durationMillis = 1000, easing = LinearEasing),
                repeatMode = RepeatMode.Restart
            )
        ) {
            currentRotation = value
        }
    }
    // A transparent container and zero content padding let the inner Box cover the whole button,
    // so its brush is the visible background.
    Button(
        onClick = onClick,
        shape = MaterialTheme.shapes.small,
        colors = ButtonDefaults.buttonColors(
            containerColor = Color.Transparent
        ),
        contentPadding = PaddingValues(horizontal = 0.dp, vertical = 0.dp),
        enabled = enabled,
        modifier = modifier
            .fillMaxWidth()
            .height(40.dp)
    ) {
        // The small shape matches the button's shape, so the brush's corners line up with the
        // clickable area.
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .background(
                    brush =
                    (if (enabled) enabledButtonBrush else disabledButtonBrush),
                    shape = MaterialTheme.shapes.small
                )
                .padding(
                    horizontal = 16.dp,
                    vertical = 8.dp
                ),
            contentAlignment = Alignment.Center
        ) {
            if (loading) {
                // Reading rotation.value here redraws the icon at each new angle.
                Icon(
                    painter = painterResource(id = R.drawable.loading),
                    contentDescription = "Loading",
                    modifier = Modifier
                        .align(
                            alignment = Alignment.Center
                        )
                        .rotate(rotation.value),
                    tint = Color.White
                )
            } else {
                // With merge, style values set in primaryButtonLabelStyle override those of
                // buttonLabel.
                Text(
                    text = title,
                    style = MaterialTheme.typography.buttonLabel
                        .merge(primaryButtonLabelStyle),
                    color = if (enabled) enabledButtonTextColor else disabledButtonTextColor
                )
            }
        }
    }
}
