package navigationbar

import androidx.compose.material3.Icon
import androidx.compose.material3.NavigationBar
import androidx.compose.material3.NavigationBarItem
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import com.evberio.android.app.home.ui.HomeActivityViewModel
import com.evberio.android.app.home.ui.HomeNavigation

/**
 * The home bottom bar: one item per home tab; a click selects that tab in the view model.
 */
@Composable
fun HomeBottomNavigation(viewModel: HomeActivityViewModel) {
    val selectedTab by viewModel.getTabSelection().observeAsState(HomeNavigation.defaultTab)
    NavigationBar {
        HomeNavigation.tabFragments.keys.forEach { tab ->
            NavigationBarItem(
                selected = tab.id == selectedTab.id,
                onClick = { viewModel.selectTab(tab) },
                icon = { Icon(painterResource(tab.icon), contentDescription = null) },
                label = { Text(stringResource(tab.title)) }
            )
        }
    }
}
