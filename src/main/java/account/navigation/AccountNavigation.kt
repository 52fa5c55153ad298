/*
 * Registers the account and analytics destinations in a navigation graph and offers NavController
 * helpers that navigate to them by the same route strings, which must match exactly or navigation
 * cannot find the destination. Both screens build their view model from the one factory passed in.
 */
package account.navigation

import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.NavController
import androidx.navigation.NavGraphBuilder
import androidx.navigation.NavOptions
import androidx.navigation.compose.composable

import com.evberio.android.app.more_menu.settings.account.AccountScreenRoute
import com.evberio.android.app.more_menu.settings.account.AccountViewModel
import com.evberio.android.app.more_menu.settings.account.AnalyticsScreenRoute

fun NavGraphBuilder.accountGraph(
    viewModelFactory: ViewModelProvider.Factory,
    onBackBtnClick: () -> Unit,
    onChangeEmailClick: (String) -> Unit,
    onAnalyticsClick: () -> Unit
) {
    composable("accountScreenRoute") {
        AccountScreenRoute(
            viewModel = viewModel<AccountViewModel>(factory = viewModelFactory),
            onBackClick = { onBackBtnClick() },
            onChangeEmailClick = { onChangeEmailClick(it) },
            onAnalyticsClick = { onAnalyticsClick() }
        )
    }
    composable("analyticsRoute") {
        // viewModel() is called inside each destination, so each back stack entry gets its own
        // AccountViewModel and the analytics screen does not see the account screen's instance.
        AnalyticsScreenRoute(
            viewModel = viewModel<AccountViewModel>(factory = viewModelFactory),
            onBackClick = { onBackBtnClick() }
        )
    }
}

/**
 * Unlike navigateToAnalytics, navOptions has no default here, so callers must pass it, even as
 * null.
 */
fun NavController.navigateToAccount(navOptions: NavOptions?) {
    this.navigate("accountScreenRoute", navOptions)
}

fun NavController.navigateToAnalytics(navOptions: NavOptions? = null) {
    this.navigate("analyticsRoute", navOptions)
}
