/*
 * Maps each colour name the Compose screens use onto a theme colour from ThemeColors, or in two
 * cases onto a fixed ARGB literal, all kept in one object so callers read AppColors.x or
 * AppColors.x(). Many names are aliases of one value: background alone stands behind more than a
 * dozen functions, so changing that val changes all of them. Each val is set once, when the object
 * is first used, while each function is evaluated again on every call. Names that look alike do
 * not always map to the same colour, so check the mapped colour before reusing a name.
 */
package com.evberio.android.app.compose

import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import app.radar.compose.ThemeColors

/**
 * The app's colour names as the Compose screens call them (properties and functions, as their callers
 * use them); plain values on the theme's colours (ThemeColors).
 */
object AppColors {
    // Screen and list backgrounds
    val background: Color = ThemeColors.colorTeal
    /**
     * A function can share a val's name here because on the JVM the val compiles to
     * getBackground() while this stays background(); Kotlin callers tell them apart by the
     * parentheses.
     */
    fun background(): Color = background
    /**
     * The val background already compiles to a JVM getter named getBackground(), so this function
     * needs another JVM name to avoid a signature clash; Java callers reach it as
     * getBackgroundValue().
     */
    @JvmName("getBackgroundValue")
    fun getBackground(): Color = background
    fun backgroundColor(): Color = background
    fun screenBackground(): Color = background
    /**
     * Reads background, which is declared above it, so it is initialised from a value already set
     * and always equals it.
     */
    val listBackground: Color = background
    fun listBackground(): Color = listBackground
    fun listItemBackground(): Color = background
    /**
     * Ocean, the same colour darkened() returns, unlike the teal that listItemBackground() gives.
     */
    fun darkenedListItemBackground(): Color = ThemeColors.colorOcean
    fun normal(): Color = ThemeColors.colorSteel
    fun darkened(): Color = ThemeColors.colorOcean
    fun placeholder(): Color = ThemeColors.colorSteel
    fun pictureBackgroundColor(): Color = ThemeColors.colorSteel

    // Surfaces, dialogs, menus, sheets
    val surface: Color = ThemeColors.colorSea
    fun surface(): Color = surface
    fun surfaceColor(): Color = surface
    /**
     * Silver, not white, so on-surface content matches textPrimary rather than text.
     */
    fun onSurface(): Color = ThemeColors.colorSilver
    fun onSurfaceVariant(): Color = ThemeColors.colorMist
    val dialogBackground: Color = ThemeColors.colorSea
    fun dialogBackground(): Color = dialogBackground
    fun dialogBorder(): Color = ThemeColors.colorGlassLight
    fun cardBackground(): Color = ThemeColors.colorOcean
    fun menuBackground(): Color = ThemeColors.colorSteel
    fun menuSurface(): Color = ThemeColors.colorSteel
    val menuTextColor: Color = ThemeColors.colorWhite
    fun sheetColor(): Color = ThemeColors.colorSea
    /**
     * Scrim, overlayTextShadow() and shadow all read colorHaze.
     */
    fun scrimColor(): Color = ThemeColors.colorHaze
    fun dragHandleColor(): Color = ThemeColors.colorGlassLight
    fun actionsBackgroundColor(): Color = ThemeColors.colorSteel
    /**
     * The container colour is the screen background, not the surface colour.
     */
    fun containerColor(): Color = background
    fun contentColor(): Color = ThemeColors.colorWhite
    fun foreground(): Color = ThemeColors.colorWhite
    fun fabBackgroundColor(): Color = ThemeColors.colorSteel

    // Toolbars and navigation
    fun toolbarBackground(): Color = background
    fun toolbarBackgroundColor(): Color = background
    fun topBar(): Color = background
    fun topBarBackground(): Color = background
    fun topBarColor(): Color = background
    fun topBarColors(): Color = background
    fun toolbarTitleColor(): Color = ThemeColors.colorWhite
    fun toolbarSubtitleColor(): Color = ThemeColors.colorMist
    fun toolbarIconColor(): Color = ThemeColors.colorWhite
    /**
     * A val, whereas toolbarIconColor() is a function; both are white.
     */
    val topBarIconColor: Color = ThemeColors.colorWhite
    val navigationBackground: Color = ThemeColors.colorSea
    val navigationSelected: Color = ThemeColors.colorWhite
    val navigationUnselected: Color = ThemeColors.colorMist

