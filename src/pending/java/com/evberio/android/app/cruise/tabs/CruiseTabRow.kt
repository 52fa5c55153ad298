/*
 * Renders a tab row with one tab per CruiseTabs entry, in declaration order, and marks the tab
 * whose ordinal equals selectedTabIndex. The row does not track selection itself. A click reports
 * the tab's ordinal through onTabClicked, and the caller must pass the new index back in.
 * Notification dots come from the two flags, mapped per tab by notificationFor.
 */
package com.evberio.android.app.cruise.tabs

import androidx.compose.material3.TabRow
import androidx.compose.material3.TabRowDefaults
import androidx.compose.material3.TabRowDefaults.tabIndicatorOffset
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.evberio.android.app.compose.AppColors

@Composable
fun CruiseTabRow(
    selectedTabIndex: Int,
    haveVisitorsNotification: Boolean,
    haveLikesNotification: Boolean,
    onTabClicked: (Int) -> Unit,
) {
    TabRow(
        selectedTabIndex = selectedTabIndex,
        containerColor = AppColors.containerColor(),
        contentColor = AppColors.contentColor(),
        indicator = { tabPositions ->
            TabRowDefaults.Indicator(
                modifier = Modifier.tabIndicatorOffset(tabPositions[selectedTabIndex]),
                height = 4.dp,
                color = AppColors.indicatorColor()
            )
        },
        divider = {}
    ) {
        CruiseTabs.entries.forEach { tab ->
            CruiseTabItem(
                tabTitle = tab.tabTitle,
                hasNotification = notificationFor(
                    tab,
                    haveVisitorsNotification,
                    haveLikesNotification
                ),
                isSelected = tab.ordinal == selectedTabIndex
            ) {
                onTabClicked(tab.ordinal)
            }
        }
    }
}

private fun notificationFor(
    cruiseTab: CruiseTabs,
    haveVisitorsNotification: Boolean,
    haveLikesNotification: Boolean
): Boolean = when (cruiseTab) {
    CruiseTabs.VISITORS -> haveVisitorsNotification
    // VISITED has no flag of its own, so it never shows a dot.
    CruiseTabs.VISITED -> false
    CruiseTabs.LIKES -> haveLikesNotification
}
