/*
 * Renders one travel suggestion as a full-width tappable row with its title and, beside it, its
 * subtitle, and passes the item's place to the caller's click callback.
 */
package com.evberio.android.app.travel.explore.ui

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import com.evberio.android.app.location.data.model.Place

import app.radar.compose.bodyTextStyle
import app.radar.compose.ThemeColors.colorFrost
import app.radar.compose.ThemeColors.colorNavy
import app.radar.compose.labelTextStyle

@Composable
fun SuggestionTravelItem(
    item: TravelItem,
    onSuggestionTravelItemClick: (Place) -> Unit
) {
    // The whole row, both texts included, is the click target; the callback gets item.place, so an
    // item shown here must carry a non-null place.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .clickable { onSuggestionTravelItemClick(item.place!!) }
    ) {

        Text(
            text = item.title,
            modifier = Modifier.padding(
                start = 16.dp,
                top = 12.dp,
                bottom = 12.dp
            ),
            style = labelTextStyle,
            color = colorNavy
        )

        // A null subtitle shows as empty text.
        Text(
            text = item.subtitle ?: "",
            modifier = Modifier.padding(
                start = 12.dp,
                top = 12.dp,
                end = 16.dp,
                bottom = 12.dp
            ),
            style = bodyTextStyle,
            color = colorFrost,
        )

    }

}
