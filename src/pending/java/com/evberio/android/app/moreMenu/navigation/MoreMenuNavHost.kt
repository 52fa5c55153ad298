/*
 * Builds the navigation host for the more menu and wires each menu action to a helper that starts
 * an activity or calls AnalyticsHelper through an Android context. The graph registers one start
 * destination, to which every callback is handed; the top-level helpers below perform the
 * launches, and the two helpers that take a user id do nothing when it is null.
 */
package com.evberio.android.app.moreMenu.navigation

import analytics.AnalyticsHelper
import android.content.Context
import android.content.Intent
import androidx.compose.runtime.Composable
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.NavHostController
import androidx.navigation.compose.NavHost
import com.evberio.android.app.R
import com.evberio.android.app.content.model.profile.ProfileDom
import com.evberio.android.app.location.UserLocationActivity
import com.evberio.android.app.moreMenu.ui.aboutus.AboutUsActivity
import com.evberio.android.app.moreMenu.ui.settings.SettingsActivity
import com.evberio.android.app.moreMenu.ui.support.SupportActivity
import com.evberio.android.app.picturemanagement.AlbumListActivity

@Composable
fun MoreMenuNavHost(
    navController: NavHostController,
    viewModelFactory: ViewModelProvider.Factory,
    startDestination: String,
    onShowValdaZoDialog: () -> Unit,
) {
    NavHost(
        navController = navController,
        startDestination = startDestination
    ) {
        // Captured once while the graph is built and reused by the about-us, settings, support,
        // message, blog and web-page callbacks, whereas the profile, location and album callbacks
        // read navController.context again each time they run.
        val context = navController.context
        startDestinationMoreMenuScreen(
            navGraphBuilder = this,
            viewModelFactory = viewModelFactory,
            openAboutUs = { openAboutUs(context) },
            openProfile = { userId -> launchProfile(userId, navController.context) },
            openValdaZo = onShowValdaZoDialog::invoke,
            openUserLocation = { launchUserLocation(navController.context) },
            openAlbumList = { userId -> launchAlbumList(navController.context, userId) },
            openSettings = { openSettings(context) },
            openSupport = { openSupport(context) },
            sendMessage = { with(context) { AnalyticsHelper.trackEvent(context, getString(R.string.attributeValueAbPlus), getString(R.string.attributeValueMessages)) } },
            openBlog = { with(context) { AnalyticsHelper.trackEvent(context, getString(R.string.attributeValueAbBlog), getString(R.string.attributeValueBlog)) } },
            openWebPage = { url -> with(context) { AnalyticsHelper.openUrl(context, url, getString(R.string.attributedValueWebPage), true) } },
        )
    }
}

fun openAboutUs(context: Context) {
    context.startActivity(Intent(context, AboutUsActivity::class.java))
}

private fun launchUserLocation(context: Context) {
    UserLocationActivity.Companion.start(context)
}

private fun launchAlbumList(context: Context, userId: String?) {
    // A null id returns early, so no intent is built and nothing is started.
    userId ?: return
    val intent = Intent(context, AlbumListActivity::class.java)
    // The user id travels to the album list as this string extra.
    intent.putExtra("display_album_folders_activity_user_id", userId)
    context.startActivity(intent)
}

private fun launchProfile(userId: String?, context: Context) {
    // With no user id there is no profile to build, so the call is skipped entirely.
    userId ?: return
    AnalyticsHelper.showProfile(context, ProfileDom.Companion.fromUserId(userId))
}

fun openSettings(context: Context) {
    context.startActivity(Intent(context, SettingsActivity::class.java))
}

fun openSupport(context: Context) {
    context.startActivity(Intent(context, SupportActivity::class.java))
}
