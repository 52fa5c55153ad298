/*
 * Shows one of several media viewer navigation hosts inside a single Compose activity. The
 * companion start helpers pack arguments into Intent extras and always store a route string under
 * NEW_MEDIA_VIEWER_SCREEN_TYPE_KEY. onCreate reads that string back, matches it against the same
 * literal routes, and parses the matching extras into a MediaViewerData object for the chosen nav
 * host. A starter's route literal must equal a when branch exactly, or nothing is composed and the
 * activity stays blank. Injection runs first in onCreate, so the lateinit fields are set before
 * setContent reads them.
 */
package com.evberio.android.app.newmediaviewer

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.NavController
import androidx.navigation.compose.rememberNavController
import app.media_viewer.navigation.AlbumListNavHost
import app.media_viewer.navigation.ChatNavHost
import app.media_viewer.navigation.LikedPictureNavHost
import app.media_viewer.navigation.MyPictureManagementNavHost
import app.media_viewer.navigation.TheirPictureNavHost
import app.radar.compose.AppTheme
import app.util.extensions.getDisplayName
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
import javax.inject.Inject
import valdazo.popup.ValdaZoPopupTracker

/**
 * Single entry point for the media viewer nav hosts. The nav host to show is picked from the
 * route passed under [NEW_MEDIA_VIEWER_SCREEN_TYPE_KEY].
 */