    // Text
    val text: Color = ThemeColors.colorWhite
    fun text(): Color = text
    val textColor: Color = ThemeColors.colorWhite
    fun textColor(): Color = textColor
    /**
     * text and textColor are white, while textPrimary, primaryText() and bodyText() are silver;
     * choose by the colour needed, not by the name.
     */
    val textPrimary: Color = ThemeColors.colorSilver
    fun textPrimary(): Color = textPrimary
    val textSecondary: Color = ThemeColors.colorMist
    fun textSecondary(): Color = textSecondary
    fun textTertiary(): Color = ThemeColors.colorGlassLight
    fun textDisabled(): Color = ThemeColors.colorGlassLight
    fun primaryText(): Color = ThemeColors.colorSilver
    fun primaryTextColor(): Color = ThemeColors.colorSilver
    val secondaryText: Color = ThemeColors.colorMist
    fun secondaryTextColor(): Color = ThemeColors.colorMist
    /**
     * tertiaryText is azure, while textTertiary() is colorGlassLight, so the two tertiary names
     * differ.
     */
    val tertiaryText: Color = ThemeColors.colorAzure
    val disabledText: Color = ThemeColors.colorGlassLight
    /**
     * destructiveText, error() and tintRed all read colorCloud.
     */
    val destructiveText: Color = ThemeColors.colorCloud
    fun bodyText(): Color = ThemeColors.colorSilver
    val title: Color = ThemeColors.colorWhite
    val titleText: Color = ThemeColors.colorWhite
    fun titleText(): Color = titleText
    fun titleColor(): Color = ThemeColors.colorWhite
    /**
     * Java callers reach this as getTitleColorValue(); it delegates to titleColor(), so the two
     * always agree.
     */
    @JvmName("getTitleColorValue")
    fun getTitleColor(): Color = titleColor()
    fun headlineTextColor(): Color = ThemeColors.colorWhite
    fun usernameTextColor(): Color = ThemeColors.colorWhite
    fun gridUsernameText(): Color = ThemeColors.colorWhite
    fun distanceTextColor(): Color = ThemeColors.colorMist
    fun captionTextColor(): Color = ThemeColors.colorSilver
    fun highlightTextColor(): Color = ThemeColors.colorAzure
    fun textButtonColor(): Color = ThemeColors.colorAzure
    fun actionTextColor(): Color = ThemeColors.colorAzure
    fun bannerText(): Color = ThemeColors.colorWhite
    fun textOnImage(): Color = ThemeColors.colorWhite
    fun textWinterWonderland(): Color = ThemeColors.colorSilver
    val listHeaderText: Color = ThemeColors.colorMist
    val emptyListText: Color = ThemeColors.colorMist
    val newProfileText: Color = ThemeColors.colorWhite
    val activeText: Color = ThemeColors.colorWhite
    val inactiveText: Color = ThemeColors.colorMist
    fun mutedColor(): Color = ThemeColors.colorMist

    // White
    val white: Color = ThemeColors.colorWhite
    fun white(): Color = white
    /**
     * The val white already compiles to getWhite() on the JVM, so this function is renamed to
     * getWhiteValue() to avoid a signature clash.
     */
    @JvmName("getWhiteValue")
    fun getWhite(): Color = white
    fun baseWhite(): Color = white
    /**
     * Copies white, so it changes whenever white does.
     */
    val ppWhite: Color = white
    /**
     * A fixed ARGB literal rather than a theme colour, so a change to ThemeColors does not reach
     * it.
     */
    val greyD8: Color = Color(0xFFD8D8D8)

