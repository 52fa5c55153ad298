/*
 * Builds the navigation host for the more-menu area and supplies the action behind each menu item,
 * while addMoreMenuGraph defines the screen and decides when each callback fires. About us,
 * settings, support and the album list are started here with explicit Intents. The location screen
 * opens through UserLocationActivity.start, and profiles open through Navigator2. Privacy, terms
 * and verification links go to Navigator2's web helpers, with URLs and titles taken from string
 * resources. Profile and picture actions do nothing when the user id is null, and the dialog
 * request is handed back to the caller unchanged.
 */
package app.moremenu

import android.content.Context
import android.content.Intent
import androidx.compose.runtime.Composable
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.NavHostController
import androidx.navigation.compose.NavHost
import app.core.support.Navigator2
import com.evberio.android.app.R
import com.evberio.android.app.location.ui.UserLocationActivity
import com.evberio.android.app.media_viewer.picture_management.albums.ui.AlbumListActivity
import com.evberio.android.app.more_menu.about_us.AboutUsActivity
import com.evberio.android.app.more_menu.settings.ui.SettingsActivity
import com.evberio.android.app.more_menu.support.ui.SupportActivity
import com.evberio.android.app.profile.data.model.ProfileDom

/**
 * The startDestination argument has to name a route registered by addMoreMenuGraph, and the only
 * such route is "moreMenuScreenRoute", so any other value matches no destination in this graph.
 */
@Composable
fun MoreMenuNavHost(
    navController: NavHostController,
    viewModelFactory: ViewModelProvider.Factory,
    startDestination: String,
    onShowValdaZoDialog: () -> Unit
) = NavHost(
    navController = navController,
    startDestination = startDestination,
    builder = {
        // Taken once when the graph is built; profile, location and picture actions read it again on click.
        val context = navController.context
        addMoreMenuGraph(
            viewModelFactory = viewModelFactory,
            onAboutUsClicked = { openAboutUs(context) },
            onProfileItemClicked = { userId ->
                openProfileById(userId, navController.context)
            },
            onShowValdaZoDialogClicked = { onShowValdaZoDialog() },
            onMyLocationClicked = {
                openUserLocation(
                    navController.context
                )
            },
            onManagePicturesClicked = { userId ->
                openAlbumFolders(
                    navController.context,
                    userId
                )
            },
            onSettingsClicked = { openSettings(context) },
            onSupportClicked = { openSupport(context) },
            onPrivacyStatementClicked = {
                Navigator2.openCustomTabOrRomeoWebView(
                    context,
                    context.getString(R.string.redirect_url_data_protection),
                    context.getString(R.string.title_data_protection),
                )
            },
            onTermsOfUseClicked = {
                Navigator2.openCustomTabOrRomeoWebView(
                    context,
                    context.getString(R.string.redirect_url_terms_of_use),
                    context.getString(R.string.title_terms_of_use),
                )
            },
            onGetVerifiedClicked = { url ->
                Navigator2.openWebView(
                    context,
                    url,
                    context.getString(R.string.get_verified),
                    true
                )
            },
        )
    }
)

/**
 * Starts the album list for one user, and only when a user id is present: a null id returns
 * without starting anything.
 */
private fun openAlbumFolders(
    context: Context,
    userId: String?
) {
    userId?.let {
        // The user id travels as a string extra under a literal key, so renaming that key here
        // means changing it wherever the extra is read.
        context.startActivity(Intent(context, AlbumListActivity::class.java).apply {
            putExtra("display_album_folders_activity_user_id", userId)
        })
    }
}

/**
 * Yields null and opens nothing for a null id; otherwise it builds a ProfileDom from the id alone
 * and leaves Navigator2.openOwnOrOtherProfile to pick the target screen.
 */
private fun openProfileById(userId: String?, context: Context) =
    userId?.let {
        Navigator2.openOwnOrOtherProfile(
            context,
            ProfileDom.fromId(it)
        )

    }

/**
 * Kept as a thin wrapper so the graph callback and the other openers share the same context-first
 * shape.
 */
private fun openUserLocation(context: Context) =
    UserLocationActivity.start(context)

/**
 * Unlike the private helpers above, this and the next two openers are public, so code outside this
 * file can call them with any Context.
 */
fun openAboutUs(context: Context) =
    context.startActivity(Intent(context, AboutUsActivity::class.java))

fun openSupport(context: Context) =
    context.startActivity(Intent(context, SupportActivity::class.java))

fun openSettings(context: Context) =
    context.startActivity(Intent(context, SettingsActivity::class.java))
