/*
 * Keeps Compose content lambdas as values of one object, so each lambda is created once and
 * shared: a booked label meant for an AnimatedVisibility scope, a tinted calendar icon, and a
 * preview of BookedTravelLocationItem built from fixed sample data.
 */
package com.evberio.android.app.travel.explore.ui

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.evberio.android.app.R
import com.evberio.android.app.travel.travel_overview.data.TravelLocation
import java.util.Locale
import theme.bodyBoldStyle
import theme.colorAzure
import theme.colorLabel

internal object ExploreComposableSingletons {
    val bookedLabel: @Composable AnimatedVisibilityScope.() -> Unit = {
        Text(
            modifier = Modifier.padding(horizontal = 32.dp, vertical = 12.dp),
            text = stringResource(R.string.explore_booked_label).uppercase(Locale.ROOT),
            color = colorLabel,
            style = bodyBoldStyle()
        )
    }

    val calendarIcon: @Composable () -> Unit = {
        Icon(
            painter = painterResource(R.drawable.ic_travel_calendar),
            contentDescription = "Calendar icon",
            tint = colorAzure
        )
    }

    /**
     * Both callbacks are no-ops and the item uses fixed sample values, so the preview needs no
     * view model or data source.
     */
    val bookedItemPreview: @Composable () -> Unit = {
        val item =
            TravelItem(
                1,
                "Paris",
                "Ile-de-France, Metropolitan France, France",
                TravelLocation(
                    41F,
                    41F,
                    "Paris",
                    "2023-11-15T14:06:10+0100",
                    "2023-12-15T14:06:10+0100"
                )
            )

        BookedTravelLocationItem(
            item = item,
            hasPlusAccount = true,
            isSharingActivated = true,
            onLocationSelected = {},
            onRemoveSelected = {}
        )
    }
}
