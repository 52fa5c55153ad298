/*
 * Opens one Compose media-viewer screen inside this activity, chosen by a route string stored in
 * the launching intent. Callers use the companion's start and create functions, which put the
 * route under MEDIA_VIEWER_SCREEN_TYPE_KEY together with the extras that screen needs. onCreate
 * reads the route back, runs the matching parse function to turn those extras into a
 * MediaViewerData value, and hands it to the screen along with the injected view-model factory.
 * Route strings and most extra keys are written out in both places, so a change on one side must
 * be repeated on the other, or the when in onCreate falls through to its empty branch.
 */
package com.evberio.android.app.mediaviewer

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle

import androidx.activity.compose.setContent
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.NavController
import androidx.navigation.compose.rememberNavController

import com.evberio.android.app.R
import com.evberio.android.app.analytics.TrackingSource
import com.evberio.android.app.content.model.AccessPolicy
import com.evberio.android.app.content.model.PRAlbum
import com.evberio.android.app.content.model.PictureDom
import com.evberio.android.app.content.model.expirationMillis
import com.evberio.android.app.mediaviewer.MediaViewerData.AlbumPicturesData
import com.evberio.android.app.mediaviewer.MediaViewerData.ChatScreenData
import com.evberio.android.app.mediaviewer.MediaViewerData.LikedPictureScreenData
import com.evberio.android.app.mediaviewer.MediaViewerData.MyAlbumPicturesScreenData
import com.evberio.android.app.utils.DialogUtils
import com.evberio.android.app.widget.valdaZoDialog.ValdaZoDialogDom

import album.AlbumTitleFormatter

import dagger.android.AndroidInjection
import dagger.android.AndroidInjector
import dagger.android.DispatchingAndroidInjector
import dagger.android.HasAndroidInjector

import javax.inject.Inject

import screens.AlbumNavHost
import screens.ChatPictureScreen
import screens.LikedPictureScreen
import screens.MyAlbumNavHost
import screens.PictureILikedScreen
import screens.PicturesILikedGridScreen
import screens.TheirPictureScreen

import theme.AppTheme

import tracking.PlusTracker

/**
 * Implements HasAndroidInjector so objects attached to the activity can get the dispatching
 * injector. The three injected fields are lateinit and are set only by AndroidInjection.inject in
 * onCreate, so reading them any earlier throws UninitializedPropertyAccessException.
 */
class MediaViewerActivity : AppCompatActivity(), HasAndroidInjector {
    @Inject
    lateinit var injector: DispatchingAndroidInjector<Any>

    /**
     * Passed to every screen branch in onCreate.
     */
    @Inject
    lateinit var viewModelFactory: ViewModelProvider.Factory

    /**
     * Passed only to the two MyAlbumNavHost branches.
     */
    @Inject
    lateinit var plusTracker: PlusTracker

    /**
     * Returns the injector that Dagger filled in, which HasAndroidInjector lookups reach through
     * this activity.
     */
    override fun androidInjector(): AndroidInjector<Any> = injector

