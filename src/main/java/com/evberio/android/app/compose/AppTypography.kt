/*
 * Maps every text-style name the Compose screens use onto one of the shared styles from
 * app.radar.compose, through plain vals, functions and overloads with the same name. No function
 * reads its Typography argument, so each name gives one fixed style whatever theme is passed in.
 * The last group builds partial styles that set a single attribute, meant to be merged into a full
 * style. Vals are fixed when the object is first used, while the partial-style functions build a
 * new object on every call.
 */
package com.evberio.android.app.compose

import androidx.compose.material3.Typography
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextDecoration
import app.radar.compose.bodyBoldTextStyle
import app.radar.compose.bodyTextStyle
import app.radar.compose.captionMediumTextStyle
import app.radar.compose.captionTextStyle
import app.radar.compose.headlineTextStyle
import app.radar.compose.labelMediumTextStyle
import app.radar.compose.labelTextStyle
import app.radar.compose.smallMediumTextStyle
import app.radar.compose.smallTextStyle
import app.radar.compose.subtitleTextStyle
import app.radar.compose.titleTextStyle

/**
 * The app's text style names as the Compose screens call them (properties and functions, as their
 * callers use them); plain values on the text styles
 * (app.radar.compose). The functions that take the Material typography answer the same plain value.
 */
object AppTypography {
    // Headlines and titles
    val headline: TextStyle = headlineTextStyle
    /**
     * The val compiles to getHeadline() on the JVM and this to headline(), so both names can live
     * together; the function returns the val.
     */
    fun headline(): TextStyle = headline
    fun headlineStyle(): TextStyle = headlineTextStyle
    /**
     * The object has no property of this name, so the name in the body resolves to the imported
     * top-level style, and the function returns headlineTextStyle itself, not a call to itself.
     */
    fun headlineTextStyle(): TextStyle = headlineTextStyle
    val h4: TextStyle = headlineTextStyle
    /**
     * headlineSmall maps to the title style, one step below headline, not to headlineTextStyle.
     */
    val headlineSmall: TextStyle = titleTextStyle
    val typographyTitle3: TextStyle = titleTextStyle
    val typographySomeLarge: TextStyle = subtitleTextStyle
    val title: TextStyle = titleTextStyle
    fun title(): TextStyle = title
    fun titleLarge(): TextStyle = titleTextStyle
    fun titleTextStyle(): TextStyle = titleTextStyle
    val titleStyle: TextStyle = titleTextStyle
    fun titleStyle(): TextStyle = titleStyle
    /**
     * Overloads by parameter: titleStyle() and titleStyle(typography) both return the same val,
     * and the argument is never read.
     */
    fun titleStyle(typography: Typography): TextStyle = titleStyle
    val toolbarTitleStyle: TextStyle = subtitleTextStyle
    fun toolbarTitleStyle(): TextStyle = toolbarTitleStyle
    fun toolbarTitleStyle(typography: Typography): TextStyle = toolbarTitleStyle
    fun dialogTitle(): TextStyle = titleTextStyle
    fun sheetTitle(): TextStyle = subtitleTextStyle
    val subtitle: TextStyle = subtitleTextStyle
    fun subtitleStyle(): TextStyle = subtitleTextStyle
    fun sectionHeaderStyle(): TextStyle = labelTextStyle
    fun overlayTitleStyle(typography: Typography): TextStyle = bodyBoldTextStyle
    val itemTitle: TextStyle = bodyBoldTextStyle

