/*
 * Registers the preferences screen in a Compose navigation graph and adds a NavController
 * extension that opens it by the same route string. Inside the destination, a
 * ViewSettingsViewModel is obtained from the current ViewModelStoreOwner with the caller's
 * factory, then passed with both click callbacks to PreferencesRoute.
 */
package preferences.navigation

import androidx.lifecycle.HasDefaultViewModelProviderFactory
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewmodel.CreationExtras
import androidx.lifecycle.viewmodel.compose.LocalViewModelStoreOwner
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.NavController
import androidx.navigation.NavGraphBuilder
import androidx.navigation.NavOptions
import androidx.navigation.compose.composable
import app.preferences.ui.PreferencesRoute
import app.preferences.ui.ViewSettingsViewModel

// NAVIGATION

fun NavController.navigateToPreferences(navOptions : NavOptions? = null) =
    navigate("preferencesScreenRoute", navOptions)
// GRAPH BUILDER

fun NavGraphBuilder.preferencesScreen(
    viewModelFactory: ViewModelProvider.Factory,
    onFavouriteStatsClicked: () -> Unit,
    onBackBtnClick: () -> Unit
) {

    composable(
        route = "preferencesScreenRoute"
    ) {
        // Fails with this message if no owner is in composition, because the ViewModel has to be
        // scoped to one.
        val viewModelStoreOwner = checkNotNull(LocalViewModelStoreOwner.current) {
            "No ViewModelStoreOwner was provided via LocalViewModelStoreOwner"
        }
        // Owners that supply default creation extras pass them on so the factory can read them;
        // any other owner gives it an empty set.
        val creationExtras = if (viewModelStoreOwner is HasDefaultViewModelProviderFactory) {
            viewModelStoreOwner.defaultViewModelCreationExtras
        } else {
            CreationExtras.Empty
        }

        val preferencesViewModel = viewModel<ViewSettingsViewModel>(
            viewModelStoreOwner = viewModelStoreOwner,
            factory = viewModelFactory,
            extras = creationExtras,
        )

        PreferencesRoute(
            preferencesViewModel = preferencesViewModel,
            favoriteStatsClicked = onFavouriteStatsClicked,
            onBackBtnClicked = onBackBtnClick,
        )
    }
}
