/*
 * Holds ready-made composable lambdas for the booked travel location item: a padded uppercase
 * "traveling" label, a tinted calendar icon, and a sample item drawn through
 * BookedTravelLocationItem. Each is a val on a nested object, so it is built once when that object
 * first loads and the same lambda instance is reused on every later read. The label lambda needs
 * an AnimatedVisibilityScope receiver, so it can only serve as content inside an
 * AnimatedVisibility call.
 */
package com.evberio.android.app.travel.ui.explore.items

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
import com.evberio.android.app.compose.AppColors
import com.evberio.android.app.compose.AppTypography
import com.evberio.android.app.travel.model.TravelLocation
import explore.TravelExploreItem
import java.util.Locale

internal object ComposableSingletons {

    object BookedTravelLocationItemKt {
        /**
         * Uppercasing with Locale.ROOT gives the same letters whatever the device locale, so a
         * Turkish locale, for example, cannot turn a lowercase i into a dotted capital.
         */
        val lambda1: @Composable AnimatedVisibilityScope.() -> Unit = {
            Text(
                modifier = Modifier.padding(horizontal = 32.dp, vertical = 12.dp),
                color = AppColors.textPrimary(),
                style = AppTypography.body(),
                text = stringResource(R.string.traveling).uppercase(
                    Locale.ROOT
                )
            )
        }

        /**
         * The painter is loaded from a drawable resource each time this lambda composes, and the
         * tint comes from AppColors.iconTint().
         */
        val lambda2: @Composable () -> Unit = {
            Icon(
                painter = painterResource(id = R.drawable.ic_calendar_bold),
                contentDescription = "Calendar icon",
                tint = AppColors.iconTint()
            )
        }

        // Sample booked travel location for previews
        val lambda3: @Composable () -> Unit = {
            BookedTravelLocationItem(
                item = TravelExploreItem(
                    viewType = 1,
                    primaryText = "Paris",
                    secondaryText = "Ile-de-France, Metropolitan France, France",
                    travelLocation = TravelLocation(
                        lat = 41f,
                        lon = 41f,
                        name = "Paris",
                        dateArrival = "2023-11-15T14:06:10+0100",
                        dateDeparture = "2023-12-15T14:06:10+0100"
                    )
                ),
                isActive = true,
                isFirstItem = true,
                onBookedTravelLocationClick = {}
            )
        }
    }

}
