/*
 * Renders a list row's text block, an optional headline above a two-column grid of stats for one
 * profile. The public composable applies padding and draws the headline, then passes the profile
 * and stats to the private grid builder. That builder resolves each stat's text with the current
 * context.
 */
package app.ui.general

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import app.cruise.grids.ListVipStatItem
import app.radar.compose.ThemeColors
import app.radar.compose.captionTextStyle
import com.evberio.android.app.core.data.model.DisplayStat
import com.evberio.android.app.profile.data.model.ProfileDom

@Composable
fun ListViewHeadlineAndVipStats(
    headline: String?,
    stats: List<DisplayStat>,
    profile: ProfileDom
) {
    Column(
        modifier = Modifier
            .padding(
                start = 16.dp,
                top = 2.dp,
                end = 6.dp
            )
    ) {
        // A null headline draws nothing, leaving the grid at the top. A long headline stops at
        // three lines with an ellipsis.
        headline?.let {
            Text(
                text = it,
                color = ThemeColors.colorSilver,
                maxLines = 3,
                overflow = TextOverflow.Ellipsis,
                style = captionTextStyle
            )
        }
        renderVipStatsGrid(
            profile = profile,
            stats = stats,
        )
    }
}

@Composable
private fun renderVipStatsGrid(
    profile: ProfileDom,
    stats: List<DisplayStat>
) {
    val context = LocalContext.current
    // Stats fill the two fixed columns row by row, so five stats make three rows with the last
    // cell empty.
    LazyVerticalGrid(
        columns = GridCells.Fixed(count = 2),
        modifier = Modifier.padding(top = 6.dp),
    ) {
        items(stats.size) { index ->
            val stat = stats[index]
            // Every stat gets a cell here, even when getDisplayString returns null, which is
            // passed on as the label. The cell is highlighted whenever hasNoEntry is false for
            // this profile.
            ListVipStatItem(
                modifier = Modifier.padding(bottom = 6.dp),
                labelResId = stat.title,
                label = stat.getDisplayString(context, profile),
                highlighted = !stat.hasNoEntry(profile)
            )
        }
    }
}
