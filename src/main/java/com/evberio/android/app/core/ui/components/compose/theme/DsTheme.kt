package com.evberio.android.app.core.ui.components.compose.theme

import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp

/**
 * Colours of the design-system ("Ds") components: light input fields on the app's surfaces.
 */
object ThemeColors {
    val BlackCoffee: Color = Color(0xFF2B2527)
    val Disabled: Color = Color(0xFFBDBDBD)
    val Cursor: Color = Color(0xFF2B2527)
    val WHITE: Color = Color(0xFFFFFFFF)
    val ErrorBorder: Color = Color(0xFFE5484D)
    val Hint: Color = Color(0xFF8A8A8A)
    val Coral: Color = Color(0xFFFF6F61)
}

/** Design-system text, size M, regular weight. */
val ds_m_regular = TextStyle(
    fontWeight = FontWeight.Normal,
    fontSize = 16.sp,
    lineHeight = 22.sp,
)

/** Design-system text, size S, regular weight. */
val ds_s_regular = TextStyle(
    fontWeight = FontWeight.Normal,
    fontSize = 13.sp,
    lineHeight = 18.sp,
)
