/*
 * Adds the favourite stats destination to a Compose navigation graph and a NavController helper
 * that opens it through the same private route string. The destination builds a
 * PreferencesViewModel from the given factory and passes it, with the back callback, to
 * favouriteStatsRoute.
 */
package com.evberio.android.app.moreMenu.ui.settings.navigation

import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.NavController
import androidx.navigation.NavGraphBuilder
import androidx.navigation.NavOptions
import androidx.navigation.compose.composable
import com.evberio.android.app.moreMenu.ui.settings.preferences.PreferencesViewModel
import com.evberio.android.app.moreMenu.ui.settings.preferences.favouriteStatsRoute

fun NavGraphBuilder.favouriteStatsScreen(
    viewModelFactory: ViewModelProvider.Factory,
    onBackBtnClick: () -> Unit
) = composable(route = ROUTE_FAVOURITE_STATS) {
    // This is the same view model type the preferences screen uses, but each destination's back
    // stack entry holds its own instance.
    val viewModel: PreferencesViewModel = viewModel(factory = viewModelFactory)
    favouriteStatsRoute(
        viewModel = viewModel,
        onBackBtnClick = onBackBtnClick
    )
}

fun NavController.navigateToFavouriteStats(navOptions: NavOptions? = null) = navigate(ROUTE_FAVOURITE_STATS, navOptions)

private const val ROUTE_FAVOURITE_STATS = "favouriteStatsScreenRoute"
