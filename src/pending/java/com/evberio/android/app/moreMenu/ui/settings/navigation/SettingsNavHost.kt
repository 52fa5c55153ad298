/*
 * Builds the settings navigation graph with four screens: settings, account, preferences and
 * favourite stats. Settings pushes account and preferences, and preferences pushes favourite
 * stats. The account email change and the notifications entry leave the graph by starting Android
 * activities through the nav controller's context.
 */
package com.evberio.android.app.moreMenu.ui.settings.navigation

import android.app.Activity
import android.content.Context
import android.content.Intent
import androidx.compose.runtime.Composable
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.NavController
import androidx.navigation.NavHostController
import androidx.navigation.compose.NavHost
import androidx.navigation.s_2
import com.evberio.android.app.R
import com.evberio.android.app.changeEmail.ChangeEmailActivity

@Composable
fun SettingsNavHost(
  navController: NavHostController,
  viewModelFactory: ViewModelProvider.Factory,
  startDestination: String,
  onBackPressed: () -> Unit
) {
  NavHost(navController = navController, startDestination = startDestination) {
    // Read once while the graph is built and captured by the account and notification lambdas;
    // both helpers cast it to Activity, so the controller must be hosted in an Activity or a click
    // throws ClassCastException.
    val context = navController.context

    // Every screen's back button calls the same onBackPressed instead of popping navController, so
    // the caller decides what leaving any screen does.
    startDestinationSettingsScreen(
      viewModelFactory = viewModelFactory,
      navigateToPreferences = { navigateToPreferences(navController) },
      onBackBtnClick = { onBackPressed() },
      onAccountClick = { navigateToAccount(navController) },
      onNotificationsClick = { openNotificationSettings(context) }
    )

    accountScreen(
      viewModelFactory = viewModelFactory,
      onBackBtnClick = { onBackPressed() },
      navigateToChangeEmail = { email -> openChangeEmail(email, context) }
    )

    preferencesScreen(
      viewModelFactory,
      navigateToFavouriteStats = { navigateToFavouriteStats(navController) },
      onBackBtnClick = { onBackPressed() }
    )

    favouriteStatsScreen(
      viewModelFactory,
      onBackBtnClick = { onBackPressed() }
    )
  }
}

private fun navigateToAccount(controller: NavController) {
  val customNavOptions = s_2.a_2()
    .b(R.anim.slide_in_right)
    .c(R.anim.slide_out_left)
    .e(R.anim.slide_in_right)
    .f(R.anim.slide_out_left)
    .a()

  controller.navigateToAccountScreen(customNavOptions)
}

private fun openChangeEmail(email: String, context: Context) {
  val intent = Intent(context, ChangeEmailActivity::class.java)
  intent.putExtra("EXTRA_EMAIL", email)
  (context as Activity).startActivityForResult(intent, 1207)
}

fun openNotificationSettings(context: Context) {
  val intent = Intent()
  // Opens the system notification settings page, and the package extra picks this app's page.
  intent.action = "android.settings.APP_NOTIFICATION_SETTINGS"
  intent.putExtra("android.provider.extra.APP_PACKAGE", context.packageName)
  (context as Activity).startActivity(intent, null)
}