    // Body text
    val body: TextStyle = bodyTextStyle
    fun body(): TextStyle = body
    val bodyLarge: TextStyle = bodyTextStyle
    /**
     * bodyMedium maps to the label medium style, not bodyTextStyle, so it differs from body and
     * bodyLarge.
     */
    val bodyMedium: TextStyle = labelMediumTextStyle
    fun bodyMedium(): TextStyle = bodyMedium
    fun bodyStyle(): TextStyle = bodyTextStyle
    fun bodyTextStyle(): TextStyle = bodyTextStyle
    val bodyText: TextStyle = bodyTextStyle
    fun bodyText(): TextStyle = bodyText
    fun bodyText(typography: Typography): TextStyle = bodyText
    val textStyle: TextStyle = labelMediumTextStyle
    fun baseTextStyle(): TextStyle = labelMediumTextStyle
    fun listItemTextStyle(): TextStyle = labelMediumTextStyle
    fun description(): TextStyle = labelMediumTextStyle
    fun dialogBody(typography: Typography): TextStyle = bodyTextStyle
    fun dialogText(typography: Typography): TextStyle = bodyTextStyle
    fun style(typography: Typography): TextStyle = bodyTextStyle
    fun overlayText(): TextStyle = labelMediumTextStyle
    val secondaryStyle: TextStyle = captionMediumTextStyle
    val emptyListText: TextStyle = bodyTextStyle
    val emptyStateText: TextStyle = bodyTextStyle
    val listHeaderText: TextStyle = labelTextStyle
    fun medium(): TextStyle = labelMediumTextStyle
    fun ralewayStyleMedium(typography: Typography): TextStyle = labelMediumTextStyle
    fun ralewayStyleSemiBold(typography: Typography): TextStyle = labelTextStyle

    // Labels, buttons, menus
    fun label(): TextStyle = labelTextStyle
    fun labelStyle(): TextStyle = labelTextStyle
    fun labelStyle(typography: Typography): TextStyle = labelTextStyle
    fun actionTextStyle(): TextStyle = labelTextStyle
    fun buttonText(): TextStyle = labelTextStyle
    fun buttonLabel(typography: Typography): TextStyle = labelTextStyle
    val navigationLabel: TextStyle = smallTextStyle
    fun bannerText(): TextStyle = labelTextStyle
    fun usernameTextStyle(): TextStyle = labelTextStyle
    val menuItemStyle: TextStyle = labelMediumTextStyle
    fun menuItemStyle(typography: Typography): TextStyle = menuItemStyle
    /**
     * For true, a copy of labelMediumTextStyle is made with only the decoration set to Underline;
     * for false, the shared style itself is returned without a copy.
     */
    fun menuItem(isUnderlined: Boolean): TextStyle =
        if (isUnderlined) labelMediumTextStyle.copy(textDecoration = TextDecoration.Underline) else labelMediumTextStyle

    // Captions and small text
    val caption: TextStyle = captionMediumTextStyle
    fun caption(): TextStyle = caption
    fun captionStyle(): TextStyle = captionMediumTextStyle
    fun captionTextStyle(): TextStyle = captionMediumTextStyle
    fun counterTextStyle(): TextStyle = captionTextStyle
    fun ratingTextStyle(): TextStyle = captionTextStyle
    fun overlayDateStyle(typography: Typography): TextStyle = smallMediumTextStyle
    fun extraSmall(): TextStyle = smallMediumTextStyle

    // Pieces merged into another style
    fun emphasis(): TextStyle = TextStyle(fontWeight = FontWeight.SemiBold)
    /**
     * These functions each build a new style that sets one attribute and leaves the rest
     * unspecified, so merging one into a full style changes only that attribute.
     */
    fun emphasisTextStyle(): TextStyle = TextStyle(fontWeight = FontWeight.SemiBold)
    fun seenStyle(): TextStyle = TextStyle(fontWeight = FontWeight.Normal)
    fun styleOverride(): TextStyle = TextStyle(fontWeight = FontWeight.Normal)
    fun end(): TextStyle = TextStyle(textAlign = TextAlign.End)
    /**
     * Holds only the font family of the body style; every other attribute is unspecified.
     */
    val fontAppFamily: TextStyle = TextStyle(fontFamily = bodyTextStyle.fontFamily)
    /**
     * merge gives precedence to the specified values of fontAppFamily, so the result takes the
     * body font family and keeps every other attribute of style; a bold caption, for example,
     * stays bold and caption-sized.
     */
    fun applyAppStyle(style: TextStyle): TextStyle = style.merge(fontAppFamily)
}
