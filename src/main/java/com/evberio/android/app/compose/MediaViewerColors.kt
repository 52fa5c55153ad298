package com.evberio.android.app.compose

import androidx.compose.ui.graphics.Color
import app.radar.compose.ThemeColors

// Top-level colour of this package that the picture-management media viewer footer imports;
// a plain value on the theme (app.radar.compose ThemeColors).

val White: Color = ThemeColors.colorWhite
