/*
 * Holds one composable lambda that renders the settings screen with a view model taken from the
 * current composition's owner and empty callbacks.
 */
package com.evberio.android.app.moreMenu.ui.settings

import androidx.compose.runtime.Composable
import androidx.lifecycle.viewmodel.compose.viewModel

internal object ComposableSingletonsSettingsScreen {
  // Settings screen with no-op callbacks
  @JvmField
  internal val `settingsScreenComposable`: @Composable () -> Unit = @Composable {
    SettingsScreen(viewModel<SettingsViewModel>(), { }, { }, { }, { })
  }
}
