/*
 * Holds two prebuilt composable lambdas: a back-arrow icon tinted with the app icon colour, and a
 * DsToolbar with the settings title whose back click does nothing.
 */
package com.evberio.android.app.compose.views

import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.painterResource
import com.evberio.android.app.compose.AppColors
import com.evberio.android.app.R

object ComposableSingletonsDsToolbarKt {
  val lambda1: @Composable () -> Unit = {
    Icon(
        painter = painterResource(R.drawable.ic_arrowhead_back),
        contentDescription = "Back icon",
        tint = AppColors.iconColor())
  }

  val lambda2: @Composable () -> Unit = {
    DsToolbar(
        titleResId = R.string.menu_settings,
        onBackClick = {
          /* no-op */
        })
  }
}
