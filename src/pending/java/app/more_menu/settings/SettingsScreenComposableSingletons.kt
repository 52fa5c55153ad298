/*
 * Holds composable lambdas for the settings screen: one draws the primary toolbar title from a
 * resource id, another renders SettingsScreen with a view model and no-op callbacks.
 */
package app.more_menu.settings

import androidx.compose.runtime.Composable
import androidx.lifecycle.viewmodel.compose.viewModel
import com.evberio.android.app.core.ui.components.compose.views.DsToolbarPrimaryTitle

internal object SettingsScreenComposableSingletons {
  val lambda1: @Composable () -> Unit = {
    DsToolbarPrimaryTitle(2132018095)
  }

  private val lambda2: @Composable () -> Unit = {
    val viewModel = viewModel<SettingsViewModel>()
    SettingsScreen(viewModel, {}, {}, {}, {})
  }
}
