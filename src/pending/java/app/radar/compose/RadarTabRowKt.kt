/*
 * Draws a Material 3 tab row from a list of title providers, with a transparent container, azure
 * content, no divider and an indicator under the selected tab. A click on a tab passes that tab's
 * provider back to the caller.
 */
package app.radar.compose

import androidx.compose.material3.TabRow
import androidx.compose.material3.TabRowDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

@Composable
fun DsTabRow(
    tabs: List<TitleResProvider>,
    modifier: Modifier = Modifier,
    selectedTabIndex: Int,
    onTabClicked: (TitleResProvider) -> Unit
) {
    TabRow(
        selectedTabIndex = selectedTabIndex,
        modifier = modifier,
        containerColor = colorTransparent,
        contentColor = colorAzure,
        indicator = @Composable { tabPositions ->
            with(TabRowDefaults) {
                // tabPositions holds one entry per tab, so selectedTabIndex must be a valid index
                // into tabs.
                a(Modifier.tabIndicatorOffset(
                    tabPositions[selectedTabIndex]),
                    4.dp, colorGlassClear)
            }
        },
        divider = {},
        tabs = @Composable {
            // remember is keyed on both the callback and the tab, so each DsTabItem gets the same
            // onClick instance until one of them changes.
            tabs.forEachIndexed { index, tab ->
                val onClick = remember(onTabClicked, tab) {
                    { onTabClicked(tab) }
                }

                DsTabItem(
                    titleRes = tab.titleRes,
                    selected = index == selectedTabIndex,
                    onClick = onClick
                )
            }
        },
    )
}
