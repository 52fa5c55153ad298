/*
 * Opens picture screens in Compose and picks the screen from a string extra that a companion
 * launcher sets. Each launcher puts a screen key and its argument extras into an explicit intent.
 * onCreate matches the key against a fixed set of route strings, reads the arguments back with one
 * parse helper per screen, and hands them to one navigation host. All hosts share the injected
 * view model factory and a back action that pops their controller and finishes the activity once
 * nothing is left to pop. The launcher strings and the strings matched in onCreate must stay
 * identical, or the activity opens with no content.
 */
package com.evberio.android.app.media_viewer.ui

import app.util.extensions.getDisplayName
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.NavController
import androidx.navigation.compose.rememberNavController
import valdazo.popup.ValdaZoPopupTracker
import com.evberio.android.app.R
import com.evberio.android.app.core.analytics.TrackingSource
import com.evberio.android.app.core.data.model.PictureDom
import com.evberio.android.app.core.ui.dialogs.buy_plus_dialog.ValdaZoDialogDom
import com.evberio.android.app.core.utils.UiMessageHelper
import com.evberio.android.app.media_viewer.data.model.MediaViewerData
import com.evberio.android.app.media_viewer.picture_management.albums.data.model.AccessPolicy
import com.evberio.android.app.media_viewer.picture_management.albums.data.model.PRAlbum
import com.evberio.android.app.media_viewer.picture_management.data.model.computeExpirationMillis
import dagger.android.AndroidInjection
import dagger.android.AndroidInjector
import dagger.android.DispatchingAndroidInjector
import dagger.android.HasAndroidInjector
import calvoto.navigation.PictureILikedGridNavHost
import calvoto.navigation.PicturesILikedNavHost
import app.media_viewer.navigation.AlbumListNavHost
import app.media_viewer.navigation.ChatNavHost
import app.media_viewer.navigation.LikedPictureNavHost
import app.media_viewer.navigation.MyPictureManagementNavHost
import app.media_viewer.navigation.TheirPictureNavHost
import app.radar.compose.AppTheme
import javax.inject.Inject

/**
 * This Activity hosts the compose based screens where we view pictures.
 *
 * When starting this Activity make sure you provide a correct intent in order for the activity to show a screen.
 */
class MediaViewerActivity : AppCompatActivity(), HasAndroidInjector {

