/*
 * Draws one geocoder suggestion as a full-width clickable row, with the primary text in the title
 * style and the secondary text beside it in the secondary color. A tap hands the item's Place to
 * the caller.
 */
package com.evberio.android.app.travel.ui.explore.items

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.evberio.android.app.compose.AppColors
import com.evberio.android.app.compose.AppTypography
import com.evberio.android.app.location.geocoder.domain.model.Place
import explore.TravelExploreItem

@Composable
fun SuggestionTravelItem(
    item: TravelExploreItem,
    onSuggestionTravelItemClick: (Place) -> Unit,
) {
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .clickable {
                // item.place must be set when the row is tapped; a null place makes the !! throw
                // NullPointerException, so the callback never runs.
                onSuggestionTravelItemClick(item.place!!)
            }
    )
    {
        Text(
            text = item.primaryText,
            modifier = Modifier.padding(start = 16.dp, top = 12.dp, end = 0.dp, bottom = 12.dp),
            color = AppColors.textPrimary(),
            style = AppTypography.title()
        )
        // A null secondaryText renders as an empty string, and its padding stays the same.
        Text(
            text = item.secondaryText ?: "",
            modifier = Modifier.padding(start = 12.dp, top = 12.dp, end = 16.dp, bottom = 12.dp),
            color = AppColors.textSecondary(),
            style = AppTypography.body()
        )

    }
}
