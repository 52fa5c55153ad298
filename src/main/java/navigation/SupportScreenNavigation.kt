/*
 * Registers the support start screen under the literal route "supportScreenRoute", which callers
 * must pass as the host's start destination to show it first. It reads three flags from a
 * MoreMenuViewModel made by the given factory. It passes them, with the view model and both
 * callbacks, to SupportScreenRoute.
 */
package navigation

import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.NavGraphBuilder
import androidx.navigation.compose.composable
import app.more_menu.ui.MoreMenuViewModel
import app.support.ui.SupportScreenRoute

fun NavGraphBuilder.addStartDestinationSupportScreen(
    viewModelFactory: ViewModelProvider.Factory,
    onBackBtnClick: () -> Unit,
    onGetSupportClick: () -> Unit
) {
    composable(route = "supportScreenRoute") {
        // Scoped to this back stack entry.
        val moreMenuViewModel = viewModel<MoreMenuViewModel>(factory = viewModelFactory)
        val remoteToggleA = moreMenuViewModel.isRateTheAppEnabled
        val remoteToggleB = moreMenuViewModel.isBecomeBetaTesterEnabled
        val isDebugEnabled = moreMenuViewModel.isDebugBuild

        SupportScreenRoute(
            viewModel = moreMenuViewModel,
            showRate = remoteToggleA,
            showOpen = remoteToggleB,
            hideActions = isDebugEnabled,
            onBack = { onBackBtnClick() },
            onGetSupportClick = { onGetSupportClick() }
        )
    }
}
