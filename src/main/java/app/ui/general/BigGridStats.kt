/*
 * Lays out a profile's stats as a wrapping row for the big grid card. A new profile shows only the
 * new-profile item and ignores displayStats. Otherwise each stat is turned into text with the
 * current context and profile, and the stats that have text are drawn in list order.
 */
package app.ui.general

import androidx.compose.foundation.layout.ExperimentalLayoutApi
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import app.cruise.grids.BigGridVipStatItem
import app.cruise.grids.NewProfileItem
import com.evberio.android.app.core.data.model.DisplayStat
import com.evberio.android.app.profile.data.model.ProfileDom

@OptIn(ExperimentalLayoutApi::class)
@Composable
fun BigGridStats(
    profile: ProfileDom,
    displayStats: List<DisplayStat>,
    isNewProfile: Boolean
) {
    val context = LocalContext.current

    FlowRow(
        modifier = Modifier.padding(top = 6.dp),
    ) {
        // isNewProfile takes priority, so even a non-empty displayStats list is not shown for a
        // new profile.
        if (isNewProfile) {
            NewProfileItem(
                modifier = Modifier.padding(bottom = 4.dp)
            )
        } else {
            displayStats.forEach { stat ->
                // Stats without a display string are skipped
                stat.getDisplayString(context, profile)?.let {
                    BigGridVipStatItem(
                        vipStat = it
                    )

                    // This zero-size spacer gets its 4dp width from padding. It follows every
                    // shown item, the last one included, so the row ends with a trailing gap, and
                    // FlowRow moves items that don't fit onto the next line.
                    Spacer(
                        modifier = Modifier.padding(
                            end = 4.dp
                        )
                    )
                }
            }
        }
    }
}
