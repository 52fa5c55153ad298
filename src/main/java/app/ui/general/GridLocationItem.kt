/*
 * Draws a location row with an icon and a formatted distance text.
 */
package app.ui.general

import androidx.compose.foundation.layout.Row
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.core.util.Pair
import app.radar.compose.ThemeColors
import app.radar.compose.captionMediumTextStyle
import app.radar.compose.shadowStyle

@Composable
fun GridLocationItem(
    icon: Int?,
    distance: Pair<Int, String>
) {
    // The icon id gates the whole row. With a null icon nothing renders, even though distance is
    // set, while a non-null id renders icon and text side by side.
    icon?.let { id ->
        Row {
            Icon(
                painter = painterResource(id),
                contentDescription = "Location icon",
                tint = Color.White
            )
            // first is the string resource, second its format argument
            Text(
                text = stringResource(distance.first, distance.second),
                color = ThemeColors.colorWhite,
                style = captionMediumTextStyle.plus(shadowStyle)
            )
        }
    }
}
