/*
 * Shows a username on a single line, followed by a contact icon only when isContact is true; the
 * name is ellipsized once it outgrows its share of the row.
 */
package app.ui.general

import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import app.radar.compose.ThemeColors
import app.radar.compose.bodyTextStyle
import app.radar.compose.shadowStyle

@Composable
fun ListViewUsername(username: String, isContact: Boolean) {
    Row {
        // Weights are shared in proportion to the weighted children present. With the icon, the
        // name may take at most 85% of the width. Without it, 0.85 is the only weight, so the name
        // may use the whole width. fill = false lets a short name stay narrower than its share.
        Text(
            text = username,
            modifier = Modifier.weight(0.85f, fill = false),
            color = ThemeColors.colorWhite,
            style = bodyTextStyle.merge(shadowStyle),
            overflow = TextOverflow.Ellipsis,
            maxLines = 1
        )

        if (isContact) {
            // Color.Unspecified keeps the drawable's own colours instead of the default content
            // tint.
            Icon(
                painter = painterResource(id = 2131231086),
                contentDescription = "Contact icon",
                tint = Color.Unspecified,
                modifier = Modifier
                    .padding(start = 2.dp)
                    .weight(0.15f, fill = false)
            )
        }
    }
}
