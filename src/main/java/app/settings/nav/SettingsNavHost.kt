/*
 * Builds the settings navigation: SettingsNavHost opens a Compose NavHost on the given controller,
 * and settingsNavGraph registers the settings, account, preferences and favourite stats
 * destinations, which all share one ViewModel factory. Each screen gets lambdas that route to
 * small private helpers. A helper either navigates with the same controller, starts an activity
 * from the controller's context, or calls the host's back action. Every back button wired here
 * calls that one back action and does not pop the controller, so the caller decides what leaving
 * these screens means.
 */
package app.settings.nav

import account.navigation.accountGraph
import account.navigation.navigateToAccount
import account.navigation.navigateToAnalytics
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.provider.Settings
import androidx.compose.runtime.Composable
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.NavController
import androidx.navigation.NavGraphBuilder
import androidx.navigation.NavHostController
import androidx.navigation.NavOptions
import androidx.navigation.compose.NavHost
import com.evberio.android.app.profile.change_email.ChangeEmailActivity
import settings.favorite_stats.navigation.favouriteStatsScreen
import settings.favorite_stats.navigation.navigateToFavouriteStats
import preferences.navigation.navigateToPreferences
import preferences.navigation.preferencesScreen

/**
 * Request code for startActivityForResult when the change email screen opens; the result returns
 * to the activity's onActivityResult under this code.
 */
private const val REQUEST_CODE_CHANGE_EMAIL = 1207

@Composable
fun SettingsNavHost(
    navController: NavHostController,
    viewModelFactory: ViewModelProvider.Factory,
    startDestination: String,
    onBackPressed: () -> Unit,
) {
    // startDestination is expected to match a route registered in settingsNavGraph, such as
    // "settingsRoute" from addSettingsGraph.
    NavHost(
        navController = navController,
        startDestination = startDestination,
    ) {
        settingsNavGraph(navController, viewModelFactory, onBackPressed)
    }
}

private fun NavGraphBuilder.settingsNavGraph(
    navController: NavHostController,
    viewModelFactory: ViewModelProvider.Factory,
    backPressedAction: () -> Unit,
) {
    // The context is read once, while the graph is built, and captured by the notification and
    // change email lambdas; both paths cast it to Activity, so those clicks throw
    // ClassCastException unless the controller was created from an Activity.
    val context = navController.context
    addSettingsGraph(
        viewModelFactory = viewModelFactory,
        navigateToPreferences = {
            openPreferences(navController)
        },
        onBackBtnClick = {
            onBackPressed(backPressedAction)
        },
        onAccountClick = {
            onAccountClick(navController)
        },
        onNotificationsClick = {
            onNotificationsClick(context)
        },
    )
    accountGraph(
        viewModelFactory = viewModelFactory,
        onBackBtnClick = { onProfileBackPressed(backPressedAction) },
        onChangeEmailClick = { email -> onEmailClick(context, email) },
        onAnalyticsClick = { openProfile(navController) }
    )

    preferencesScreen(
        viewModelFactory = viewModelFactory,
        onFavouriteStatsClicked = { openFavouriteStats(navController) },
        onBackBtnClick = { onCloseClick(backPressedAction) },
    )

    favouriteStatsScreen(
        viewModelFactory = viewModelFactory,
        onBackBtnClick = { onBackClick(backPressedAction) }
    )
}

/**
 * Opens the system notification settings page for this app, identified by its package name; a
 * non-Activity context makes the cast throw.
 */
fun openNotificationSettings(context: Context) {
    val intent = Intent().apply {
        action = Settings.ACTION_APP_NOTIFICATION_SETTINGS
        putExtra(Settings.EXTRA_APP_PACKAGE, context.packageName)
    }
    (context as Activity).startActivity(intent, null)
}

/**
 * startActivityForResult runs inside apply, where this is the Intent just filled with the email
 * extra.
 */
private fun launchChangeEmail(email: String, context: Context) {
    Intent(context, ChangeEmailActivity::class.java).apply {
        putExtra("EXTRA_EMAIL", email)
        (context as Activity).startActivityForResult(this, REQUEST_CODE_CHANGE_EMAIL)
    }
}

private fun openPreferences(navController: NavHostController) {
    navController.navigateToPreferences()
}

private fun onBackPressed(backPressedAction: () -> Unit) {
    backPressedAction.invoke()
}

private fun onAccountClick(navController: NavHostController){
    navController.navigateWithAnimation()
}

private fun onNotificationsClick(context: Context){
    openNotificationSettings(context)
}

private fun onProfileBackPressed(backPressedAction: () -> Unit) {
    backPressedAction.invoke()
}

private fun onEmailClick(context: Context, email: String) {
    launchChangeEmail(email, context)
}

private fun openProfile(navController: NavHostController) {
    navController.navigateToAnalytics()
}

private fun openFavouriteStats(navController: NavHostController){
    navController.navigateToFavouriteStats()
}

private fun onCloseClick(backPressedAction: () -> Unit) {
    backPressedAction.invoke()
}

/**
 * One enter and exit pair serves both the forward move and the pop, so going back from account
 * plays the same two animations as opening it.
 */
private fun NavController.navigateWithAnimation() {
    navigateToAccount(
        NavOptions.Builder()
            .setEnterAnim(2130772033)
            .setExitAnim(2130772035)
            .setPopEnterAnim(2130772033)
            .setPopExitAnim(2130772035)
            .build()
    )
}

private fun onBackClick(
    backPressedAction: () -> Unit,
) {
    backPressedAction.invoke()
}
