/*
 * Draws one tappable row of the support menu, with its string resource on the left, an optional
 * external-link icon on the right and a 1 dp divider below. A tap anywhere on the row, divider
 * included, calls onClick, while opensLink only decides whether the icon is drawn.
 */
package app.support.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import app.radar.compose.ThemeColors
import com.evberio.android.app.R
import theme.BackgroundColor
import theme.BodyTextStyle
import theme.TextColor

@Composable
fun SupportMenuItem(
    textRes: Int,
    opensLink: Boolean,
    onClick: () -> Unit,
) {
    // clickable comes after fillMaxWidth, so the touch area spans the full width and height of the
    // row, including the divider.
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .background(BackgroundColor)
            .wrapContentHeight()
            .clickable { onClick.invoke() },
        verticalArrangement = Arrangement.Top,
    ) {
        // SpaceBetween pushes the icon to the right edge, and when opensLink is false the text is
        // the only child and sits at the start.
        Row(
            modifier = Modifier
                .padding(horizontal = 16.dp)
                .fillMaxWidth(),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // The row has no fixed height. Its height comes from this 15 dp vertical padding plus
            // the text, so it grows with BodyTextStyle.
            Text(
                text = stringResource(textRes),
                modifier = Modifier.padding(vertical = 15.dp),
                color = TextColor,
                style = BodyTextStyle,
            )
            if (opensLink) {
                Icon(
                    painter = painterResource(R.drawable.ic_external_link),
                    contentDescription = "opens a link",
                    modifier = Modifier
                        .size(24.dp)
                        .align(Alignment.CenterVertically),
                    tint = TextColor,
                )
            }
        }
        // The divider is inset 16 dp on each side so it lines up with the text, while the click
        // area stays full width.
        HorizontalDivider(
            modifier = Modifier.padding(horizontal = 16.dp, vertical = 0.dp),
            thickness = 1.dp,
            color = ThemeColors.colorGlassMedium,
        )
    }
}
