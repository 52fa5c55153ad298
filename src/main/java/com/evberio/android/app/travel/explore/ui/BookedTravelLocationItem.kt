/*
 * Renders one entry of a vertical timeline of travel locations. Each entry has a ring marker with
 * an optional connecting line, the location's name and date range, and a calendar button. Both
 * click paths read item.location and call their callback only when it is non-null, so an item
 * without a location shows empty texts and ignores taps. isUpcoming drives both the connector's
 * minimum height and whether TravelInfoMessage appears. TravelInfoMessage then picks one of two
 * string resources depending on isExpired for the item's tag.
 */
package com.evberio.android.app.travel.explore.ui

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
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
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.DateRange
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Text
import androidx.compose.material3.VerticalDivider
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.evberio.android.app.travel.travel_overview.data.TravelLocation
import travel.date.formatPeriod
import travel.date.isExpired
import app.radar.compose.captionTextStyle
import app.radar.compose.ThemeColors.colorGlassFaint
import app.radar.compose.ThemeColors.colorGlassLight
import app.radar.compose.ThemeColors.colorMist
import app.radar.compose.ThemeColors.colorSilver
import app.radar.compose.titleTextStyle

@Composable
fun BookedTravelLocationItem(
    item: TravelItem,
    isSelected: Boolean,
    showDivider: Boolean,
    onCalendarClick: (TravelLocation) -> Unit,
    onItemClicked: (TravelLocation) -> Unit,
) {
    // The Context is read once per composition because formatDateRange needs it to build the date
    // text.
    val context = LocalContext.current
    // The click target is the whole column, so the divider, texts and spacer all call
    // onItemClicked. The IconButton handles its own taps, so tapping it calls only
    // onCalendarClick.
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .wrapContentHeight()
            .padding(top = 4.dp)
            .clickable { item.location?.let { onItemClicked(it) } }
    ) {
        // The 2dp top divider animates in and out as isSelected changes.
        AnimatedVisibility(visible = isSelected) {
            HorizontalDivider(thickness = 2.dp, color = colorSilver)
        }
        Row(modifier = Modifier.fillMaxWidth()) {
            // Timeline marker: a ring, optionally followed by a vertical line
            Column(
                modifier = Modifier
                    .wrapContentSize()
                    .padding(start = 24.dp),
                verticalArrangement = Arrangement.Center,
                horizontalAlignment = Alignment.CenterHorizontally,
            ) {
                Box(
                    modifier = Modifier
                        .padding(top = 6.dp)
                        .size(10.dp)
                        .clip(CircleShape)
                        .border(2.dp, colorGlassFaint, CircleShape)
                        .background(Color.Black)
                )
                // When showDivider is false, the caller gets a ring with no connecting line below
                // it.
                if (showDivider) {
                    // isUpcoming treats a missing location or end date as time 0, so such rows are
                    // never upcoming. For example, an end time one hour from now keeps the 76dp
                    // minimum until that hour passes, and then it drops to 48dp, matching the
                    // extra message line.
                    VerticalDivider(
                        modifier = Modifier
                            .defaultMinSize(minHeight = if (isUpcoming(item)) 76.dp else 48.dp)
                            .padding(top = 8.dp)
                            .width(2.dp),
                        color = colorGlassFaint,
                    )
                }
            }
            // This column takes 80% of the width still free after the marker, and the weighted
            // Spacer then absorbs whatever the button leaves over.
            Column(modifier = Modifier.fillMaxWidth(0.8f)) {
                Text(
                    text = item.location?.getName() ?: "",
                    modifier = Modifier.padding(start = 16.dp),
                    color = colorSilver,
                    style = titleTextStyle,
                )
                Text(
                    text = item.location?.formatDateRange(context) ?: "",
                    modifier = Modifier.padding(start = 16.dp, top = 4.dp),
                    color = colorGlassLight,
                    style = captionTextStyle,
                )
                // This uses the same isUpcoming check as the taller connector, so the message and
                // the extra line height appear together.
                AnimatedVisibility(visible = isUpcoming(item)) {
                    TravelInfoMessage(item)
                }
            }
            Spacer(modifier = Modifier.weight(1f))
            IconButton(
                onClick = { item.location?.let { onCalendarClick(it) } },
                modifier = Modifier.padding(end = 12.dp),
            ) {
                Icon(imageVector = Icons.Filled.DateRange, contentDescription = null)
            }
        }
    }
}

@Composable
fun TravelInfoMessage(item: TravelItem) {
    val context = LocalContext.current
    // If tag is null, isExpired is skipped and expired is false. The current time is read on every
    // recomposition, so the result only changes when this recomposes.
    val expired = item.tag?.let { isExpired(item.location, it, System.currentTimeMillis()) } ?: false
    // If tag is null, this branch is always taken, and the format argument becomes an empty
    // string.
    val text = if (expired) {
        stringResource(2132019757)
    } else {
        stringResource(
            2132019756,
            item.tag?.formatPeriod(context.resources) ?: ""
        )
    }
    // The text colour follows the same expired flag as the message choice, so both always switch
    // together.
    Text(
        text = text,
        modifier = Modifier.padding(start = 16.dp, top = 4.dp),
        color = if (expired) Color(0xFF66B300) else colorMist,
        style = captionTextStyle,
    )
}

// Selected items whose end date has not passed yet
private fun isUpcoming(item: TravelItem): Boolean =
    item.selected == true &&
        (item.location?.getEndDateTime()?.time ?: 0L) >= System.currentTimeMillis()
