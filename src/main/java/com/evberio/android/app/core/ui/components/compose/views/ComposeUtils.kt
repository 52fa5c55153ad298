/*
 * Compose helpers: a modifier that draws borders on chosen edges, a pixel-to-dp conversion, and a
 * search up a context's wrapper chain for its AppCompatActivity. The helpers that depend on
 * density read LocalDensity, so they must run inside composition.
 */
package com.evberio.android.app.core.ui.components.compose.views

import android.content.Context
import android.content.ContextWrapper
import androidx.appcompat.app.AppCompatActivity
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.composed
import androidx.compose.ui.draw.drawBehind
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

/**
 * Modifier that draws a custom border that is specific to a particular edge of
 * the component.
 */
fun Modifier.drawBorder(
    start: Dp = 0.dp,
    top: Dp = 0.dp,
    end: Dp = 0.dp,
    bottom: Dp = 0.dp,
    color: Color
) = this.composed {
    // Density is read here because the drawBehind lambda runs outside composition and cannot read
    // composition locals.
    val density = LocalDensity.current
    then(
        Modifier.drawBehind {

            // Edges with zero width are skipped, so the 0.dp defaults draw nothing on those sides.
            if (start != 0.dp) {
                val startWidth = density.run { start.toPx() }
                drawLine(color, Offset(0f, 0f), Offset(0f, size.height), startWidth)
            }
            if (top != 0.dp) {
                val topWidth = density.run { top.toPx() }
                drawLine(color, Offset(0f, 0f), Offset(x = size.width, 0f), topWidth)
            }
            if (end != 0.dp) {
                val endWidth = density.run { end.toPx() }
                // Shifts the stroke inward by half its width so it ends at the right edge: with a
                // 100px width and a 4px stroke, x is 98 and the line spans 96 to 100.
                val x = size.width - endWidth / 2
                drawLine(color, Offset(x, 0f), Offset(x = x, size.height), endWidth)
            }
            if (bottom != 0.dp) {
                val bottomWidth = density.run { bottom.toPx() }
                val x = size.height - bottomWidth
                drawLine(color, Offset(0f, x), Offset(x = size.width, x), bottomWidth)
            }
        }
    )
}

@Composable
fun Int.pxToDp(): Dp = with(LocalDensity.current) { this@pxToDp.toDp() }

/**
 * Unwraps baseContext recursively and returns null when the chain ends without reaching an
 * AppCompatActivity.
 */
fun Context.findActivity(): AppCompatActivity? {
    return when (this) {
        is AppCompatActivity -> this
        is ContextWrapper -> baseContext.findActivity()
        else -> null
    }
}
