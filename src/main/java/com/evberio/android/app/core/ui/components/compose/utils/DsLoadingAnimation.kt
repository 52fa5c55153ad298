/*
 * Turns a modifier into a fixed-size skeleton placeholder whose colour pulses while content loads.
 * The mode picks the shape, width and height, and the fill colour is held in an Animatable
 * remembered for each use. An effect keyed on that Animatable drives it endlessly, and the
 * background reads its current value on each recomposition.
 */
package com.evberio.android.app.core.ui.components.compose.utils

import androidx.compose.animation.core.RepeatMode
import androidx.compose.animation.core.infiniteRepeatable
import androidx.compose.animation.core.tween
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.sizeIn
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.composed
import androidx.compose.ui.unit.dp
import app.radar.compose.ThemeColors

/**
 * Wrapping in composed lets remember and LaunchedEffect run separately for every element this
 * modifier is applied to.
 */
fun Modifier.dsLoadingAnimation(mode: DsAnimationMode): Modifier = composed {
    val linesColor = remember { androidx.compose.animation.Animatable(ThemeColors.colorGlassMedium) }
    // LIKE_ICON is the only mode drawn as a circle; every other mode gets 4 dp rounded corners.
    val roundCornerSize = when (mode) {
        DsAnimationMode.LIKE_ICON -> CircleShape
        else -> RoundedCornerShape(4.dp)
    }

    // With no else branch, this and the height lookup must list every mode, so a new mode has to
    // be added to both.
    val width = when (mode) {
        DsAnimationMode.LIKE_ICON -> 36.dp
        DsAnimationMode.PICTURE_DESCRIPTION -> 212.dp
        DsAnimationMode.LIKE_NUMBER -> 64.dp
        DsAnimationMode.CRUISE_LIKES_USER_AVATAR -> 80.dp
        DsAnimationMode.CRUISE_LIKES_USER_NAME -> 98.dp
        DsAnimationMode.CRUISE_LIKES_PICS -> 128.dp
    }
    val height = when (mode) {
        DsAnimationMode.LIKE_ICON -> 36.dp
        DsAnimationMode.PICTURE_DESCRIPTION, DsAnimationMode.LIKE_NUMBER -> 16.dp
        DsAnimationMode.CRUISE_LIKES_USER_AVATAR -> 80.dp
        DsAnimationMode.CRUISE_LIKES_USER_NAME -> 16.dp
        DsAnimationMode.CRUISE_LIKES_PICS -> 40.dp
    }

    // Pulses the placeholder colour back and forth endlessly
    LaunchedEffect(linesColor) {
        // An infinite spec means this call never returns on its own, and Reverse runs 900 ms
        // toward the ocean tint and 900 ms back.
        linesColor.animateTo(
            targetValue = ThemeColors.colorOcean.copy(alpha = .4f),
            animationSpec = infiniteRepeatable(
                animation = tween(durationMillis = 900),
                repeatMode = RepeatMode.Reverse
            )
        )
    }

    // Equal min and max bounds pin the size, so PICTURE_DESCRIPTION asks for exactly 212 by 16 dp,
    // within whatever the parent allows.
    background(
        linesColor.value,
        shape = roundCornerSize
    ).sizeIn(
        minHeight = height,
        maxHeight = height,
        minWidth = width,
        maxWidth = width
    )
}