    override fun onCreate(savedInstanceState: Bundle?) {
        // Injection runs before super.onCreate so the fields and the injector are ready before any
        // fragments restored during super.onCreate are created.
        AndroidInjection.inject(this)
        super.onCreate(savedInstanceState)
        // The screen to show is picked by the route passed in the intent.
        val screenType = intent?.getStringExtra(MEDIA_VIEWER_SCREEN_TYPE_KEY)
        // With no route extra, setContent is never called and the activity stays empty. An unknown
        // route still sets the themed content but reaches the empty else branch, so nothing is
        // drawn.
        if (screenType != null) {
            setContent {
                // rememberNavController keeps one controller across recompositions, and that same
                // instance goes to the screen and to its back action, so both work on one back
                // stack.
                val navController = rememberNavController()
                AppTheme(content = {
                    when (screenType) {
                        "albumListScreenRoute" -> {
                            // The album list gets only a profile id. ::showValdaZoDialog is a
                            // reference bound to this activity, so the host can open the dialog on
                            // supportFragmentManager by passing an Int limit.
                            AlbumNavHost(
                                navController,
                                data = parseAlbumListExtras(intent),
                                viewModelFactory = viewModelFactory,
                                onBack = createNavBackAction(navController),
                                onShowValdaZoDialog = ::showValdaZoDialog
                            )
                        }
                        "albumPicturesScreenRoute/{profileIdArg}/{albumIdArg}/{albumNameArg}/{isQuickshareArg}/{newMediaViewerQuickshareExpiryTimeMillis}" -> {
                            // Uses the same host as the album list but starts it at an explicit
                            // route, with the album id, name, quickshare flag and expiry read from
                            // the intent.
                            AlbumNavHost(
                                navController,
                                route = "albumPicturesScreenRoute/{profileIdArg}/{albumIdArg}/{albumNameArg}/{isQuickshareArg}/{newMediaViewerQuickshareExpiryTimeMillis}",
                                parseAlbumPicturesExtras(intent),
                                viewModelFactory,
                                createNavBackAction(navController),
                                ::showValdaZoDialog
                            )
                        }
                        "myAlbumPicturesScreen/{albumIdArg}/{albumNameArg}/{media_viewer_album_access_policy}/{media_viewer_album_access_policy}" -> {
                            // The selected token falls back to an empty string when absent. That
                            // is always the case when launched from startMyAlbumPictures, which
                            // never puts SELECTED_PICTURE_TOKEN.
                            MyAlbumNavHost(
                                navController,
                                selectedPictureToken = intent.getStringExtra(SELECTED_PICTURE_TOKEN) ?: "",
                                parseMyAlbumPicturesExtras(intent),
                                viewModelFactory,
                                createNavBackAction(navController),
                                plusTracker,
                                "myAlbumPicturesScreen/{albumIdArg}/{albumNameArg}/{media_viewer_album_access_policy}/{media_viewer_album_access_policy}"
                            )
                        }
                        "myPictureScreenRoute/{albumIdArg}/{albumNameArg}/{selectedPictureToken}/{albumPreviewPictureToken}/{media_viewer_album_access_policy}" -> {
                            // Same host and same parsed data as the branch above; only the start
                            // route passed last differs. Here startMyPicture also supplies the
                            // selected token and the preview token.
                            MyAlbumNavHost(
                                navController,
                                selectedPictureToken = intent.getStringExtra(SELECTED_PICTURE_TOKEN) ?: "",
                                parseMyAlbumPicturesExtras(intent),
                                viewModelFactory,
                                createNavBackAction(navController),
                                plusTracker,
                                route = "myPictureScreenRoute/{albumIdArg}/{albumNameArg}/{selectedPictureToken}/{albumPreviewPictureToken}/{media_viewer_album_access_policy}"
                            )
                        }
                        "theirPictureScreenRoute/{profileIdArg}/{albumIdArg}/{albumNameArg}/{isQuickshareArg}/{selectedPictureToken}" -> {
                            // Album data comes from parseTheirPictureExtras, and the token is read
                            // separately, so a null token passed to startTheirPicture arrives here
                            // as an empty string.
                            TheirPictureScreen(
                                navController,
                                selectedPictureToken = intent.getStringExtra(SELECTED_PICTURE_TOKEN) ?: "",
                                parseTheirPictureExtras(intent),
                                viewModelFactory,
                                createNavBackAction(navController)
                            )
                        }
                        "chatPictureScreenRoute" -> ChatPictureScreen(
                            navController,
                            parseChatExtras(intent),
                            viewModelFactory,
                            createNavBackAction(navController)
                        )
                        "likedPictureScreenRoute" -> LikedPictureScreen(
                            navController,
                            parseLikedPictureExtras(intent),
                            viewModelFactory,
                            createNavBackAction(navController)
                        )
                        "picturesILikedGridScreenRoute" -> PicturesILikedGridScreen(
                            navController,
                            viewModelFactory,
                            createNavBackAction(navController)
                        )
                        "pictureILikedScreenRoute/{selectedPictureToken}" -> PictureILikedScreen(
                            selectedPictureToken = intent.getStringExtra(SELECTED_PICTURE_TOKEN) ?: "",
                            navController,
                            viewModelFactory,
                            createNavBackAction(navController)
                        )
                        else -> {
                        }
                    }
                })
            }
        }
    }

    // Closes the activity once the nav controller has nothing left to go back to.
    private fun createNavBackAction(navController: NavController): () -> Unit {
        return {
            // finish() runs only when d0() returns false; when it returns true, the activity stays
            // open.
            if (!navController.d0())
                finish()
        }
    }

    /**
     * Formats albumFreeScreenLoadingLimit into the description resource, so a limit of 5 fills
     * that string's placeholder with 5. It then shows the dialog under a fixed fragment tag,
     * tagged with the QUICKSHARE tracking source and "allAlbums".
     */
    private fun showValdaZoDialog(albumFreeScreenLoadingLimit: Int) {
        val title = getString(R.string.buy_plus_dialog_header)
        val text = getString(R.string.buy_plus_dialog_description, albumFreeScreenLoadingLimit)
        val valdaZoDialogDom =
        ValdaZoDialogDom(title, image = R.drawable.ic_plus_logo, text, TrackingSource.QUICKSHARE, "allAlbums")
        DialogUtils.createValdaZoDialog(valdaZoDialogDom).show(
            supportFragmentManager,
            "com/evberio/android/app/widget/valdaZoDialog/ValdaZoDialog"
        )
    }

