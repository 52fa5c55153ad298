/*
 * Renders one tappable more-menu row on a teal background: a silver label from a string resource,
 * then a line with a 12dp icon and an azure value text, then a thin divider. The value comes from
 * the online status when that state is given and has a title, otherwise from the user's location
 * name, otherwise it is empty. The State values are read inside the composable, so the row
 * recomposes when either state changes.
 */
package app.more_menu.ui

import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material3.Divider
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.evberio.android.app.R
import app.radar.compose.ThemeColors
import app.radar.compose.bodyTextStyle
import app.radar.compose.labelMediumTextStyle
import com.evberio.android.app.authentication.account.data.local.model.OnlineStatus
import com.evberio.android.app.location.data.model.UserLocation

/**
 * Both states are optional. Callers pass the one that applies, and a null state or a null value
 * falls through to the next source.
 */
@Composable
fun MoreMenuDescriptionItem(
    @StringRes stringResId: Int,
    statusState: State<OnlineStatus?>? = null,
    userLocationState: State<UserLocation?>? = null,
    @DrawableRes iconRes: Int = R.drawable.ic_pr_invisible_silver, // Used when the status has no icon of its own
    onItemClicked: () -> Unit
) {
    // The click handler covers the whole column, including the label, the value line and the
    // divider padding.
    Column(
        modifier = Modifier
            .clickable { onItemClicked() }
            .background(ThemeColors.colorTeal)
    ) {
        Text(
            text = stringResource(stringResId),
            style = bodyTextStyle,
            color = ThemeColors.colorSilver,
            modifier = Modifier.padding(
                top = 10.dp,
                end = 24.dp,
                start = 24.dp
            )
        )
        Row(
            verticalAlignment = Alignment.CenterVertically,
            modifier = Modifier.padding(
                start = 24.dp,
                end = 24.dp
            )
        ) {
            Image(
                painter = painterResource(statusState?.value?.icon ?: iconRes),
                contentDescription = "Icon",
                modifier = Modifier.size(12.dp)
            )
            Text(
                text = statusState?.value?.title?.let { stringResource(it) }
                    ?: userLocationState?.value?.locationName ?: "",
                style = labelMediumTextStyle,
                color = ThemeColors.colorAzure,
                modifier = Modifier.padding(
                    start = 5.dp
                )
            )
        }

        // Divider
        Divider(
            thickness = 1.dp,
            color = ThemeColors.colorGlassMedium,
            modifier = Modifier.padding(
                start = 16.dp,
                end = 16.dp,
                top = 10.dp,
            )
        )

    }
}

/**
 * Maps each of the five listed statuses to its drawable and yields null for any other value,
 * leaving the choice of a default icon to the caller.
 */
@DrawableRes
private fun OnlineStatus.getIcon(): Int? {
    return when (this) {
        OnlineStatus.ONLINE -> R.drawable.ic_pr_online
        OnlineStatus.DATE -> R.drawable.ic_pr_cup
        OnlineStatus.SEX -> R.drawable.ic_pr_ready
        OnlineStatus.INVISIBLE -> R.drawable.ic_pr_invisible
        OnlineStatus.OFFLINE -> R.drawable.ic_pr_offline
        else -> null
    }
}
