/*
 * Shows a visitor's footprint avatar above a visit timestamp, all inside one clickable column.
 * Without a timestamp nothing is drawn. Without a footprint id only the timestamp appears and taps
 * do nothing. The big-grid flag sets the avatar size and how the timestamp is aligned.
 */
package com.evberio.android.app.cruise.grids

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import com.evberio.android.app.compose.views.glide.ProfileImageItem
import com.evberio.android.app.utils.DateFormatter2
import org.threeten.bp.ZoneId
import org.threeten.bp.ZonedDateTime

@Composable
fun FootprintAndTimestampItem(
    modifier: Modifier,
    footprintId: String?,
    timestamp: String?,
    isBigGrid: Boolean,
    isNewVisit: Boolean,
    onFootprintClicked: (beaconUuid: String) -> Unit
) {
    timestamp ?: return // Do not show any footprint-related views.

    val context = LocalContext.current
    // The timestamp is formatted against the current time in the device's default zone, and that
    // time is read again on every recomposition.
    val dateTimeText = DateFormatter2.formatTimestamp(timestamp, context, ZonedDateTime.now(ZoneId.systemDefault()))
    // Big grids get a 48dp avatar and small ones 32dp. The same number is passed to
    // ProfileImageItem as its requested width and height.
    val footprintSize = (if (isBigGrid) 48 else 32).dp

    // A tap calls the callback only when footprintId is non-null, and it passes that id along.
    Column(
        modifier
            .wrapContentHeight()
            .padding(
                top = 8.dp,
                end = 4.dp
            )
            .clickable(onClick = { footprintId?.let(onFootprintClicked) }),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        if (footprintId != null) {
            ProfileImageItem(
                modifier = Modifier
                    .size(footprintSize)
                    .clip(CircleShape)
                    .align(Alignment.End),
                imageUrl = null,
                width = footprintSize.value.toInt(),
                height = footprintSize.value.toInt(),
                imageId = footprintId,
            )
            Spacer(modifier = Modifier.padding(top = 2.dp))
        }
        // In big grids the timestamp is centred under the avatar; otherwise it lines up with the
        // avatar's end edge.
        VisitorTimestampItem(
            modifier = Modifier.align(if (isBigGrid) Alignment.CenterHorizontally else Alignment.End),
            timestampText = dateTimeText,
            isNewVisit = isNewVisit
        )
    }
}
