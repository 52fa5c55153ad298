/*
 * Compose and Android helpers: a modifier that draws any subset of the four edge borders behind
 * content, a walk up the Context wrapper chain to find the hosting AppCompatActivity, and a
 * pixel-to-dp conversion that uses the current density.
 */
package com.evberio.android.app.compose.views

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
 * Each side is drawn only when its width is nonzero, and all sides share one color. Widths are
 * converted to pixels with the density read inside composed.
 */
fun Modifier.drawBorder(
    startBorderWidth: Dp = 0.dp,
    topBorderWidth: Dp = 0.dp,
    endBorderWidth: Dp = 0.dp,
    bottomBorderWidth: Dp = 0.dp,
    color: Color,
) = composed {
    val density = LocalDensity.current
    Modifier
        .drawBehind {
            // The start and top lines are centered on the edge itself, so half of each stroke
            // falls at negative coordinates.
            if (startBorderWidth != 0.dp) {
                val stroke = with(density) { startBorderWidth.toPx() }
                drawLine(
                    color = color,
                    start = Offset(0f, 0f),
                    end = Offset(0f, size.height),
                    strokeWidth = stroke
                )
            }
            if (topBorderWidth != 0.dp) {
                val stroke = with(density) { topBorderWidth.toPx() }
                drawLine(
                    color = color,
                    start = Offset(0f, 0f),
                    end = Offset(size.width, 0f),
                    strokeWidth = stroke,
                )
            }
            if (endBorderWidth != 0.dp) {
                val stroke = with(density) { endBorderWidth.toPx() }
                // The end line sits half a stroke in from the right edge. With a width of 100px
                // and a stroke of 4px, x is 98 and the stroke covers 96 to 100.
                val x = size.width - stroke / 2
                drawLine(
                    color = color,
                    start = Offset(x, 0f),
                    end = Offset(x, size.height),
                    strokeWidth = stroke
                )
            }
            if (bottomBorderWidth != 0.dp) {
                val stroke = with(density) { bottomBorderWidth.toPx() }
                // The bottom line moves up a full stroke, not half. With a height of 50px and a
                // stroke of 4px, y is 46 and the stroke covers 44 to 48.
                val y = size.height - stroke
                drawLine(
                    color = color,
                    start = Offset(0f, y),
                    end = Offset(size.width, y),
                    strokeWidth = stroke,
                )
            }
        }
}

/**
 * Recurses through baseContext until it reaches an AppCompatActivity, or returns null at the first
 * context that is not a ContextWrapper.
 */
fun Context.findAppCompatActivity(): AppCompatActivity? =
    when (this) {
        is AppCompatActivity -> this
        is ContextWrapper -> baseContext.findAppCompatActivity()
        else -> null
    }

/**
 * Must be called during composition because it reads LocalDensity. For example, at a density of
 * 2.0, 48px gives 24dp.
 */
@Composable
fun pxToDp(px: Int): Dp = with(LocalDensity.current) { px.toDp() }
