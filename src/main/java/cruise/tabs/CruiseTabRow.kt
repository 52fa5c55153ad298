/*
 * Draws a Material 3 tab row with one CruiseTab per CruiseTabs entry, where each tab's index is
 * its enum ordinal. The caller owns the selection: selectedTabIndex sets both the selected tab and
 * the indicator position, and a click only reports the ordinal through onTabClicked, with no local
 * change.
 */
package cruise.tabs

import androidx.compose.material3.TabRow
import androidx.compose.material3.TabRowDefaults
import androidx.compose.material3.TabRowDefaults.tabIndicatorOffset
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.evberio.android.app.cruise.core.ui.components.tabs.CruiseTab
import com.evberio.android.app.cruise.core.ui.components.tabs.CruiseTabs
import app.radar.compose.ThemeColors.colorAzure
import app.radar.compose.ThemeColors.colorTransparent
import app.radar.compose.ThemeColors.colorWhite

@Composable
fun CruiseTabRow(
    selectedTabIndex: Int,
    visitorsEnabled: Boolean,
    likesEnabled: Boolean,
    onTabClicked: (index: Int) -> Unit
) {
    // selectedTabIndex must be a valid ordinal, because tabPositions[selectedTabIndex] throws
    // otherwise; the empty divider lambda removes the default line under the row.
    TabRow(selectedTabIndex = selectedTabIndex,
            containerColor = colorTransparent,
            contentColor = colorAzure,
            indicator = { tabPositions ->
                TabRowDefaults.SecondaryIndicator(
                        modifier = Modifier.tabIndicatorOffset(
                                tabPositions[selectedTabIndex]),
                        height = 4.dp,
                        color = colorWhite
                )
            }, divider = {}) {
            // Tabs are drawn in enum declaration order, so the ordinal sent on click matches the
            // tab's position in the row.
            for (tab in CruiseTabs.entries) {
                    CruiseTab(
                            title = tab.tabTitle,
                            enabled = isTabEnabled(tab, visitorsEnabled, likesEnabled),
                            selected = tab.ordinal == selectedTabIndex,
                            onClick = {
                                onTabClicked(tab.ordinal)
                            })
            }
    }

}

/**
 * The when has no else and is used as an expression, so any new CruiseTabs entry needs a branch
 * here; VISITED stays disabled whatever the flags are.
 */
private fun isTabEnabled(tabs: CruiseTabs, visitorsEnabled: Boolean, likesEnabled: Boolean) =
    when (tabs) {
        CruiseTabs.VISITORS -> visitorsEnabled
        CruiseTabs.VISITED -> false
        CruiseTabs.LIKES -> likesEnabled
    }
