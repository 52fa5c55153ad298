/*
 * Maps further text-style names of the Compose screens onto the shared styles from
 * app.radar.compose. Functions that take a Typography or a ColorScheme never read it: the argument
 * is ignored, so the result does not follow the theme that was passed in, and each call returns
 * one fixed style.
 */
package com.evberio.android.app.compose

import androidx.compose.material3.ColorScheme
import androidx.compose.material3.Typography
import androidx.compose.ui.text.TextStyle
import app.radar.compose.ThemeColors
import app.radar.compose.bodyBoldTextStyle
import app.radar.compose.bodyTextStyle
import app.radar.compose.captionMediumTextStyle
import app.radar.compose.captionTextStyle
import app.radar.compose.labelMediumTextStyle
import app.radar.compose.labelTextStyle
import app.radar.compose.smallMediumTextStyle
import app.radar.compose.subtitleTextStyle
import app.radar.compose.titleTextStyle

/**
 * More of the app's text style names, as the Compose screens call them;
 * plain values on the text styles (app.radar.compose). The functions that take the Material
 * typography or colour scheme answer the same plain value.
 */
object AppTextStyles {
    /**
     * Copies the small medium style and replaces only its colour with colorSteel; every other
     * attribute stays as smallMediumTextStyle has it.
     */
    val DarkGrey: TextStyle = smallMediumTextStyle.copy(color = ThemeColors.colorSteel)
    /**
     * Holds subtitleTextStyle as it is; nothing here sets a font or a size to match the name.
     */
    val TS_FONT_K_NUNITO_BOLD_18SP: TextStyle = subtitleTextStyle
    val overlayTitle: TextStyle = bodyBoldTextStyle
    /**
     * Returns the val above, so overlayTitle and overlayTitle(typography) always match.
     */
    fun overlayTitle(typography: Typography): TextStyle = overlayTitle
    fun overlaySubtitle(typography: Typography): TextStyle = captionMediumTextStyle
    fun titleStyle(typography: Typography): TextStyle = subtitleTextStyle
    fun getTitleTextStyle(typography: Typography): TextStyle = titleTextStyle
    fun getCounterTextStyle(typography: Typography): TextStyle = captionTextStyle
    fun caption(typography: Typography): TextStyle = captionMediumTextStyle
    fun dialogTitle(typography: Typography): TextStyle = titleTextStyle
    fun dialogBody(typography: Typography): TextStyle = bodyTextStyle
    fun menuItemStyle(typography: Typography): TextStyle = labelMediumTextStyle
    fun menuTextStyle(typography: Typography): TextStyle = labelMediumTextStyle
    fun usernameTextStyle(colorScheme: ColorScheme): TextStyle = labelTextStyle
    fun body1(): TextStyle = bodyTextStyle
    fun defaultTextStyle(): TextStyle = bodyTextStyle
    fun textButtonStyle(): TextStyle = labelTextStyle
    fun profileNameTextStyle(): TextStyle = bodyBoldTextStyle
    fun descriptionTextStyle(): TextStyle = labelMediumTextStyle
    fun actionTextStyle(): TextStyle = labelTextStyle
    fun secondaryActionTextStyle(): TextStyle = labelMediumTextStyle
}
