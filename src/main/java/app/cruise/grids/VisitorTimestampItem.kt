/*
 * Draws one timestamp chip inside a Row: a Box with 4dp rounded corners and 2dp horizontal padding
 * holds a cloud-coloured Text. The highlighted flag picks the background and the text style
 * together, so the two always change as a pair.
 */
package app.cruise.grids

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.padding
import androidx.compose.ui.unit.dp
import app.radar.compose.ThemeColors
import app.radar.compose.captionTextStyle
import app.radar.compose.shadowStyle

/**
 * Visitor timestamp chip.
 *
 * Highlight semantics:
 *   - [highlighted] = true  → label sits on a slate pill.
 *   - [highlighted] = false → transparent background, text drawn with a shadow style.
 */

@androidx.compose.runtime.Composable
fun VisitorTimestampItem(
    modifier: androidx.compose.ui.Modifier,
    timestamp: String,
    highlighted: Boolean,
) {
    androidx.compose.foundation.layout.Row(
        horizontalArrangement = androidx.compose.foundation.layout.Arrangement.Start,
        verticalAlignment = androidx.compose.ui.Alignment.Top,
        modifier = modifier,
    ) {
        // align(CenterVertically) on this child overrides the Row's Top alignment, so the chip is
        // centred within the Row's height.
        androidx.compose.foundation.layout.Box(
            modifier = androidx.compose.ui.Modifier
                .align(androidx.compose.ui.Alignment.CenterVertically)
                .background(
                    if (highlighted) ThemeColors.colorSlate else androidx.compose.ui.graphics.Color.Transparent,
                    androidx.compose.foundation.shape.RoundedCornerShape(4.dp),
                )
                .padding(horizontal = 2.dp, vertical = 0.dp),
        ) {
            // When not highlighted, merge lets the properties set in shadowStyle replace those in
            // captionTextStyle, and the rest of the caption style is kept.
            androidx.compose.material3.Text(
                text = timestamp,
                color = ThemeColors.colorCloud,
                style = if (highlighted) captionTextStyle else captionTextStyle.merge(shadowStyle),
            )
        }
    }
}
