package designsystem

import app.radar.compose.ThemeColors

// Colour names of the design system that the radar Compose screens import, as plain values on
// the app theme (app.radar.compose ThemeColors).

val colorFrost = ThemeColors.colorFrost

val ColorAccent = ThemeColors.colorAzure
val ColorCloud = ThemeColors.colorCloud
val ColorGlassMedium = ThemeColors.colorGlassMedium
val ColorWhite = ThemeColors.colorWhite

val LabelTextStyle = app.radar.compose.labelTextStyle
