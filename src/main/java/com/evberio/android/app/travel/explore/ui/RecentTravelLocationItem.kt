/*
 * Renders one row of a recent-travel list as a tappable column: an uppercase heading, shown only
 * when selected is true, sits above a row with the location's name and, in bold, its country name.
 * Tapping anywhere in the column passes the item's location to the caller's callback through
 * notifyLocationClick.
 */
package com.evberio.android.app.travel.explore.ui

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.evberio.android.app.R
import com.evberio.android.app.travel.travel_overview.data.TravelLocation
import app.radar.compose.ThemeColors
import app.radar.compose.bodyBoldTextStyle
import app.radar.compose.bodyTextStyle

@Composable
fun RecentTravelLocationItem(
    item: TravelItem,
    selected: Boolean,
    onRecentTravelLocationClick: (TravelLocation) -> Unit
) {
    // The clickable modifier is on the whole column, so the heading is part of the tap target
    // whenever it is shown.
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .wrapContentHeight()
            .clickable {
                notifyLocationClick(onRecentTravelLocationClick, item)
            }
    ) {
        // A selected item gets an extra heading with larger top padding, which sets it apart from
        // the rows that follow.
        if (selected) {
            Text(
                text = stringResource(R.string.travel_explore_last_travel).uppercase(),
                modifier = Modifier
                    .padding(
                        start = 32.dp,
                        top = 38.dp,
                        end = 32.dp,
                        bottom = 12.dp
                    ),
                color = ThemeColors.colorSilver,
                style = bodyTextStyle
            )
        }
        Row(modifier = Modifier.fillMaxWidth()) {
            // A missing location shows empty text in both fields instead of failing; only the
            // click path needs a non-null location.
            Text(
                modifier = Modifier.padding(
                    start = 16.dp,
                    top = 12.dp,
                    bottom = 12.dp
                ),
                text = item.location?.getName() ?: "",
                color = ThemeColors.colorSilver,
                style = bodyTextStyle
            )
            Text(
                modifier = Modifier.padding(
                    start = 8.dp,
                    bottom = 12.dp,
                    end = 16.dp,
                    top = 12.dp
                ),
                text = item.location?.getCountryName() ?: "",
                color = ThemeColors.colorSilver,
                style = bodyBoldTextStyle
            )
        }
    }
}

private fun notifyLocationClick(
    onRecentTravelLocationClick: (TravelLocation) -> Unit,
    item: TravelItem
) {
    // Precondition: the item must have a location when tapped, since a null one makes this
    // assertion throw instead of calling the callback.
    onRecentTravelLocationClick(item.location!!)
}
