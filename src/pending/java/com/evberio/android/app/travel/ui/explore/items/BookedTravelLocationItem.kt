/*
 * Renders one booked location as an entry in a vertical timeline: a hollow circle marker, an
 * optional connecting line below it, the location's name and description, a status message for
 * upcoming bookings, and a calendar button. BookedTravelLocationItem lays out the row and calls
 * isUpcoming to set both the line's minimum height and whether TravelInfoMessage appears.
 * TravelInfoMessage chooses between two string resources based on TravelDateUtils.isRelevant.
 * Apart from drawing, the only effect is the onCalendarClick callback, which receives the item's
 * location.
 */
package com.evberio.android.app.travel.ui.explore.items

import travel.TravelDateUtils
import travel.TravelExploreItem
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.defaultMinSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.DateRange
import androidx.compose.material3.Divider
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.evberio.android.app.R
import com.evberio.android.app.compose.AppColors
import com.evberio.android.app.compose.AppTypography
import com.evberio.android.app.travel.model.TravelLocation

/**
 * showLine decides whether the vertical line is drawn under the marker. onCalendarClick runs only
 * when item.location is non-null, so a tap on an item without a location does nothing.
 */
@Composable
fun BookedTravelLocationItem(
    item: TravelExploreItem,
    showHeader: Boolean,
    showLine: Boolean,
    onCalendarClick: (TravelLocation) -> Unit
) {
    // Needed by getDescription for the second text line.
    val context = LocalContext.current

    Column(
        modifier = Modifier
            .fillMaxWidth()
            .wrapContentHeight()
            .padding(top = 4.dp)
    ) {
        AnimatedVisibility(visible = showHeader) {
        }

        Row(modifier = Modifier.fillMaxWidth()) {
            // Timeline marker with the connecting line below it
            Column(
                modifier = Modifier
                    .wrapContentWidth()
                    .padding(start = 24.dp),
                verticalArrangement = Arrangement.Center,
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                // A 10dp ring made by clipping to a circle and drawing a 2dp primary-colored
                // border over a transparent fill.
                Box(
                    modifier = Modifier
                        .padding(top = 6.dp)
                        .size(10.dp)
                        .clip(CircleShape)
                        .border(width = 2.dp, color = AppColors.primary(), CircleShape)
                        .background(Color.Transparent)
                )
                if (showLine) {
                    // The line is at least 76dp tall for upcoming items and 48dp otherwise. This
                    // is the same isUpcoming condition that adds TravelInfoMessage to the text
                    // column.
                    Divider(
                        modifier = Modifier
                            .defaultMinSize(minHeight = if (isUpcoming(item = item)) 76.dp else 48.dp)
                            .padding(top = 8.dp)
                            .width(2.dp),
                        color = AppColors.primary()
                    )
                }
            }

            // Takes 80% of the row's width. The weighted Spacer after it pushes the calendar
            // button to the right edge.
            Column(modifier = Modifier.fillMaxWidth(0.8f)) {
                Text(
                    text = item.location?.name ?: "",
                    modifier = Modifier.padding(start = 16.dp),
                    color = AppColors.textPrimary(),
                    style = AppTypography.title()
                )

                Text(
                    text = item.location?.getDescription(context) ?: "",
                    modifier = Modifier.padding(start = 16.dp, top = 4.dp),
                    color = AppColors.textSecondary(),
                    style = AppTypography.body(),
                )

                // isUpcoming reads the clock during composition. An item whose date has passed
                // keeps showing as upcoming until something triggers a recomposition.
                AnimatedVisibility(visible = isUpcoming(item = item)) {
                    TravelInfoMessage(item)
                }
            }

            Spacer(modifier = Modifier.weight(1f))

            // Calendar Icon
            IconButton(
                onClick = { item.location?.let { onCalendarClick(it) } },
                modifier = Modifier.padding(end = 12.dp),
            ) {
                Icon(
                    imageVector = Icons.Default.DateRange,
                    contentDescription = null
                )
            }
        }
    }
}

@Composable
fun TravelInfoMessage(item: TravelExploreItem) {
    val context = LocalContext.current
    val date = item.travelDate
    // When travelDate is null, isRelevant is false and the outside-interval message is used.
    val isRelevant = date?.let {
        TravelDateUtils.isRelevant(item.location, it, System.currentTimeMillis())
    } ?: false

    val message = if (isRelevant) {
        stringResource(R.string.details_info_inside_interval)
    } else {
        // A null travelDate and a null result from formatDate both give an empty string. The
        // outside-interval message is then still formatted, just with an empty date argument.
        val formattedDate = item.travelDate?.let {
            TravelDateUtils.formatDate(it, context.resources) ?: ""
        } ?: ""
        stringResource(R.string.details_info_outside_interval, formattedDate)
    }

    Text(
        text = message,
        modifier = Modifier.padding(start = 16.dp, top = 4.dp),
        color = if (isRelevant) Color(0xFF66B300) else AppColors.textTertiary(), // Green when relevant
        style = AppTypography.body()
    )
}

/**
 * An item is upcoming only when isActive is exactly true (null counts as false) and the location's
 * date is now or later. For example, an active item dated one hour ahead gives true. A null
 * location or date falls back to 0L, which is earlier than any current time, so the result is
 * false.
 */
private fun isUpcoming(item: TravelExploreItem): Boolean {
    return if (item.isActive == true) {
        (item.location?.date?.time ?: 0L) >= System.currentTimeMillis()
    } else false
}
