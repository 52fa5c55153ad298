/*
 * Lays out a username on one line across the full width of its parent, with a contact icon only
 * when isContact is true. The name is ellipsized when it runs out of room.
 */
package app.ui.general

import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import com.evberio.android.app.R
import app.radar.compose.ThemeColors
import app.radar.compose.bodyTextStyle
import app.radar.compose.shadowStyle

@Composable
fun SmallGridUsername(username: String, isContact: Boolean) {
    Row(
        modifier = Modifier.fillMaxWidth()
    ) {
        // With the icon present the name may take up to 85% of the row; alone, its 0.85 is the
        // only weight and it may use the whole row. Because fill = false, a short name keeps its
        // natural width and the icon follows it directly, not at the row's end.
        Text(
            text = username,
            modifier = Modifier.weight(0.85f, fill = false),
            color = ThemeColors.colorWhite,
            style = bodyTextStyle.merge(shadowStyle),
            overflow = TextOverflow.Ellipsis,
            maxLines = 1
        )

        if (isContact) {
            // Color.Unspecified keeps the drawable's own colours rather than tinting it.
            Icon(
                painter = painterResource(id = R.drawable.ic_contact_blue),
                contentDescription = "Contact icon",
                tint = androidx.compose.ui.graphics.Color.Unspecified,
                modifier = Modifier
                    .padding(start = 2.dp)
                    .weight(0.15f, fill = false)
            )
        }
    }
}
