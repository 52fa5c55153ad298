/*
 * Renders one more-menu settings row: a full-width teal clickable row with an optional icon and a
 * string title at the start, and a check icon at the end. The check shows only while the given
 * State holds true, and it never shows when checked is null.
 */
package app.more_menu.ui

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.evberio.android.app.R
import app.radar.compose.bodyTextStyle
import app.radar.compose.ThemeColors

@Composable
fun MoreMenuSettingsItem(
    model: MoreMenuSettingsItemModel,
    onClick: () -> Unit,
    checked: State<Boolean>? = null,
) {
    // Because clickable comes before background and padding in the chain, the whole padded row is
    // the tap target.
    Row(
        modifier = Modifier
            .clickable { onClick() }
            .fillMaxWidth()
            .background(ThemeColors.colorTeal)
            .padding(
                horizontal = 24.dp,
                vertical = 16.dp,
            ),
        horizontalArrangement = Arrangement.SpaceBetween,
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // Icon and title grouped at the start, check indicator at the end
        Row(
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // When icon is null, nothing is drawn and no space is taken.
            AnimatedVisibility(model.icon != null) {
                model.icon?.let { icon ->
                    Image(
                        painter = painterResource(id = icon),
                        contentDescription = "Icon",
                        modifier = Modifier.size(24.dp),
                    )
                }
            }
            // The 16dp start gap applies only next to an icon, so a title without an icon lines up
            // with the row's 24dp padding.
            Text(
                text = stringResource(id = model.title),
                style = bodyTextStyle,
                modifier = Modifier
                    .padding(
                        start = if (model.icon != null) 16.dp else 0.dp,
                    ),
                color = ThemeColors.colorAzure,
            )
        }
        // Reading State.value inside the composable recomposes the row when the value changes. A
        // null State counts as unchecked.
        AnimatedVisibility(checked?.value ?: false) {
            Icon(
                painterResource(id = R.drawable.icon_check_white),
                contentDescription = "Switch indicator",
            )
        }
    }
}
