/*
 * Holds two reusable composable lambdas for the settings item. One draws the alert icon inside an
 * animated-visibility scope, and the other renders a sample webcam settings item.
 */
package com.evberio.android.app.moreMenu.views

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.foundation.Image
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.res.painterResource
import com.evberio.android.app.R

object ComposableSingletons {
  object MoreMenuSettingsItemKt {

    // Alert icon shown inside the AnimatedVisibility of a settings item
    var lambda1 : @Composable AnimatedVisibilityScope.() -> Unit = {
      Image(
        painter = painterResource(id = com.evberio.theme.R.drawable.ic_alert),
        contentDescription = "Alert icon"
      )
    }

    /**
     * Creates a new state holding true on every composition, with no remember, and passes a no-op
     * click handler.
     */
    @JvmField
    var lambda2 : @Composable () -> Unit = {
      MoreMenuSettingsItem(MoreMenuItem(R.string.settings_webcams_title, R.drawable.ic_results_camera),
        {}, mutableStateOf(true))
    }

  }
}