    /**
     * Every launcher targets this activity with an explicit intent and stores its screen key under
     * "media_viewer_screen_type_key". Most launchers start the activity themselves.
     * createLikedPictureIntent returns the intent instead, so the caller decides how to launch it.
     */
    companion object IntentLauncher {
        /**
         * Only this launcher puts a PictureDom parcelable. The picture may be null:
         * parseLikedPictureData then falls back to PictureDom.getEmptyPicture().
         */
        fun createLikedPictureIntent(context: Context, picture: PictureDom?, username: String): Intent {
            return Intent(context, MediaViewerActivity::class.java).apply {
                putExtra("media_viewer_liked_picture", picture)
                putExtra("media_viewer_screen_type_key", "likedPictureScreenRoute")
                putExtra("usernameArg", username)
            }
        }

        /**
         * parseMyAlbumPicturesData applies `!!` to the album id, the display name and the access
         * policy, so a null album starts nothing.
         */
        fun startMyPicture(context: Context, album: PRAlbum?, selectedPictureToken: String? = null) {
            if (album == null) return
            val myPictureIntent = Intent(context, MediaViewerActivity::class.java).apply {
                putExtra(
                    "media_viewer_screen_type_key",
                    "myPictureScreenRoute/{albumIdArg}/{albumNameArg}/{selectedPictureToken}/{albumPreviewPictureToken}/{media_viewer_album_access_policy}"
                )
                // The preview token goes under "profilePictureUrlTokenArg", the key
                // parseMyAlbumPicturesData reads. That key differs from the
                // albumPreviewPictureToken placeholder in the screen key.
                putExtra("albumIdArg", album?.id)
                putExtra("profilePictureUrlTokenArg", album?.previewPicture?.urlToken)
                putExtra("selectedPictureToken", selectedPictureToken)
                putExtra("media_viewer_album_access_policy", album?.accessPolicy)
                // The name comes from the getDisplayName extension with this context, not from the
                // album's raw name field.
                putExtra("albumNameArg", album?.getDisplayName(context))
            }
            context.startActivity(myPictureIntent)
        }

        /**
         * Its parameters are non-null, so the `!!` reads in parseMyAlbumPicturesData hold. It puts
         * no preview token and no selected token. The preview token is then parsed as null, and
         * onCreate turns the missing selected token into "".
         */
        fun startMyAlbumPictures(activity: Activity, albumId: String, albumName: String, accessPolicy: AccessPolicy) {
            val myPictureIntent = Intent(activity, MediaViewerActivity::class.java).apply {
                putExtra(
                    "media_viewer_screen_type_key",
                    "myAlbumPicturesScreen/{albumIdArg}/{albumNameArg}/{media_viewer_album_access_policy}/{media_viewer_album_access_policy}"
                )
                putExtra("albumIdArg", albumId)
                putExtra("albumNameArg", albumName)
                putExtra("media_viewer_album_access_policy", accessPolicy)
            }
            activity.startActivity(myPictureIntent)
        }

        /**
         * A null token is stored as a missing extra, and onCreate turns it into "" with orEmpty
         * before passing it to PicturesILikedNavHost.
         */
        fun startPictureILiked(context: Context, selectedPictureToken: String?) {
            val myPictureIntent = Intent(context, MediaViewerActivity::class.java).apply {
                putExtra("media_viewer_screen_type_key", "pictureILikedScreenRoute/{selectedPictureToken}")
                putExtra("selectedPictureToken", selectedPictureToken)
            }
            context.startActivity(myPictureIntent)
        }

        /**
         * The grid needs no arguments, so only the screen key is stored.
         */
        fun startPicturesILikedGrid(context: Context) {
            val myPictureIntent = Intent(context, MediaViewerActivity::class.java).apply {
                putExtra("media_viewer_screen_type_key", "picturesILikedGridScreenRoute")
            }
            context.startActivity(myPictureIntent)
        }

        /**
         * parseTheirAlbumPicturesData requires the owner id and album id, so a null album starts
         * nothing.
         */
        fun startTheirPicture(activity: Activity, theirAlbum: PRAlbum?, preSelectedPicture: String? = null) {
            if (theirAlbum == null) return
            val theirPictureIntent = Intent(activity, MediaViewerActivity::class.java).apply {
                putExtra(
                    "media_viewer_screen_type_key",
                    "theirPictureScreenRoute/{profileIdArg}/{albumIdArg}/{albumNameArg}/{isQuickshareArg}/{selectedPictureToken}"
                )
                // The owner id and album id must be non-null here, because
                // parseTheirAlbumPicturesData applies `!!` to both.
                putExtra("profileIdArg", theirAlbum?.ownerId)
                putExtra("albumIdArg", theirAlbum?.id)
                putExtra("isQuickshareArg", theirAlbum?.isShared)
                // When the album has no sharing access the extra is 0L, the same value
                // getLongExtra returns when the extra is absent. Either way the screen receives 0.
                putExtra(
                    "newMediaViewerQuickshareExpiryTimeMillis",
                    theirAlbum?.sharingAccess?.computeExpirationMillis() ?: 0L
                )
                putExtra("selectedPictureToken", preSelectedPicture)
                // A null album name is replaced by a string resource, so the `!!` on albumNameArg
                // in the parse step holds.
                putExtra(
                    "albumNameArg",
                    theirAlbum?.name ?: activity.getString(R.string.no_album_name_filler)
                )
            }
            activity.startActivity(theirPictureIntent)
        }

        /**
         * The album list only needs the profile id. parseProfileAlbumsData applies `!!` to it.
         */
        fun startAlbumList(activity: Activity, profileId: String) {
            val albumListIntent = Intent(activity, MediaViewerActivity::class.java).apply {
                putExtra("media_viewer_screen_type_key", "albumListScreenRoute")
                putExtra("profileIdArg", profileId)
            }
            activity.startActivity(albumListIntent)
        }

        /**
         * It stores the same extras as startTheirPicture except the selected picture, and ends in
         * a different screen key. A null album starts nothing.
         */
        fun startAlbumPictures(activity: Activity, album: PRAlbum?) {
            if (album == null) return
            val albumPicturesIntent = Intent(activity, MediaViewerActivity::class.java).apply {
                putExtra(
                    "media_viewer_screen_type_key",
                    "albumPicturesScreenRoute/{profileIdArg}/{albumIdArg}/{albumNameArg}/{isQuickshareArg}/{newMediaViewerQuickshareExpiryTimeMillis}"
                )
                putExtra("profileIdArg", album?.ownerId)
                putExtra("albumIdArg", album?.id)
                putExtra("isQuickshareArg", album?.isShared)
                putExtra(
                    "newMediaViewerQuickshareExpiryTimeMillis",
                    album?.sharingAccess?.computeExpirationMillis() ?: 0L
                )
                // Falls back to the filler string resource so that parseAlbumPicturesData never
                // sees a missing album name.
                val albumName = album?.name ?: activity.getString(R.string.no_album_name_filler)
                putExtra("albumNameArg", albumName)
            }
            activity.startActivity(albumPicturesIntent)
        }

        /**
         * Both strings are non-null parameters, matching the two `!!` reads in
         * parseChatScreenData.
         */
        fun startChatPicture(activity: Activity, messageId: String, selectedPictureUrlToken: String) {
            val chatIntent = Intent(activity, MediaViewerActivity::class.java).apply {
                putExtra("media_viewer_screen_type_key", "chatPictureScreenRoute")
                putExtra("messageIdArg", messageId)
                putExtra("selectedPictureUrlArg", selectedPictureUrlToken)
            }
            activity.startActivity(chatIntent)
        }
    }