class NewMediaViewerActivity : AppCompatActivity(), HasAndroidInjector {
    /**
     * Extras keys shared by the start helpers and the Intent parsers below. A key written by a
     * starter must be read back under the same constant, so renaming one side alone breaks
     * parsing.
     */
    companion object {
        const val NEW_MEDIA_VIEWER_SCREEN_TYPE_KEY = "new_media_viewer_screen_type_key"
        const val NEW_MEDIA_VIEWER_LIKED_PICTURE = "new_media_viewer_liked_picture"

        const val PROFILE_ID_ARG = "profileIdArg"
        const val ALBUM_ID_ARG = "albumIdArg"
        const val ALBUM_NAME_ARG = "albumNameArg"
        const val MEDIA_VIEWER_ALBUM_ACCESS_POLICY = "media_viewer_album_access_policy"
        const val SELECTED_PICTURE_TOKEN = "selectedPictureToken"
        const val ALBUM_PREVIEW_URL_TOKEN_ARG = "profilePictureUrlTokenArg"
        const val IS_QUICKSHARE_ARG = "isQuickshareArg"
        const val MEDIA_VIEWER_QUICKSHARE_EXPIRY_TIME_MILLIS = "newMediaViewerQuickshareExpiryTimeMillis"

        /**
         * Puts only the profile id; parseProfileAlbumListArgs fills the album id and name with
         * empty strings, so no album data is needed for this route.
         */
        fun startAlbumList(activity: Activity, profileId: String) {
            val intent = Intent(activity, NewMediaViewerActivity::class.java)
            intent.putExtra(NEW_MEDIA_VIEWER_SCREEN_TYPE_KEY, "albumListScreenRoute")
            intent.putExtra(PROFILE_ID_ARG, profileId)
            activity.startActivity(intent)
        }

        /**
         * A null album returns before any Intent is built, so nothing starts and the caller gets
         * no signal.
         */
        fun startAlbumPictures(activity: Activity, album: PRAlbum?) {
            if (album == null) return
            val intent = Intent(activity, NewMediaViewerActivity::class.java)
            intent.putExtra(
                NEW_MEDIA_VIEWER_SCREEN_TYPE_KEY,
                "albumPicturesScreenRoute/{profileIdArg}/{albumIdArg}/{albumNameArg}/{isQuickshareArg}/{newMediaViewerQuickshareExpiryTimeMillis}"
            )
            intent.putExtra(PROFILE_ID_ARG, album?.ownerId)
            intent.putExtra(ALBUM_ID_ARG, album?.id)
            // getBooleanExtra reads a missing or null flag back as false.
            intent.putExtra(IS_QUICKSHARE_ARG, album?.isShared)
            // An album without sharingAccess stores 0L, the same value getLongExtra returns when
            // the extra is missing, so the reader cannot tell the two cases apart.
            intent.putExtra(
                MEDIA_VIEWER_QUICKSHARE_EXPIRY_TIME_MILLIS,
                album?.sharingAccess?.computeExpirationMillis() ?: 0L
            )
            // A null album name falls back to a string resource, so the name is never
            // null and parseAlbumPicturesArgs's !! holds.
            intent.putExtra(ALBUM_NAME_ARG, album?.name ?: activity.getString(2132018199))
            activity.startActivity(intent)
        }

        /**
         * All arguments are non-null, so the !! reads in parseMyAlbumScreenArgs hold. accessPolicy
         * is read back with getSerializableExtra and cast to AccessPolicy. No selected token or
         * preview token is put, so onCreate passes "" as the selected token and the preview token
         * arrives as null.
         */
        fun startMyAlbumPictures(
            activity: Activity,
            albumId: String,
            albumName: String,
            accessPolicy: AccessPolicy
        ) {
            val intent = Intent(activity, NewMediaViewerActivity::class.java)
            intent.putExtra(
                NEW_MEDIA_VIEWER_SCREEN_TYPE_KEY,
                "myAlbumPicturesScreen/{albumIdArg}/{albumNameArg}/{media_viewer_album_access_policy}/{media_viewer_album_access_policy}"
            )
            intent.putExtra(ALBUM_ID_ARG, albumId)
            intent.putExtra(ALBUM_NAME_ARG, albumName)
            intent.putExtra(MEDIA_VIEWER_ALBUM_ACCESS_POLICY, accessPolicy)
            activity.startActivity(intent)
        }

        /**
         * Takes a Context rather than an Activity and builds the displayed name with
         * getDisplayName(context). The preview token may be null because parseMyAlbumScreenArgs
         * reads it without !!.
         */
        fun startMyPictureManagement(
            context: Context,
            album: PRAlbum?,
            selectedPictureToken: String?
        ) {
            if (album == null) return
            val intent = Intent(context, NewMediaViewerActivity::class.java)
            intent.putExtra(
                NEW_MEDIA_VIEWER_SCREEN_TYPE_KEY,
                "myPictureScreenRoute/{albumIdArg}/{albumNameArg}/{selectedPictureToken}/{albumPreviewPictureToken}/{media_viewer_album_access_policy}"
            )
            intent.putExtra(ALBUM_ID_ARG, album?.id)
            intent.putExtra(ALBUM_PREVIEW_URL_TOKEN_ARG, album?.previewPicture?.urlToken)
            intent.putExtra(SELECTED_PICTURE_TOKEN, selectedPictureToken)
            // Same key as in startMyAlbumPictures, so parseMyAlbumScreenArgs serves both routes.
            intent.putExtra(MEDIA_VIEWER_ALBUM_ACCESS_POLICY, album?.accessPolicy)
            intent.putExtra(
                ALBUM_NAME_ARG,
                album?.getDisplayName(context)
            )
            context.startActivity(intent)
        }

        /**
         * Puts the same extras as startAlbumPictures plus the selected picture token. onCreate
         * turns a null token into "" before passing it to TheirPictureNavHost.
         */
        fun startTheirPictures(
            activity: Activity, album: PRAlbum?,
            selectedPictureToken: String?
        ) {
            if (album == null) return
            val intent = Intent(activity, NewMediaViewerActivity::class.java)
            intent.putExtra(
                NEW_MEDIA_VIEWER_SCREEN_TYPE_KEY,
                "theirPictureScreenRoute/{profileIdArg}/{albumIdArg}/{albumNameArg}/{isQuickshareArg}/{selectedPictureToken}"
            )
            intent.putExtra(PROFILE_ID_ARG, album?.ownerId)
            intent.putExtra(ALBUM_ID_ARG, album?.id)
            intent.putExtra(IS_QUICKSHARE_ARG, album?.isShared)
            intent.putExtra(
                MEDIA_VIEWER_QUICKSHARE_EXPIRY_TIME_MILLIS,
                album?.sharingAccess?.computeExpirationMillis() ?: 0L
            )
            intent.putExtra(SELECTED_PICTURE_TOKEN, selectedPictureToken)
            intent.putExtra(ALBUM_NAME_ARG, album?.name ?: activity.getString(2132018199))
            activity.startActivity(intent)
        }

        /**
         * Uses literal keys instead of companion constants; parseChatScreenArgs reads the same two
         * literals, so both sides must change together. Both values are non-null parameters, so
         * its !! reads hold.
         */
        fun startChatPicture(
            activity: Activity,
            messageId: String,
            selectedPictureUrlToken: String
        ) {
            val intent = Intent(activity, NewMediaViewerActivity::class.java)
            intent.putExtra(
                NEW_MEDIA_VIEWER_SCREEN_TYPE_KEY,
                "chatPictureScreenRoute"
            )
            intent.putExtra(
                "messageIdArg",
                messageId
            )
            intent.putExtra(
                "selectedPictureUrlArg",
                selectedPictureUrlToken
            )
            activity.startActivity(intent)
        }

        /**
         * Returns the Intent instead of starting it, leaving the launch to the caller. A null dom
         * is allowed: parseLikedPicture then falls back to PictureDom.getEmptyPicture().
         */
        fun createLikedPictureIntent(context: Context, dom: PictureDom?): Intent {
            val intent = Intent(
                context,
                NewMediaViewerActivity::class.java
            )
            intent.putExtra(NEW_MEDIA_VIEWER_LIKED_PICTURE, dom)
            intent.putExtra(
                NEW_MEDIA_VIEWER_SCREEN_TYPE_KEY,
                "newLikedPictureScreenRoute"
            )
            return intent
        }
    }

