/*
 * Registers the favourite-stats destination in a Compose navigation graph and opens it through a
 * NavController extension, both keyed by FavouriteStatsScreenRoute. The destination obtains a
 * ViewSettingsViewModel from the supplied factory, scoped to its back stack entry, and passes it
 * to FavouriteStatsRoute with the back callback.
 */
package settings.favorite_stats.navigation

import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.NavController
import androidx.navigation.NavGraphBuilder
import androidx.navigation.NavOptions
import androidx.navigation.compose.composable
import app.preferences.ui.ViewSettingsViewModel
import settings.favorite_stats.ui.FavouriteStatsRoute

fun NavGraphBuilder.favouriteStatsScreen(
    viewModelFactory: ViewModelProvider.Factory,
    onBackBtnClick: () -> Unit
) {
    composable(route = FavouriteStatsScreenRoute) {
        val viewModel: ViewSettingsViewModel =
            viewModel(factory = viewModelFactory)
        FavouriteStatsRoute(
            preferencesViewModel = viewModel, onBackBtnClicked = onBackBtnClick
        )
    }
}

internal const val FavouriteStatsScreenRoute = "favouriteStatsScreenRoute"

fun NavController.navigateToFavouriteStats(
    navOptions: NavOptions? = null
) {
    // Must use the same route string registered in favouriteStatsScreen, or navigation finds no
    // destination.
    navigate(FavouriteStatsScreenRoute, navOptions)
}