    /**
     * Returns the injected dispatching injector. It can only be called after
     * AndroidInjection.inject in onCreate has set the lateinit field.
     */
    override fun androidInjector(): AndroidInjector<Any> = injector

    @Inject
    lateinit var injector: DispatchingAndroidInjector<Any>

    /**
     * Passed to every navigation host in onCreate.
     */
    @Inject
    lateinit var viewModelFactory: ViewModelProvider.Factory

    /**
     * Only the two my-picture screens receive this tracker.
     */
    @Inject
    lateinit var plusTracker: ValdaZoPopupTracker

    /**
     * inject runs before super.onCreate, so all three lateinit fields are set before anything
     * created in super.onCreate or in setContent reads them. Reading them earlier would throw
     * UninitializedPropertyAccessException.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        AndroidInjection.inject(this)
        super.onCreate(savedInstanceState)

        // If the key is missing the activity never calls setContent and shows nothing. The same
        // happens for a key that no branch below matches, because the when has no else branch.
        val screenType = intent?.getStringExtra("media_viewer_screen_type_key")
        screenType?.let {
            setContent {
                // One controller is kept across recompositions. Both the chosen host and its back
                // action use it, so back presses pop the same stack the host navigates.
                val navController = rememberNavController()
                AppTheme {
                    // Matching is on exact full strings, placeholders included. For example,
                    // "albumListScreenRoute" selects the album list branch, and any change to a
                    // launcher's key must be copied here.
                    when (screenType) {
                        "myPictureScreenRoute/{albumIdArg}/{albumNameArg}/{selectedPictureToken}/{albumPreviewPictureToken}/{media_viewer_album_access_policy}" -> {
                            // The matched key is also passed as startDestination. The host
                            // therefore opens at the route named by the launcher.
                            MyPictureManagementNavHost(
                                navController = navController,
                                selectedPictureToken = intent.getStringExtra("selectedPictureToken").orEmpty(),
                                data = parseMyAlbumPicturesData(intent),
                                viewModelFactory = viewModelFactory,
                                onBackPressed = createBackAction(navController),
                                plusTracker = plusTracker,
                                startDestination = "myPictureScreenRoute/{albumIdArg}/{albumNameArg}/{selectedPictureToken}/{albumPreviewPictureToken}/{media_viewer_album_access_policy}"
                            )
                        }

                        "myAlbumPicturesScreen/{albumIdArg}/{albumNameArg}/{media_viewer_album_access_policy}/{media_viewer_album_access_policy}" -> {
                            MyPictureManagementNavHost(
                                navController = navController,
                                selectedPictureToken = intent.getStringExtra("selectedPictureToken").orEmpty(),
                                data = parseMyAlbumPicturesData(intent),
                                viewModelFactory = viewModelFactory,
                                onBackPressed = createBackAction(navController),
                                plusTracker = plusTracker,
                                startDestination = "myAlbumPicturesScreen/{albumIdArg}/{albumNameArg}/{media_viewer_album_access_policy}/{media_viewer_album_access_policy}"
                            )
                        }

                        "picturesILikedGridScreenRoute" -> {
                            // This host gets no parsed data; it receives only the controller, the
                            // factory and the back action.
                            PictureILikedGridNavHost(
                                navController = navController,
                                viewModelFactory = viewModelFactory,
                                onBackPressed = createBackAction(navController)
                            )
                        }

                        "likedPictureScreenRoute" -> {
                            LikedPictureNavHost(
                                navController = navController,
                                data = parseLikedPictureData(intent),
                                viewModelFactory = viewModelFactory,
                                onBackPressed = createBackAction(navController)
                            )
                        }

                        "pictureILikedScreenRoute/{selectedPictureToken}" -> {
                            // The token arrives as "" when the caller passed null.
                            PicturesILikedNavHost(
                                selectedPictureUrlToken = intent.getStringExtra("selectedPictureToken").orEmpty(),
                                navController = navController,
                                viewModelFactory = viewModelFactory,
                                onBackPressed = createBackAction(navController)
                            )
                        }

                        "chatPictureScreenRoute" -> {
                            ChatNavHost(
                                navController = navController,
                                data = parseChatScreenData(intent),
                                viewModelFactory = viewModelFactory,
                                onBackPressed = createBackAction(navController)
                            )
                        }

                        "theirPictureScreenRoute/{profileIdArg}/{albumIdArg}/{albumNameArg}/{isQuickshareArg}/{selectedPictureToken}" -> {
                            TheirPictureNavHost(
                                navController = navController,
                                selectedPictureUrlToken = intent.getStringExtra("selectedPictureToken").orEmpty(),
                                data = parseTheirAlbumPicturesData(intent),
                                viewModelFactory = viewModelFactory,
                                onBackPressed = createBackAction(navController)
                            )
                        }

                        "albumListScreenRoute" -> {
                            // The album list reuses AlbumPicturesData with only a profile id, and
                            // passes no route.
                            AlbumListNavHost(
                                navController = navController,
                                data = parseProfileAlbumsData(intent),
                                viewModelFactory = viewModelFactory,
                                onBackPressed = createBackAction(navController),
                                onShowValdaZoDialog = { showValdaZoDialog(it) }
                            )
                        }

                        "albumPicturesScreenRoute/{profileIdArg}/{albumIdArg}/{albumNameArg}/{isQuickshareArg}/{newMediaViewerQuickshareExpiryTimeMillis}" -> {
                            // The same host as the album list is used here, but this branch passes
                            // the route string so that the host starts on the album pictures
                            // screen.
                            AlbumListNavHost(
                                navController = navController,
                                data = parseAlbumPicturesData(intent),
                                viewModelFactory = viewModelFactory,
                                onBackPressed = createBackAction(navController),
                                onShowValdaZoDialog = { showValdaZoDialog(it) },
                                route = "albumPicturesScreenRoute/{profileIdArg}/{albumIdArg}/{albumNameArg}/{isQuickshareArg}/{newMediaViewerQuickshareExpiryTimeMillis}"
                            )
                        }
                    }
                }
            }
        }
    }

    // Leaves the activity once the navigation back stack can no longer be popped.
    private fun createBackAction(navController: NavController): () -> Unit = {
        if (navController.popBackStack().not()) {
            finish()
        }
    }

    /**
     * Builds the upsell dialog. The credits count is formatted into the message resource; for
     * example, a callback value of 3 fills the resource's placeholder with 3. The dialog is then
     * shown through the support fragment manager under a fixed tag.
     */
    private fun showValdaZoDialog(credits: Int) {
        val title = getString(R.string.my_albums_upsale_popup_headline)
        val message = getString(R.string.my_albums_upsale_popup_text_replacement, credits)

        UiMessageHelper.createValdaZoDialog(
            ValdaZoDialogDom(
                title,
                2131231387,
                message,
                TrackingSource.QUICKSHARE,
                "allAlbums"
            )
        ).show(
            supportFragmentManager,
            "com/evberio/android/app/core/ui/components/widget/valdaZoDialog/ValdaZoDialog"
        )
    }

