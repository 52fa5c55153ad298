/*
 * Label style, background brushes and text colours for the enabled and disabled states of buttons,
 * all taken from the theme.
 */
package com.evberio.android.app.compose

import androidx.compose.material3.Typography
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import app.radar.compose.ThemeColors
import app.radar.compose.labelStyle

/** Label text of the design-system buttons. */
val Typography.buttonLabel: TextStyle get() = labelStyle

/**
 * Sets only the weight, for merging into a label style.
 */
val primaryButtonLabelStyle = TextStyle(fontWeight = FontWeight.SemiBold)

val enabledButtonBrush: Brush = ThemeColors.skyBrush

/**
 * SolidColor wraps the plain colour as a Brush, so both states share the type of skyBrush.
 */
val disabledButtonBrush: Brush = SolidColor(ThemeColors.colorGlassMedium)

val enabledButtonTextColor: Color = ThemeColors.colorWhite

val disabledButtonTextColor: Color = ThemeColors.colorMist
