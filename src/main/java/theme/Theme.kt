package theme

import androidx.compose.runtime.Composable
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.style.TextDecoration
import androidx.compose.ui.graphics.Color
import app.radar.compose.labelTextStyle
import app.radar.compose.smallTextStyle
import app.radar.compose.ThemeColors
import app.radar.compose.bodyTextStyle
import app.radar.compose.labelMediumTextStyle
import app.radar.compose.titleTextStyle
import app.radar.compose.captionTextStyle
import app.radar.compose.captionMediumTextStyle
import androidx.compose.material3.Typography

/**
 * The app's screen theme as the classic screens name it; built on the app.radar.compose theme.
 */
@Composable
fun AppTheme(content: @Composable () -> Unit) {
    app.radar.compose.AppTheme(content = content)
}

/** Screen background. */
val BackgroundColor: Color = ThemeColors.colorTeal

/** Main text colour on the screen background. */
val TextColor: Color = ThemeColors.colorWhite

/** Secondary (less prominent) text colour. */
val colorSecondaryText: Color = ThemeColors.colorMist

/** Accent colour (highlights, progress). */
val AccentColor: Color = ThemeColors.colorAzure

/** Text colour of action buttons. */
val ActionTextColor: Color = ThemeColors.colorWhite

val TitleTextStyle: TextStyle = titleTextStyle

val BodyTextStyle: TextStyle = bodyTextStyle

val ActionTextStyle: TextStyle = labelMediumTextStyle

val LinkTextStyle: TextStyle = bodyTextStyle.copy(textDecoration = TextDecoration.Underline)

/** Same as [colorSecondaryText], under the name the picture sheets use. */
val SecondaryTextColor: Color = ThemeColors.colorMist

/** Dimmed text and icons. */
val MutedColor: Color = ThemeColors.colorMist

/** Bottom sheet surface. */
val SheetColor: Color = ThemeColors.colorSea

/** Scrim behind a modal sheet. */
val ScrimColor: Color = ThemeColors.colorHaze

/** Icons of the action lists. */
val ActionIconColor: Color = ThemeColors.colorWhite

/** Background of the action lists. */
val ActionsBackgroundColor: Color = ThemeColors.colorSteel

val CounterTextStyle: TextStyle = captionTextStyle

val RatingTextStyle: TextStyle = captionMediumTextStyle

/** Title of a dialog. */
val Typography.dialogTitleText: TextStyle get() = titleTextStyle

/** Label styles of the list items (contact list). */
object TextsStyles {
    val labelStyle: TextStyle = labelTextStyle
    val labelSmallStyle: TextStyle = smallTextStyle
}
