/*
 * Registers the settings start screen under the route settingsRoute, which must equal the
 * startDestination given to SettingsNavHost for it to open first.
 */
package com.evberio.android.app.moreMenu.ui.settings.navigation

import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.NavGraphBuilder
import androidx.navigation.compose.composable
import com.evberio.android.app.moreMenu.ui.settings.SettingsScreen
import com.evberio.android.app.moreMenu.ui.settings.SettingsViewModel

fun NavGraphBuilder.startDestinationSettingsScreen(
  viewModelFactory: ViewModelProvider.Factory,
  navigateToPreferences: () -> Unit,
  onBackBtnClick: () -> Unit,
  onAccountClick: () -> Unit,
  onNotificationsClick: () -> Unit
) {
  composable("settingsRoute") {
    // Inside composable the view model is scoped to this back stack entry, so the factory builds
    // it once and it survives recomposition until the entry is popped.
    val viewModel = viewModel<SettingsViewModel>(factory = viewModelFactory)
    SettingsScreen(
      viewModel = viewModel,
      onBackBtnClick = { onBackBtnClick() },
      onAccountClick = { onAccountClick() },
      onPreferencesClick = navigateToPreferences,
      onNotificationsClick = { onNotificationsClick() }
    )
  }
}