    /**
     * Album id, profile id and name are required: a missing one fails its !! with a
     * NullPointerException while the screen is being composed. The quickshare flag defaults to
     * false and the expiry to 0L when absent.
     */
    private fun parseAlbumPicturesExtras(intent: Intent): AlbumPicturesData {
        val albumId = intent.getStringExtra(ALBUM_ID_ARG)!!
        val profileId = intent.getStringExtra(PROFILE_ID_ARG)!!
        val albumName = intent.getStringExtra(ALBUM_NAME_ARG)!!
        val isQuickshare = intent.getBooleanExtra(IS_QUICKSHARE_ARG, false)
        val quickShareExpiryTimeMillis =
            intent.getLongExtra(MEDIA_VIEWER_QUICKSHARE_EXPIRY_TIME_MILLIS, 0L)
        return AlbumPicturesData(
            albumId,
            profileId,
            albumName,
            isQuickshare,
            quickShareExpiryTimeMillis
        )
    }

    /**
     * Album id, name and access policy are required. The preview token may be null, and it is null
     * when launched from startMyAlbumPictures, which never puts it. An access-policy extra of
     * another type fails the cast with a ClassCastException.
     */
    private fun parseMyAlbumPicturesExtras(intent: Intent): MyAlbumPicturesScreenData {
        val albumId = intent.getStringExtra(ALBUM_ID_ARG)!!
        val albumName = intent.getStringExtra(ALBUM_NAME_ARG)!!
        val albumPreviewUrl = intent.getStringExtra(ALBUM_PREVIEW_URL_TOKEN_ARG)
        val albumAccessPolicy =
            intent.getSerializableExtra(MEDIA_VIEWER_ALBUM_ACCESS_POLICY)!! as AccessPolicy
        return MyAlbumPicturesScreenData(
            albumId,
            albumName,
            albumPreviewUrl,
            albumAccessPolicy
        )
    }

    /**
     * Reads exactly the same extras, with the same defaults and !! checks, as
     * parseAlbumPicturesExtras, and produces AlbumPicturesData for the single-picture screen.
     */
    private fun parseTheirPictureExtras(intent: Intent): AlbumPicturesData {
        val albumId = intent.getStringExtra(ALBUM_ID_ARG)!!
        val profileId = intent.getStringExtra(PROFILE_ID_ARG)!!
        val albumName = intent.getStringExtra(ALBUM_NAME_ARG)!!
        val isQuickshare = intent.getBooleanExtra(IS_QUICKSHARE_ARG, false)
        val quickShareExpiryTimeMillis =
            intent.getLongExtra(MEDIA_VIEWER_QUICKSHARE_EXPIRY_TIME_MILLIS, 0L)
        return AlbumPicturesData(
            albumId,
            profileId,
            albumName,
            isQuickshare,
            quickShareExpiryTimeMillis
        )
    }

    private fun parseAlbumListExtras(intent: Intent): AlbumPicturesData {
        val profileId = intent.getStringExtra(PROFILE_ID_ARG)!!
        // Only the profile id comes from the intent. Album id and name are empty strings, and the
        // quickshare flag and expiry are not passed.
        return AlbumPicturesData("", profileId, "")
    }

    private fun parseChatExtras(intent: Intent): ChatScreenData {
        // These keys are bare literals that must match the ones written by startChatPicture, since
        // neither side uses a companion constant. A missing one throws.
        val messageId = intent.getStringExtra("messageIdArg")!!
        val selectedPictureUrl = intent.getStringExtra("selectedPictureUrlArg")!!
        return ChatScreenData(messageId, selectedPictureUrl)
    }

    private fun parseLikedPictureExtras(intent: Intent): LikedPictureScreenData {
        // Unlike the other parsers, nothing here throws: a missing picture falls back to
        // PictureDom.empty() and a missing username to an empty string.
        val likedPictureDom =
            intent.getParcelableExtra<PictureDom>(MEDIA_VIEWER_LIKED_PICTURE)
                ?: PictureDom.empty()
        val username = intent.getStringExtra(USERNAME_ARG) ?: ""

        return LikedPictureScreenData(likedPictureDom, username)
    }

