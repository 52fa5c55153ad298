package designsystem

import androidx.compose.material3.Tab
import androidx.compose.material3.TabRow
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import app.radar.compose.ThemeColors
import app.radar.compose.TitleResProvider
import app.radar.compose.labelTextStyle

/**
 * A row of tabs, one per entry of [tabs] titled by its string resource; the tab at [selectedIndex]
 * is marked and a tap hands its entry to [onTabSelected]. Used by the radar SearchScreen.
 */
@Composable
fun DsTabRow(
    tabs: List<TitleResProvider>,
    selectedIndex: Int,
    onTabSelected: (TitleResProvider) -> Unit,
) {
    TabRow(
        selectedTabIndex = selectedIndex.coerceAtLeast(0),
        containerColor = ThemeColors.colorTeal,
        contentColor = ThemeColors.colorWhite,
    ) {
        tabs.forEachIndexed { index, tab ->
            Tab(
                selected = index == selectedIndex,
                onClick = { onTabSelected(tab) },
                text = { Text(text = stringResource(tab.getTitleRes()), style = labelTextStyle) },
            )
        }
    }
}