    /**
     * The album id, profile id and name must be present, or `!!` throws a NullPointerException
     * during composition. The two optional fields fall back to their defaults.
     */
    private fun parseAlbumPicturesData(intent: Intent): MediaViewerData.AlbumPicturesData {
        val albumId = intent.getStringExtra("albumIdArg")!!
        val profileId = intent.getStringExtra("profileIdArg")!!
        val albumName = intent.getStringExtra("albumNameArg")!!
        val isQuickshare = intent.getBooleanExtra("isQuickshareArg", false)
        // A 0L here means either no extra was stored or the launcher found no sharing access.
        val expiryTimeInMillis = intent.getLongExtra("newMediaViewerQuickshareExpiryTimeMillis", 0L)
        return MediaViewerData.AlbumPicturesData(albumId, profileId, albumName, isQuickshare, expiryTimeInMillis)
    }

    /**
     * Reads the extras stored by startMyPicture and startMyAlbumPictures. The preview token is the
     * one field that may be null.
     */
    private fun parseMyAlbumPicturesData(intent: Intent): MediaViewerData.MyAlbumPicturesScreenData {
        val albumId = intent.getStringExtra("albumIdArg")!!
        val albumName = intent.getStringExtra("albumNameArg")!!
        val albumPreviewPictureToken = intent.getStringExtra("profilePictureUrlTokenArg")
        // getSerializableExtra returns null when the extra is missing, so `!!` throws before the
        // cast. Any value of another type fails the cast with ClassCastException.
        val accessPolicy = intent.getSerializableExtra("media_viewer_album_access_policy")!! as AccessPolicy
        return MediaViewerData.MyAlbumPicturesScreenData(albumId, albumName, albumPreviewPictureToken, accessPolicy)
    }

