/*
 * Registers the get-support destination in a navigation graph and lets callers open it, both
 * through one shared route string so they stay in step. The destination builds its
 * SupportViewModel from the supplied factory and passes back presses to the caller.
 */
package navigation

import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.NavController
import androidx.navigation.NavGraphBuilder
import androidx.navigation.NavOptions
import androidx.navigation.compose.composable
import app.support.ui.GetSupportScreenRoute
import app.support.ui.SupportViewModel

private const val GET_SUPPORT_SCREEN_ROUTE = "getSupportScreenRoute"

fun NavController.navigateToGetSupportScreen(navOptions: NavOptions?) {
    navigate(GET_SUPPORT_SCREEN_ROUTE, navOptions)
}

fun NavGraphBuilder.addGetSupportScreen(
    viewModelFactory: ViewModelProvider.Factory,
    onBackBtnClick: () -> Unit
) {
    composable(route = GET_SUPPORT_SCREEN_ROUTE) {
        // The view model is scoped to this back stack entry, so it survives recomposition and is
        // cleared once the entry is popped.
        val viewModel = viewModel<SupportViewModel>(factory = viewModelFactory)
        GetSupportScreenRoute(
            onBackPressed = { onBackBtnClick() },
            viewModel = viewModel
        )
    }
}
