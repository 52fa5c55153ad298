/*
 * Names the colours and text styles the exit interview screens use, taking each from the app's
 * ThemeColors and text styles; only colorError is written as a literal ARGB value.
 */
package theme

import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.TextStyle
import app.radar.compose.ThemeColors
import app.radar.compose.bodyTextStyle
import app.radar.compose.headlineTextStyle
import app.radar.compose.labelTextStyle
import app.radar.compose.subtitleTextStyle

// Design-system pieces the exit interview screens call, mapped onto the app's colours and text
// styles.
val textPrimary: Color = ThemeColors.colorSilver
val textSecondary: Color = ThemeColors.colorMist
val checkboxColor: Color = ThemeColors.colorAzure
val dividerColor: Color = ThemeColors.colorGlassLight
val colorBorder: Color = ThemeColors.colorGlassLight
val colorError: Color = Color(0xFFCC4444)
val colorOnError: Color = ThemeColors.colorWhite
val colorHeadline: Color = ThemeColors.colorSilver

/**
 * These are Composable functions even though each one returns a fixed style, so they can only be
 * called from composable code.
 */
object AppTypography {
    @Composable fun h2(): TextStyle = headlineTextStyle
    @Composable fun subtitle1(): TextStyle = subtitleTextStyle
    @Composable fun button(): TextStyle = labelTextStyle
}
