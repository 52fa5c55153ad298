/*
 * Registers the preferences destination in a Compose navigation graph and provides
 * navigateToPreferences, both keyed by one private route string. The screen gets a
 * PreferencesViewModel from the supplied factory and forwards the favourite-stats and back clicks
 * to the caller's callbacks.
 */
package com.evberio.android.app.moreMenu.ui.settings.navigation

import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.NavController
import androidx.navigation.NavGraphBuilder
import androidx.navigation.NavOptions
import androidx.navigation.compose.composable
import com.evberio.android.app.moreMenu.ui.settings.preferences.PreferencesRoute
import com.evberio.android.app.moreMenu.ui.settings.preferences.PreferencesViewModel

/**
 * A call with no arguments passes null options and so uses the controller's default navigation
 * behaviour.
 */
fun NavController.navigateToPreferences(navOptions: NavOptions? = null) = navigate(ROUTE_PREFERENCES, navOptions)

fun NavGraphBuilder.preferenceScreen(
    viewModelFactory: ViewModelProvider.Factory,
    onFavouriteStatsClicked: () -> Unit,
    onBackBtnClick: () -> Unit
) = composable(route = ROUTE_PREFERENCES) {
    val viewModel: PreferencesViewModel = viewModel(factory = viewModelFactory)
    PreferencesRoute(
        viewModel = viewModel,
        onFavoriteStatsClicked = onFavouriteStatsClicked,
        onBackBtnClick = onBackBtnClick
    )
}

/**
 * The registration and navigateToPreferences both read this constant, so changing the string keeps
 * them matched.
 */
private const val ROUTE_PREFERENCES = "preferencesScreenRoute"
