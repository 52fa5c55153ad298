/*
 * Shows a username on a single line, cut with an ellipsis, followed by a white contact icon when
 * isContactProfile is true.
 */
package app.ui.general

import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import app.radar.compose.ThemeColors
import app.radar.compose.bodyTextStyle
import app.radar.compose.shadowStyle
import com.evberio.android.app.R

@Composable
fun BigGridUsername(
    username: String,
    isContactProfile: Boolean
) {
    Row(
        verticalAlignment = Alignment.CenterVertically
    ) {
        // Weights with fill = false let each child take at most its share without stretching. With
        // the icon present the name is capped near 85% of the row, so a long name is ellipsized
        // instead of pushing the icon out. Without the icon the name's weight alone can claim the
        // full width.
        Text(
            text = username,
            modifier = Modifier.weight(0.85f, fill = false),
            color = ThemeColors.colorWhite,
            maxLines = 1,
            overflow = TextOverflow.Ellipsis,
            style = bodyTextStyle.plus(shadowStyle)
        )
        // The icon's 2dp start padding is applied before its weight, keeping a small gap after the
        // name.
        if (isContactProfile) {
            Icon(
                painter = painterResource(R.drawable.ic_profile_contact),
                contentDescription = "Contact icon",
                modifier = Modifier.padding(
                    start = 2.dp
                ).weight(0.15f, fill = false),
                tint = Color.White
            )
        }
    }
}