    // Accent and states
    val primary: Color = ThemeColors.colorAzure
    fun primary(): Color = primary
    /**
     * A separate val with the same colour as primary; changing one does not change the other.
     */
    val primaryColor: Color = ThemeColors.colorAzure
    fun primaryColor(): Color = primaryColor
    fun onPrimary(): Color = ThemeColors.colorWhite
    /**
     * Navy; no other name in this object maps to colorNavy.
     */
    fun secondary(): Color = ThemeColors.colorNavy
    val accent: Color = ThemeColors.colorAzure
    fun accent(): Color = accent
    fun accentColor(): Color = accent
    fun highlight(): Color = ThemeColors.colorAzure
    /**
     * Royal; no other name in this object maps to colorRoyal.
     */
    fun positive(): Color = ThemeColors.colorRoyal
    fun neutral(): Color = ThemeColors.colorMist
    fun error(): Color = ThemeColors.colorCloud
    val tintRed: Color = ThemeColors.colorCloud
    fun progress(): Color = ThemeColors.colorAzure
    fun progressColor(): Color = ThemeColors.colorAzure
    fun progressTrackColor(): Color = ThemeColors.colorGlassLight
    fun indicatorColor(): Color = ThemeColors.colorAzure
    val indicatorBackground: Color = ThemeColors.colorGlassMedium
    fun badge(): Color = ThemeColors.colorAzure
    val badgeBackground: Color = ThemeColors.colorSteel
    val activeBackground: Color = ThemeColors.colorAzure
    val inactiveBackground: Color = ThemeColors.colorGlassMedium
    val inactive: Color = ThemeColors.colorGlassLight
    val enabledColor: Color = ThemeColors.colorWhite
    val disabledColor: Color = ThemeColors.colorGlassLight
    val disabled: Color = ThemeColors.colorGlassLight
    fun quickshareTimerRed(): Color = ThemeColors.colorCloud
    /**
     * A fixed literal like greyD8, while the red timer colour just above comes from the theme.
     */
    fun quickshareTimerOrange(): Color = Color(0xFFFF9800)
    fun selectedBorderColor(): Color = ThemeColors.colorAzure

    // Icons
    val iconTint: Color = ThemeColors.colorWhite
    fun iconTint(): Color = iconTint
    fun iconTintColor(): Color = iconTint
    fun disabledIconTint(): Color = ThemeColors.colorGlassLight
    fun iconColor(): Color = ThemeColors.colorWhite
    /**
     * Java callers see getIconColorValue(); it delegates to iconColor(), so both always return
     * white together.
     */
    @JvmName("getIconColorValue")
    fun getIconColor(): Color = iconColor()
    fun actionIconColor(): Color = ThemeColors.colorWhite
    /**
     * Java callers see getCounterColorValue(); it returns white.
     */
    @JvmName("getCounterColorValue")
    fun getCounterColor(): Color = ThemeColors.colorWhite

    // Lines, borders, switches
    val divider: Color = ThemeColors.colorGlassLight
    fun divider(): Color = divider
    fun dividerColor(): Color = divider
    /**
     * The border val is azure, while borderColor() is colorGlassLight, so the two border names
     * give different colours.
     */
    val border: Color = ThemeColors.colorAzure
    fun borderColor(): Color = ThemeColors.colorGlassLight
    val outline: Color = ThemeColors.colorGlassLight
    fun outline(): Color = outline
    fun switchCheckedTrackColor(): Color = ThemeColors.colorAzure
    fun switchUncheckedTrackColor(): Color = ThemeColors.colorGlassLight
    fun switchUncheckedThumbColor(): Color = ThemeColors.colorMist

    // Over pictures
    val overlayBackground: Color = ThemeColors.colorFrost
    fun overlayBackground(): Color = overlayBackground
    val overlayText: Color = ThemeColors.colorWhite
    fun overlayText(): Color = overlayText
    fun overlaySubtext(): Color = ThemeColors.colorMist
    val overlaySecondaryText: Color = ThemeColors.colorMist
    fun overlayTextShadow(): Color = ThemeColors.colorHaze
    val shadow: Color = ThemeColors.colorHaze
    fun shadow(): Color = shadow
    fun gridFooterBackground(): Color = ThemeColors.colorFrost
    /**
     * Returns a Brush rather than a Color (the same shadeBrush that twilight() gives), so it fits
     * only where a brush is drawn.
     */
    fun pictureBottomGradient(): Brush = ThemeColors.shadeBrush
    fun twilight(): Brush = ThemeColors.shadeBrush
}
