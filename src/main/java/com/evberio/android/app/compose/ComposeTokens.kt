/*
 * Top-level values and Typography extensions that screens import without the AppColors or
 * AppTypography prefix.
 */
package com.evberio.android.app.compose

import androidx.compose.material3.Typography
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.TextStyle
import app.radar.compose.ThemeColors
import app.radar.compose.bodyTextStyle
import app.radar.compose.captionMediumTextStyle
import app.radar.compose.labelMediumTextStyle
import app.radar.compose.subtitleTextStyle
import app.radar.compose.titleTextStyle

// Top-level colour and text-style names of this package that the Compose screens import;
// plain values on the theme (app.radar.compose ThemeColors and text styles).

val dialogBackground: Color = ThemeColors.colorSea
/**
 * These match the AppColors title and secondary text colours, white and mist.
 */
val dialogTitleColor: Color = ThemeColors.colorWhite
val dialogDescriptionColor: Color = ThemeColors.colorMist
val primaryText: Color = ThemeColors.colorSilver
val secondaryText: Color = ThemeColors.colorMist
val accent: Color = ThemeColors.colorAzure
val inputBackground: Color = ThemeColors.colorSteel

/**
 * The receiver is never read: each extension returns a fixed style, whatever Typography it is
 * called on.
 */
fun Typography.dialogTitle(): TextStyle = titleTextStyle
fun Typography.dialogDescription(): TextStyle = bodyTextStyle
fun Typography.body(): TextStyle = bodyTextStyle
fun Typography.caption(): TextStyle = captionMediumTextStyle
fun Typography.itemText(): TextStyle = labelMediumTextStyle
fun Typography.titleText(): TextStyle = titleTextStyle

/**
 * The getter has no backing field and always returns subtitleTextStyle, the same style as
 * AppTypography.toolbarTitleStyle.
 */
val Typography.toolbarTitle: TextStyle get() = subtitleTextStyle
