/*
 * Renders a clickable more-menu row with a title string, then a small icon and subtitle line, then
 * a divider. The icon and subtitle come from the optional online-status state when it has a value,
 * and otherwise from the location state and the default location icon. statusIconRes maps each
 * status to its drawable. The states' values are read during composition, so the row recomposes
 * when they change.
 */
package com.evberio.android.app.moreMenu.views

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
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
import com.evberio.android.app.compose.AppColors
import com.evberio.android.app.compose.AppTypography
import com.evberio.android.app.content.model.OnlineStatus
import com.evberio.android.app.location.UserLocation

@Composable
fun MoreMenuDescriptionItem(
  title: Int, onlineStatusState: State<OnlineStatus?>? = null, locationState: State<UserLocation>? = null,
  locationResIcon: Int = R.drawable.ic_light_location, onItemClicked: () -> Unit
) {
  // clickable comes before background, so the click area covers the whole column, including the
  // divider.
  Column(
    modifier = Modifier
      .clickable(onClick = onItemClicked)
      .background(color = AppColors.background),
    verticalArrangement = Arrangement.Top,
    horizontalAlignment = Alignment.Start
  ) {
    run {
      Text(
        text = stringResource(title),
        modifier = Modifier.padding(start = 24.dp, top = 10.dp, end = 24.dp),
        color = AppColors.titleText,
        style = AppTypography.titleStyle
      )
      Row(
        modifier = Modifier.padding(start = 24.dp, end = 24.dp),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically
      ) {
        // Example: a null state, a null value or an unmapped status makes statusIconRes return
        // null, so locationResIcon is shown instead.
        val imageResource = statusIconRes(onlineStatusState?.value) ?: locationResIcon
        Image(
          painter = painterResource(imageResource),
          contentDescription = "Icon",
          modifier = Modifier.size(12.dp)
        )
        // Prefer the online status title, otherwise fall back to the location name
        Text(
          text = onlineStatusState?.value?.title?.let { stringResource(it) } ?: (locationState?.value?.getDisplayName() ?: ""),
          modifier = Modifier.padding(start = 5.dp),
          color = AppColors.secondaryText,
          style = AppTypography.secondaryStyle
        )
      }
    }
    // The divider is inset 16dp on each side, which is wider than the 24dp inset of the text above
    // it.
    Divider(
      modifier = Modifier.padding(start = 16.dp, top = 10.dp, end = 16.dp),
      color = AppColors.divider,
      thickness = 1.dp
    )
  }
}

/**
 * Returns null for a null status and for any value that is not listed below, and the caller treats
 * that as "use the location icon".
 */
private fun statusIconRes(status: OnlineStatus?): Int? = when (status) {
  OnlineStatus.ONLINE -> R.drawable.ic_online
  OnlineStatus.SEX -> R.drawable.ic_sex
  OnlineStatus.DATE -> R.drawable.ic_date
  OnlineStatus.INVISIBLE -> R.drawable.ic_invisible
  OnlineStatus.OFFLINE -> R.drawable.ic_offline
  else -> null
}