    /**
     * The keys are shared by the start functions, which write the extras, and the parse functions,
     * which read them. Only each string value has to match between writer and reader.
     */
    companion object {
        const val IS_QUICKSHARE_ARG = "isQuickshareArg"
        /**
         * The string value differs from the constant's name; both startMyPicture and
         * parseMyAlbumPicturesExtras go through this constant.
         */
        const val ALBUM_PREVIEW_URL_TOKEN_ARG = "profilePictureUrlTokenArg"
        const val MEDIA_VIEWER_SCREEN_TYPE_KEY = "media_viewer_screen_type_key"
        const val SELECTED_PICTURE_TOKEN = "selectedPictureToken"
        const val MEDIA_VIEWER_QUICKSHARE_EXPIRY_TIME_MILLIS = "newMediaViewerQuickshareExpiryTimeMillis"
        const val USERNAME_ARG = "usernameArg"
        const val MEDIA_VIEWER_LIKED_PICTURE = "media_viewer_liked_picture"
        const val ALBUM_ID_ARG = "albumIdArg"
        const val PROFILE_ID_ARG = "profileIdArg"
        const val ALBUM_NAME_ARG = "albumNameArg"
        const val MEDIA_VIEWER_ALBUM_ACCESS_POLICY = "media_viewer_album_access_policy"

        /**
         * Puts only the route and the profile id, the one extra parseAlbumListExtras requires.
         */
        fun startAlbumList(activity: Activity, profileId: String) {
            val intent = Intent(activity, MediaViewerActivity::class.java)

            intent.putExtra(MEDIA_VIEWER_SCREEN_TYPE_KEY, "albumListScreenRoute")
            intent.putExtra(PROFILE_ID_ARG, profileId)
            activity.startActivity(intent)
        }

        /**
         * album needs an id and a profile id, or parseAlbumPicturesExtras throws when the screen
         * opens; a null album starts nothing.
         */
        fun startAlbumPictures(activity: Activity, album: PRAlbum?) {
            if (album == null) return
            val intent = Intent(activity, MediaViewerActivity::class.java)

            intent.putExtra(
                MEDIA_VIEWER_SCREEN_TYPE_KEY,
                "albumPicturesScreenRoute/{profileIdArg}/{albumIdArg}/{albumNameArg}/{isQuickshareArg}/{newMediaViewerQuickshareExpiryTimeMillis}"
            )
            intent.putExtra(PROFILE_ID_ARG, album?.profileId)
            intent.putExtra(ALBUM_ID_ARG, album?.id)
            // A null flag reads back as false.
            intent.putExtra(IS_QUICKSHARE_ARG, album?.isQuickshare)
            intent.putExtra(
                MEDIA_VIEWER_QUICKSHARE_EXPIRY_TIME_MILLIS,
                album?.quickSharingAccessDescriptor?.expirationMillis()
                    ?: 0L
            )
            // An album without a name gets the profile_picture_album_title string, so
            // ALBUM_NAME_ARG is never null from this function.
            val albumName = album?.name ?: activity.getString(R.string.profile_picture_album_title)
            intent.putExtra(ALBUM_NAME_ARG, albumName)
            activity.startActivity(intent)
        }

        /**
         * All required values arrive as non-null parameters. No preview token or selected token is
         * put, so the host receives null and an empty string for those.
         */
        fun startMyAlbumPictures(
            activity: Activity,
            albumId: String,
            albumName: String,
            accessPolicy: AccessPolicy
        ) {
            val intent = Intent(activity, MediaViewerActivity::class.java)
            intent.putExtra(
                MEDIA_VIEWER_SCREEN_TYPE_KEY,
                "myAlbumPicturesScreen/{albumIdArg}/{albumNameArg}/{media_viewer_album_access_policy}/{media_viewer_album_access_policy}"
            )
            intent.putExtra(ALBUM_ID_ARG, albumId)
            intent.putExtra(ALBUM_NAME_ARG, albumName)
            intent.putExtra(MEDIA_VIEWER_ALBUM_ACCESS_POLICY, accessPolicy)

            activity.startActivity(intent)
        }

        /**
         * As with startAlbumPictures, the album needs an id and a profile id, or
         * parseTheirPictureExtras throws; a null album starts nothing.
         */
        fun startTheirPicture(activity: Activity, album: PRAlbum?, selectedPictureToken: String?) {
            if (album == null) return
            val intent = Intent(activity, MediaViewerActivity::class.java)
            intent.putExtra(
                MEDIA_VIEWER_SCREEN_TYPE_KEY,
                "theirPictureScreenRoute/{profileIdArg}/{albumIdArg}/{albumNameArg}/{isQuickshareArg}/{selectedPictureToken}"
            )
            intent.putExtra(PROFILE_ID_ARG, album?.profileId)
            intent.putExtra(ALBUM_ID_ARG, album?.id)
            intent.putExtra(IS_QUICKSHARE_ARG, album?.isQuickshare)
            intent.putExtra(
                MEDIA_VIEWER_QUICKSHARE_EXPIRY_TIME_MILLIS,
                album?.quickSharingAccessDescriptor?.expirationMillis()
                    ?: 0L
            )
            // A null token is stored as null and read back as an empty string in onCreate.
            intent.putExtra(SELECTED_PICTURE_TOKEN, selectedPictureToken)
            // Same naming rule as startAlbumPictures: a missing album name falls back to the
            // profile_picture_album_title string.
            val albumName = album?.name ?: activity.getString(R.string.profile_picture_album_title)
            intent.putExtra(ALBUM_NAME_ARG, albumName)
            activity.startActivity(intent)
        }

        fun startMyPicture(
            context: Context,
            album: PRAlbum?,
            selectedPictureToken: String?,
        ) {
            if (album == null) return
            val intent = Intent(context, MediaViewerActivity::class.java)
            intent.putExtra(
                MEDIA_VIEWER_SCREEN_TYPE_KEY,
                "myPictureScreenRoute/{albumIdArg}/{albumNameArg}/{selectedPictureToken}/{albumPreviewPictureToken}/{media_viewer_album_access_policy}"
            )
            // This uses the same MyAlbumNavHost path as startMyAlbumPictures.
            intent.putExtra(ALBUM_ID_ARG, album?.id)
            intent.putExtra(ALBUM_PREVIEW_URL_TOKEN_ARG, album?.previewPicture?.urlToken)
            intent.putExtra(SELECTED_PICTURE_TOKEN, selectedPictureToken)
            // parseMyAlbumPicturesExtras requires this policy, so an album whose accessPolicy is
            // null makes the screen throw when it opens.
            intent.putExtra(MEDIA_VIEWER_ALBUM_ACCESS_POLICY, album?.accessPolicy)
            // The name comes from AlbumTitleFormatter rather than album.name, unlike the other
            // album start functions.
            intent.putExtra(ALBUM_NAME_ARG, album?.let { AlbumTitleFormatter.getTitle(it, context) })
            context.startActivity(intent)
        }

        fun startChatPicture(activity: Activity, messageId: String, selectedPictureUrlToken: String) {
            val intent = Intent(activity, MediaViewerActivity::class.java)
            // The route has no placeholders, so the chat screen's data comes only from the two
            // literal extras below.
            intent.putExtra(MEDIA_VIEWER_SCREEN_TYPE_KEY, "chatPictureScreenRoute")
            intent.putExtra("messageIdArg", messageId)
            intent.putExtra("selectedPictureUrlArg", selectedPictureUrlToken)
            activity.startActivity(intent)
        }

        fun startPicturesILikedGrid(
            context: Context,
        ) {
            // Only the route is put; the grid screen receives no parsed data.
            val intent = Intent(context, MediaViewerActivity::class.java)
            intent.putExtra(MEDIA_VIEWER_SCREEN_TYPE_KEY, "picturesILikedGridScreenRoute")
            context.startActivity(intent)
        }

        fun startLikedPicture(
            context: Context,
            selectedPictureToken: String?,
        ) {
            val intent = Intent(context, MediaViewerActivity::class.java)
            // This opens the pictureILikedScreenRoute branch, not the likedPictureScreenRoute
            // branch used by createLikedPictureIntent.
            intent.putExtra(MEDIA_VIEWER_SCREEN_TYPE_KEY, "pictureILikedScreenRoute/{selectedPictureToken}")
            intent.putExtra(SELECTED_PICTURE_TOKEN, selectedPictureToken)
            context.startActivity(intent)
        }

        /**
         * Returns the intent instead of starting it, so the caller chooses how to launch it. A
         * null likedPictureDom is read back as PictureDom.empty().
         */
        fun createLikedPictureIntent(context: Context, likedPictureDom: PictureDom?, username: String): Intent {
            val intent = Intent(context, MediaViewerActivity::class.java)
            intent.putExtra(MEDIA_VIEWER_LIKED_PICTURE, likedPictureDom)
            intent.putExtra(MEDIA_VIEWER_SCREEN_TYPE_KEY, "likedPictureScreenRoute")
            intent.putExtra(USERNAME_ARG, username)
            return intent
        }
    }
}
