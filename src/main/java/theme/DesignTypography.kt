/*
 * Gives Material3 Typography the design system's text style names as extension properties. Each
 * property returns one of the app's shared styles and ignores the receiver's own values, so every
 * Typography instance yields the same style.
 */
package theme

import androidx.compose.material3.Typography
import app.radar.compose.bodyBoldStyle
import app.radar.compose.bodyStyle
import app.radar.compose.captionMediumStyle
import app.radar.compose.captionStyle
import app.radar.compose.displayLargeStyle
import app.radar.compose.displayMediumStyle
import app.radar.compose.headlineStyle
import app.radar.compose.labelMediumStyle
import app.radar.compose.labelStyle
import app.radar.compose.smallMediumStyle
import app.radar.compose.smallStyle
import app.radar.compose.subtitleStyle
import app.radar.compose.titleStyle

// The design system's text style names (used by the design playground's DsComposeFragment),
// largest to smallest, on the app's text styles of the same rank.
val Typography.display get() = displayLargeStyle
/**
 * headlineXL also comes from a display style, one rank below display.
 */
val Typography.headlineXL get() = displayMediumStyle
val Typography.headlineL get() = headlineStyle
val Typography.headlineM get() = titleStyle
val Typography.headlineS get() = subtitleStyle
val Typography.body get() = bodyStyle
val Typography.bodyStrong get() = bodyBoldStyle
/**
 * The base pair maps onto the label styles, not the body styles, so base and body render
 * differently.
 */
val Typography.base get() = labelStyle
val Typography.baseStrong get() = labelMediumStyle
val Typography.special get() = captionStyle
val Typography.specialStrong get() = captionMediumStyle
val Typography.mini get() = smallStyle
val Typography.miniStrong get() = smallMediumStyle