    /**
     * Returned by androidInjector(), so Dagger Android injection requests from objects hosted in
     * this activity are served by it.
     */
    @Inject
    lateinit var injector: DispatchingAndroidInjector<Any>

    /**
     * Passed only to MyPictureManagementNavHost.
     */
    @Inject
    lateinit var plusTracker: ValdaZoPopupTracker


    /**
     * Shared by every nav host branch for creating its view models.
     */
    @Inject
    lateinit var viewModelFactory: ViewModelProvider.Factory

    override fun androidInjector(): AndroidInjector<Any> {
        return injector
    }

    /**
     * If the Intent or the route extra is missing, setContent is never called and the activity
     * shows nothing.
     */
    override fun onCreate(bundle: Bundle?) {
        AndroidInjection.inject(this)
        super.onCreate(bundle)
        intent?.getStringExtra(NEW_MEDIA_VIEWER_SCREEN_TYPE_KEY)?.also { screenType ->
            setContent {
                // Created inside setContent so the same controller survives recomposition; the nav
                // host and its back action both use this instance.
                val navController = rememberNavController()
                AppTheme {
                    // Compares whole route patterns, placeholders included, not filled-in routes.
                    // An unknown string reaches else, which returns from AppTheme and composes
                    // nothing while the activity stays open. For the two my-picture routes the
                    // matched string also becomes startDestination.
                    when (screenType) {
                        // Both routes use the same nav host, told apart by the passed route
                        "myAlbumPicturesScreen/{albumIdArg}/{albumNameArg}/{media_viewer_album_access_policy}/{media_viewer_album_access_policy}",
                        "myPictureScreenRoute/{albumIdArg}/{albumNameArg}/{selectedPictureToken}/{albumPreviewPictureToken}/{media_viewer_album_access_policy}" ->
                            MyPictureManagementNavHost(
                                navController = navController,
                                selectedPictureToken = intent.getStringExtra(
                                    SELECTED_PICTURE_TOKEN
                                ) ?: "",
                                data = intent.parseMyAlbumScreenArgs(),
                                viewModelFactory = viewModelFactory,
                                onBackPressed = buildBackPressAction(navController),
                                plusTracker = plusTracker,
                                startDestination = screenType
                            )
                        "newLikedPictureScreenRoute" ->
                            LikedPictureNavHost(
                                navController = navController,
                                data = MediaViewerData.LikedPictureScreenData(intent.parseLikedPicture(), ""),
                                viewModelFactory = viewModelFactory,
                                onBackPressed = buildBackPressAction(navController),
                            )
                        "theirPictureScreenRoute/{profileIdArg}/{albumIdArg}/{albumNameArg}/{isQuickshareArg}/{selectedPictureToken}" ->
                            TheirPictureNavHost(
                                navController = navController,
                                selectedPictureUrlToken = intent.getStringExtra(
                                    SELECTED_PICTURE_TOKEN
                                ) ?: "",
                                data = intent.parseTheirAlbumArgs(),
                                viewModelFactory = viewModelFactory,
                                onBackPressed = buildBackPressAction(navController)
                            )
                        "albumListScreenRoute" ->
                            AlbumListNavHost(
                                navController = navController,
                                data = intent.parseProfileAlbumListArgs(),
                                viewModelFactory = viewModelFactory,
                                onBackPressed = buildBackPressAction(navController),
                                onShowValdaZoDialog = ::showValdaZoDialog
                            )
                        "albumPicturesScreenRoute/{profileIdArg}/{albumIdArg}/{albumNameArg}/{isQuickshareArg}/{newMediaViewerQuickshareExpiryTimeMillis}" ->
                            AlbumListNavHost(
                                navController = navController,
                                route = "albumPicturesScreenRoute/{profileIdArg}/{albumIdArg}/{albumNameArg}/{isQuickshareArg}/{newMediaViewerQuickshareExpiryTimeMillis}",
                                data = intent.parseAlbumPicturesArgs(),
                                viewModelFactory = viewModelFactory,
                                onBackPressed = buildBackPressAction(navController),
                                onShowValdaZoDialog = ::showValdaZoDialog
                            )
                        "chatPictureScreenRoute" ->
                            ChatNavHost(
                                navController = navController,
                                data = intent.parseChatScreenArgs(),
                                viewModelFactory = viewModelFactory,
                                onBackPressed = buildBackPressAction(navController)
                            )
                        else -> return@AppTheme
                    }
                }
            }
        }
    }