    /**
     * It reads the same keys with the same defaults as parseAlbumPicturesData. The data here comes
     * from startTheirPicture.
     */
    private fun parseTheirAlbumPicturesData(intent: Intent): MediaViewerData.AlbumPicturesData {
        val albumId = intent.getStringExtra("albumIdArg")!!
        val profileId = intent.getStringExtra("profileIdArg")!!
        val albumName = intent.getStringExtra("albumNameArg")!!
        val isQuickshare = intent.getBooleanExtra("isQuickshareArg", false)
        val expiryTimeInMillis = intent.getLongExtra("newMediaViewerQuickshareExpiryTimeMillis", 0L)
        return MediaViewerData.AlbumPicturesData(albumId, profileId, albumName, isQuickshare, expiryTimeInMillis)
    }

    /**
     * The album id and name are set to empty strings. The quickshare flag and expiry are left to
     * the constructor's defaults.
     */
    private fun parseProfileAlbumsData(intent: Intent): MediaViewerData.AlbumPicturesData {
        val profileId = intent.getStringExtra("profileIdArg")!!
        return MediaViewerData.AlbumPicturesData(albumId = "", profileId = profileId, albumName = "")
    }

    /**
     * A missing message id or picture token throws at the `!!` instead of opening an empty chat
     * screen.
     */
    private fun parseChatScreenData(intent: Intent): MediaViewerData.ChatScreenData {
        val messageId = intent.getStringExtra("messageIdArg")!!
        val selectedPictureUrl = intent.getStringExtra("selectedPictureUrlArg")!!
        return MediaViewerData.ChatScreenData(messageId, selectedPictureUrl)
    }

    /**
     * No extra is required here. A missing picture becomes PictureDom.getEmptyPicture(), and a
     * missing username becomes "".
     */
    private fun parseLikedPictureData(intent: Intent): MediaViewerData.LikedPictureScreenData {
        val likedPicture = intent.getParcelableExtra<PictureDom>("media_viewer_liked_picture") ?: PictureDom.getEmptyPicture()
        val username = intent.getStringExtra("usernameArg") ?: ""
        return MediaViewerData.LikedPictureScreenData(likedPicture, username)
    }
}
