package com.evberio.android.app.compose

import androidx.compose.material3.Typography
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.TextStyle
import app.radar.compose.ThemeColors
import app.radar.compose.bodyBoldTextStyle
import app.radar.compose.bodyTextStyle
import app.radar.compose.captionMediumTextStyle
import app.radar.compose.captionTextStyle
import app.radar.compose.labelMediumTextStyle
import app.radar.compose.subtitleTextStyle
import app.radar.compose.titleTextStyle

// Top-level colour and text-style names of this package that the Compose screens import, written
// from those callers; plain values on the built theme (app.radar.compose ThemeColors and text styles).

val dialogBackground: Color = ThemeColors.colorSea
val dialogTitleColor: Color = ThemeColors.colorWhite
val dialogDescriptionColor: Color = ThemeColors.colorMist
val primaryText: Color = ThemeColors.colorSilver
val secondaryText: Color = ThemeColors.colorMist
val accent: Color = ThemeColors.colorAzure
val inputBackground: Color = ThemeColors.colorSteel
val appBlack: Color = ThemeColors.colorBlack
val topBarColor: Color = ThemeColors.colorTeal
val screenBackgroundColor: Color = ThemeColors.colorTeal
val quickshareColor: Color = ThemeColors.colorAzure
val quickshareAlertColor: Color = ThemeColors.colorCloud
val quickshareTimerTextColor: Color = ThemeColors.colorWhite

fun surfaceColor(): Color = ThemeColors.colorSea
fun borderColor(): Color = ThemeColors.colorGlassLight
fun titleColor(): Color = ThemeColors.colorWhite
fun bodyColor(): Color = ThemeColors.colorSilver

fun titleStyle(typography: Typography): TextStyle = titleTextStyle
fun bodyStyle(typography: Typography): TextStyle = bodyTextStyle

fun Typography.dialogTitle(): TextStyle = titleTextStyle
fun Typography.dialogDescription(): TextStyle = bodyTextStyle
fun Typography.body(): TextStyle = bodyTextStyle
fun Typography.caption(): TextStyle = captionMediumTextStyle
fun Typography.itemText(): TextStyle = labelMediumTextStyle
fun Typography.titleText(): TextStyle = titleTextStyle

val Typography.toolbarTitle: TextStyle get() = subtitleTextStyle
val Typography.profileViewTimerStyle: TextStyle get() = captionTextStyle
val Typography.mediaViewerTimerStyle: TextStyle get() = bodyBoldTextStyle