    /**
     * Each !! throws NullPointerException in onCreate when the chat route arrives without both
     * extras, which only happens if startChatPicture was bypassed.
     */
    private fun Intent.parseChatScreenArgs() =
        MediaViewerData.ChatScreenData(
            getStringExtra("messageIdArg")!!,
            getStringExtra("selectedPictureUrlArg")!!
        )

    /**
     * Only the profile id is required; the empty album id and name stand for "no album selected"
     * in the list route.
     */
    private fun Intent.parseProfileAlbumListArgs() =
        MediaViewerData.AlbumPicturesData(
            albumId = "",
            profileId = getStringExtra(PROFILE_ID_ARG)!!,
            albumName = ""
        )

    /**
     * Reads the same keys with the same defaults as parseAlbumPicturesArgs. A missing quickshare
     * flag gives false and a missing expiry gives 0L, so only the three strings can throw.
     */
    private fun Intent.parseTheirAlbumArgs() =
        MediaViewerData.AlbumPicturesData(
            albumId = getStringExtra(ALBUM_ID_ARG)!!,
            profileId = getStringExtra(PROFILE_ID_ARG)!!,
            albumName = getStringExtra(ALBUM_NAME_ARG)!!,
            isQuickshare = getBooleanExtra(IS_QUICKSHARE_ARG, false),
            expiryTimeMillis = getLongExtra(MEDIA_VIEWER_QUICKSHARE_EXPIRY_TIME_MILLIS, 0L)
        )

    /**
     * Album id, name and access policy must be present or the !! and cast throw during
     * composition. The preview token stays nullable; for example, startMyAlbumPictures never puts
     * it, so it is null here.
     */
    private fun Intent.parseMyAlbumScreenArgs() =
        MediaViewerData.MyAlbumPicturesScreenData(
            albumId = getStringExtra(ALBUM_ID_ARG)!!,
            albumName = getStringExtra(ALBUM_NAME_ARG)!!,
            albumPreviewPictureUrlToken = getStringExtra(ALBUM_PREVIEW_URL_TOKEN_ARG),
            accessPolicy = getSerializableExtra(MEDIA_VIEWER_ALBUM_ACCESS_POLICY)!! as AccessPolicy
        )

    /**
     * Each !! throws NullPointerException in onCreate if the starter put null, so
     * startAlbumPictures does not start the screen for a null album.
     */
    private fun Intent.parseAlbumPicturesArgs() =
        MediaViewerData.AlbumPicturesData(
            albumId = getStringExtra(ALBUM_ID_ARG)!!,
            profileId = getStringExtra(PROFILE_ID_ARG)!!,
            albumName = getStringExtra(ALBUM_NAME_ARG)!!,
            isQuickshare = getBooleanExtra(IS_QUICKSHARE_ARG, false),
            expiryTimeMillis = getLongExtra(MEDIA_VIEWER_QUICKSHARE_EXPIRY_TIME_MILLIS, 0L)
        )

    /**
     * Never returns null, so LikedPictureNavHost always receives a picture object, possibly the
     * empty one.
     */
    private fun Intent.parseLikedPicture() =
        getParcelableExtra<PictureDom>(NEW_MEDIA_VIEWER_LIKED_PICTURE) ?: PictureDom.getEmptyPicture()

    /**
     * Builds the same closure for every nav host. The size is checked after popBackStack, so it
     * counts what is left: with three entries, one pop leaves two and the activity stays; with
     * two, one pop leaves one and finish runs. If nothing could be popped, the size is unchanged
     * and a stack already below two still finishes.
     */
    private fun buildBackPressAction(navController: NavController): (() -> Unit) {
        return {
            navController.popBackStack()
            // Leave the activity once the nav host has no screen left to go back to
            if (navController.currentBackStack.value.size < 2) {
                finish()
            }
        }
    }

    /**
     * Passed only to the two AlbumListNavHost branches. The reason value is formatted into the
     * body string through getString with a format argument, and the dialog is shown on
     * supportFragmentManager under a fixed tag, with QUICKSHARE as the tracking source and
     * "allAlbums" as the screen name.
     */
    private fun showValdaZoDialog(reason: Int) {
        UiMessageHelper.createValdaZoDialog(
            ValdaZoDialogDom(
                headerText = getString(2132018312),
                drawableRes = 2131231399,
                bodyText = getString(2132018311, reason),
                trackingSource = TrackingSource.QUICKSHARE,
                screenName = "allAlbums"
            )

        ).show(supportFragmentManager, "com/evberio/android/app/widget/valdaZoDialog/ValdaZoDialog")
    }
}
