/*
 * Builds the app's text styles from two bundled font families and exposes each one as an extension
 * property on Typography, so callers can write MaterialTheme.typography.bodyStyle. Every getter
 * returns the same top-level TextStyle and ignores the receiver, so any typography passed to
 * MaterialTheme does not change these styles. The two shadow styles set only a shadow and are
 * meant to be merged with another style.
 */
package app.radar.compose

import androidx.compose.material3.Typography
import com.evberio.android.app.R
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Shadow
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.Font
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp

// Fonts are referenced by their resource ids
private val regularFont = FontFamily(Font(R.font.display_regular, FontWeight.Normal, FontStyle.Normal))

/**
 * Compose picks the face by weight: a SemiBold style uses text_semibold and a Normal style uses
 * text_regular.
 */
private val fontFamily = FontFamily(
    listOf(
        Font(R.font.text_semibold, FontWeight.SemiBold, FontStyle.Normal),
        Font(R.font.text_regular, FontWeight.Normal, FontStyle.Normal)
    )
)

/**
 * Offset and blur are in pixels, so the shadow falls 3px right and 3px down with a soft 3px edge.
 */
val shadowStyle = TextStyle(
    shadow = Shadow(
        color = ThemeColors.colorTransparent,
        offset = Offset(3.0f, 3.0f),
        blurRadius = 3f
    )
)

/**
 * Same offset as shadowStyle, but a blur of 0 draws a hard-edged copy of the text.
 */
val plainShadowStyle = TextStyle(
    shadow = Shadow(
        color = ThemeColors.colorTransparent,
        offset = Offset(3.0f, 3.0f),
        blurRadius = 0f
    )
)

/**
 * Display, headline, title and subtitle styles use regularFont and set no weight, because that
 * family holds only a Normal face.
 */
private val displayLargeTextStyle = TextStyle(
        fontFamily = regularFont,
        fontSize = 64.sp,
        lineHeight = 68.sp
)

/**
 * The receiver is unused, so this returns the same instance whatever Typography it is read from.
 */
val Typography.displayLargeStyle get() = displayLargeTextStyle

private val displayMediumTextStyle = TextStyle(
        fontFamily = regularFont,
        fontSize = 40.sp,
        lineHeight = 48.sp
)

val Typography.displayMediumStyle get() = displayMediumTextStyle

val headlineTextStyle = TextStyle(
        fontFamily = regularFont,
        fontSize = 28.sp,
        lineHeight = 32.sp
)

val Typography.headlineStyle get() = headlineTextStyle

val titleTextStyle = TextStyle(
        fontFamily = regularFont,
        fontSize = 22.sp,
        lineHeight = 24.sp
)

val Typography.titleStyle get() = titleTextStyle

val subtitleTextStyle = TextStyle(
        fontFamily = regularFont,
        fontSize = 18.sp,
        lineHeight = 24.sp,
)

val Typography.subtitleStyle get() = subtitleTextStyle

/**
 * The body, label, caption and small tiers come in pairs: the unsuffixed style is SemiBold, and
 * the Bold or Medium variant is its other weight, at the same size and line height.
 */
val bodyBoldTextStyle = TextStyle(
        fontFamily = fontFamily,
        fontSize = 16.sp,
        fontWeight = FontWeight.SemiBold,
        lineHeight = 24.sp
)

val Typography.bodyBoldStyle get() = bodyBoldTextStyle

val bodyTextStyle = TextStyle(
        fontFamily = fontFamily,
        fontSize = 16.sp,
        fontWeight = FontWeight.Normal,
        lineHeight = 24.sp
)

val Typography.bodyStyle get() = bodyTextStyle

val labelTextStyle = TextStyle(
        fontFamily = fontFamily,
        fontSize = 14.sp,
        fontWeight = FontWeight.SemiBold,
        lineHeight = 20.sp
)

val Typography.labelStyle get() = labelTextStyle

val labelMediumTextStyle = TextStyle(
        fontFamily = fontFamily,
        fontSize = 14.sp,
        fontWeight = FontWeight.Normal,
        lineHeight = 20.sp
)

val Typography.labelMediumStyle get() = labelMediumTextStyle

/**
 * With 13sp text on a 16sp line the ratio is about 1.23, tighter than body's 16 on 24 (1.5).
 */
val captionTextStyle = TextStyle(
        fontFamily = fontFamily,
        fontSize = 13.sp,
        fontWeight = FontWeight.SemiBold,
        lineHeight = 16.sp
)

val Typography.captionStyle get() = captionTextStyle

val captionMediumTextStyle = TextStyle(
        fontFamily = fontFamily,
        fontSize = 13.sp,
        fontWeight = FontWeight.Normal,
        lineHeight = 16.sp
)

val Typography.captionMediumStyle get() = captionMediumTextStyle

val smallTextStyle = TextStyle(
        fontFamily = fontFamily,
        fontSize = 12.sp,
        fontWeight = FontWeight.SemiBold,
        lineHeight = 18.sp
)

val Typography.smallStyle get() = smallTextStyle

val smallMediumTextStyle = TextStyle(
        fontFamily = fontFamily,
        fontSize = 12.sp,
        fontWeight = FontWeight.Normal,
        lineHeight = 18.sp
)

val Typography.smallMediumStyle get() = smallMediumTextStyle
