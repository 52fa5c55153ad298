/*
 * Draws one entry of the recent travel list, with an optional uppercase section header above a row
 * that shows the location's name and description. The whole column, header included, is a single
 * click target. A tap passes the item's TravelLocation to the caller's callback. The caller
 * decides through showHeader whether this entry carries the header.
 */
package com.evberio.android.app.travel.ui.explore.items

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.evberio.android.app.R
import com.evberio.android.app.compose.AppColors
import com.evberio.android.app.compose.AppTypography
import com.evberio.android.app.travel.model.TravelLocation
import explore.TravelExploreItem
import java.util.Locale

/**
 * Rendering tolerates a null item.travelLocation by showing empty texts, but a tap needs it to be
 * set.
 */
@Composable
fun RecentTravelLocationItem(
    item: TravelExploreItem,
    showHeader: Boolean,
    onRecentTravelLocationClick: (TravelLocation) -> Unit,
) {
    // The clickable modifier sits on the Column, so a tap on the header also fires the callback;
    // wrapContentHeight lets the column grow by the header's height when it is shown.
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .wrapContentHeight()
            .clickable {
                // If travelLocation is null, the !! throws NullPointerException before the
                // callback runs.
                onRecentTravelLocationClick(item.travelLocation!!)
            }
    ) {
        // When shown, the header adds 38dp above it and 12dp below it, so the column is taller for
        // the entry that shows the header than for the others.
        if (showHeader) {
            Text(
                text = stringResource(id = R.string.recent_travel_list_header).uppercase(
                    Locale.ROOT
                ),
                modifier = Modifier.padding(
                    start = 32.dp,
                    top = 38.dp,
                    end = 32.dp,
                    bottom = 12.dp
                ),
                color = AppColors.textPrimary(),
                style = AppTypography.title()
            )
        }

        // Name and description sit side by side, top-aligned from the start edge; the name has no
        // end padding and the description has an 8dp start padding, leaving an 8dp gap between
        // them.
        Row(
            modifier = Modifier
                .fillMaxWidth(),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.Top,
        ) {
            // A null location or a null name renders as an empty string, while the 12dp top and
            // bottom padding is still reserved.
            Text(
                text = item.travelLocation?.name ?: "",
                modifier = Modifier.padding(
                    start = 16.dp,
                    top = 12.dp,
                    end = 0.dp,
                    bottom = 12.dp
                ),
                color = AppColors.textPrimary(),
                style = AppTypography.title()
            )
            // The description uses the body style against the name's title style, and it carries
            // the row's 16dp end margin.
            Text(
                text = item.travelLocation?.description ?: "",
                modifier = Modifier.padding(
                    start = 8.dp,
                    top = 12.dp,
                    end = 16.dp,
                    bottom = 12.dp
                ),
                color = AppColors.textPrimary(),
                style = AppTypography.body()
            )
        }
    }
}
