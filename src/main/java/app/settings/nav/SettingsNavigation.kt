/*
 * Registers the "settingsRoute" destination: on display it obtains a SettingsViewModel from the
 * supplied factory and renders SettingsScreen, forwarding each screen callback to the matching
 * lambda from the caller.
 */
package app.settings.nav

import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.NavGraphBuilder
import androidx.navigation.compose.composable
import app.more_menu.settings.SettingsScreen
import app.more_menu.settings.SettingsViewModel

fun NavGraphBuilder.addSettingsGraph(
    viewModelFactory: ViewModelProvider.Factory,
    navigateToPreferences: () -> Unit,
    onBackBtnClick: () -> Unit,
    onAccountClick: () -> Unit,
    onNotificationsClick: () -> Unit,
) {
    composable(
        route = "settingsRoute",
    ) {
        // viewModel() scopes the instance to this back stack entry, so it survives recomposition
        // and is cleared when the entry is popped.
        val viewModel: SettingsViewModel = viewModel(
            factory = viewModelFactory,
        )
        SettingsScreen(
            viewModel = viewModel,
            onBackBtnClick = { onBackBtnClick.invoke() },
            onAccountClick = { onAccountClick.invoke() },
            navigateToPreferences = navigateToPreferences,
            onNotificationsClick = { onNotificationsClick.invoke() },
        )
    }
}
