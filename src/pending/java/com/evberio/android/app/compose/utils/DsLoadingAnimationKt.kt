/*
 * Adds a Modifier that turns a composable into a fixed-size loading placeholder whose fill pulses
 * between two theme colors. The mode picks both the shape and the exact size. composed gives each
 * use site its own remembered Animatable, and a LaunchedEffect drives that Animatable for as long
 * as the placeholder stays in composition.
 */
package com.evberio.android.app.compose.utils

import androidx.compose.animation.Animatable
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
import theme.loadingBaseColor
import theme.loadingHighlightColor

fun Modifier.dsLoadingAnimation(mode: DsAnimationMode) = composed {
    // remember keeps one Animatable across recompositions, starting at the base color.
    val animatedColor = remember { Animatable(loadingBaseColor) }
    // LIKE_ICON is the only circular mode; every other mode gets 4dp rounded corners.
    val shape = when(mode) {
        DsAnimationMode.LIKE_ICON -> CircleShape
        else -> RoundedCornerShape(4.dp)
    }

    // The when has no else, so it must cover every DsAnimationMode. For example, LIKE_NUMBER
    // yields 64dp by 16dp.
    val (width, height) = when(mode) {
        DsAnimationMode.LIKE_ICON -> 36.dp to 36.dp
        DsAnimationMode.PICTURE_DESCRIPTION -> 212.dp to 16.dp
        DsAnimationMode.LIKE_NUMBER -> 64.dp to 16.dp
        DsAnimationMode.CRUISE_LIKES_USER_AVATAR -> 80.dp to 80.dp
        DsAnimationMode.CRUISE_LIKES_USER_NAME -> 98.dp to 16.dp
        DsAnimationMode.CRUISE_LIKES_PICS -> 128.dp to 40.dp
    }

    // The key never changes, so the effect starts once. Its infinite animateTo keeps running until
    // the placeholder leaves composition.
    LaunchedEffect(animatedColor) {
        // pulse endlessly between the base color and the translucent highlight
        animatedColor.animateTo(
            loadingHighlightColor.copy(alpha = .4f),
            animationSpec = infiniteRepeatable(
                animation = tween(durationMillis = 900),
                repeatMode = RepeatMode.Reverse
            )
        )
    }

    // Equal min and max bounds request exactly width by height, for example 212dp by 16dp for
    // PICTURE_DESCRIPTION.
    this
        .background(animatedColor.value, shape)
        .sizeIn(
            minWidth = width,
            minHeight = height,
            maxWidth = width,
            maxHeight = height,
        )
}
