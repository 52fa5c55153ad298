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
import com.evberio.android.app.analytics.TrackingSource
import com.evberio.android.app.compose.AppTheme
import com.evberio.android.app.content.model.AccessPolicy
import com.evberio.android.app.content.model.PRAlbum
import com.evberio.android.app.content.model.PictureDom
import com.evberio.android.app.content.model.expiryTimeMillis
import com.evberio.android.app.newmediaviewer.navhosts.AlbumListNavHost
import com.evberio.android.app.newmediaviewer.navhosts.ChatNavHost
import com.evberio.android.app.newmediaviewer.navhosts.LikedPictureNavHost
import com.evberio.android.app.newmediaviewer.navhosts.MyPictureManagementNavHost
import com.evberio.android.app.newmediaviewer.navhosts.TheirPictureNavHost
import com.evberio.android.app.utils.ValdaZoDialogFactory
import com.evberio.android.app.widget.valdaZoDialog.ValdaZoDialogDom
import dagger.android.AndroidInjection
import dagger.android.AndroidInjector
import dagger.android.DispatchingAndroidInjector
import dagger.android.HasAndroidInjector
import javax.inject.Inject
import tracking.AnalyticsTracker
import util.AlbumUtils

/**
 * Single entry point for the media viewer nav hosts. The nav host to show is picked from the
 * route passed under [NEW_MEDIA_VIEWER_SCREEN_TYPE_KEY].
 */
class NewMediaViewerActivity : AppCompatActivity(), HasAndroidInjector {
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

        fun startAlbumList(activity: Activity, profileId: String) {
            val intent = Intent(activity, NewMediaViewerActivity::class.java)
            intent.putExtra(NEW_MEDIA_VIEWER_SCREEN_TYPE_KEY, "albumListScreenRoute")
            intent.putExtra(PROFILE_ID_ARG, profileId)
            activity.startActivity(intent)
        }

        fun startAlbumPictures(activity: Activity, album: PRAlbum?) {
            val intent = Intent(activity, NewMediaViewerActivity::class.java)
            intent.putExtra(
                NEW_MEDIA_VIEWER_SCREEN_TYPE_KEY,
                "albumPicturesScreenRoute/{profileIdArg}/{albumIdArg}/{albumNameArg}/{isQuickshareArg}/{newMediaViewerQuickshareExpiryTimeMillis}"
            )
            intent.putExtra(PROFILE_ID_ARG, album?.profileId)
            intent.putExtra(ALBUM_ID_ARG, album?.id)
            // A null album stores a null Boolean, which getBooleanExtra reads back as false.
            intent.putExtra(IS_QUICKSHARE_ARG, album?.isQuickshare)
            intent.putExtra(
                MEDIA_VIEWER_QUICKSHARE_EXPIRY_TIME_MILLIS,
                album?.quickSharingAccessDescriptor?.expiryTimeMillis() ?: 0L
            )
            // A null album or album name falls back to a string resource, so the name is never
            // null and parseAlbumPicturesArgs's !! holds.
            intent.putExtra(ALBUM_NAME_ARG, album?.name ?: activity.getString(2132018199))
            activity.startActivity(intent)
        }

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

        fun startMyPictureManagement(
            context: Context,
            album: PRAlbum?,
            selectedPictureToken: String?
        ) {
            val intent = Intent(context, NewMediaViewerActivity::class.java)
            intent.putExtra(
                NEW_MEDIA_VIEWER_SCREEN_TYPE_KEY,
                "myPictureScreenRoute/{albumIdArg}/{albumNameArg}/{selectedPictureToken}/{albumPreviewPictureToken}/{media_viewer_album_access_policy}"
            )
            intent.putExtra(ALBUM_ID_ARG, album?.id)
            intent.putExtra(ALBUM_PREVIEW_URL_TOKEN_ARG, album?.previewPicture?.urlToken)
            intent.putExtra(SELECTED_PICTURE_TOKEN, selectedPictureToken)
            intent.putExtra(MEDIA_VIEWER_ALBUM_ACCESS_POLICY, album?.accessPolicy)
            intent.putExtra(
                ALBUM_NAME_ARG,
                album?.let { AlbumUtils.getDisplayName(it, context) }
            )
            context.startActivity(intent)
        }

        fun startTheirPictures(
            activity: Activity, album: PRAlbum?,
            selectedPictureToken: String?
        ) {
            val intent = Intent(activity, NewMediaViewerActivity::class.java)
            intent.putExtra(
                NEW_MEDIA_VIEWER_SCREEN_TYPE_KEY,
                "theirPictureScreenRoute/{profileIdArg}/{albumIdArg}/{albumNameArg}/{isQuickshareArg}/{selectedPictureToken}"
            )
            intent.putExtra(PROFILE_ID_ARG, album?.profileId)
            intent.putExtra(ALBUM_ID_ARG, album?.id)
            intent.putExtra(IS_QUICKSHARE_ARG, album?.isQuickshare)
            intent.putExtra(
                MEDIA_VIEWER_QUICKSHARE_EXPIRY_TIME_MILLIS,
                album?.quickSharingAccessDescriptor?.expiryTimeMillis() ?: 0L
            )
            intent.putExtra(SELECTED_PICTURE_TOKEN, selectedPictureToken)
            intent.putExtra(ALBUM_NAME_ARG, album?.name ?: activity.getString(2132018199))
            activity.startActivity(intent)
        }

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
            // Chat extras use literal keys rather than constants, so parseChatScreenArgs must keep
            // the same literals.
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
         * Returns the intent instead of starting it, so the caller decides how and when to launch
         * it; a null dom is allowed and handled by parseLikedPicture.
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

    @Inject
    lateinit var injector: DispatchingAndroidInjector<Any>

    @Inject
    lateinit var plusTracker: AnalyticsTracker

    @Inject
    lateinit var viewModelFactory: ViewModelProvider.Factory

    override fun androidInjector(): AndroidInjector<Any> {
        return injector
    }

    override fun onCreate(bundle: Bundle?) {
        // Injection runs before super.onCreate so the injected fields are set before any restored
        // state or content can use them.
        AndroidInjection.inject(this)
        super.onCreate(bundle)
        // Without the screen type extra, setContent is never called and the activity stays blank
        // until the user leaves it.
        intent?.getStringExtra(NEW_MEDIA_VIEWER_SCREEN_TYPE_KEY)?.also { screenType ->
            setContent {
                val navController = rememberNavController()
                AppTheme {
                    // Each branch string must equal, character for character, the route a starter
                    // put under NEW_MEDIA_VIEWER_SCREEN_TYPE_KEY; any mismatch falls to the else
                    // branch and the activity shows an empty theme.
                    when (screenType) {
                        // Both routes use the same nav host, told apart by the passed route
                        "myAlbumPicturesScreen/{albumIdArg}/{albumNameArg}/{media_viewer_album_access_policy}/{media_viewer_album_access_policy}",
                        "myPictureScreenRoute/{albumIdArg}/{albumNameArg}/{selectedPictureToken}/{albumPreviewPictureToken}/{media_viewer_album_access_policy}" ->
                            MyPictureManagementNavHost(
                                navController = navController,
                                initialPictureId = intent.getStringExtra(
                                    SELECTED_PICTURE_TOKEN
                                ) ?: "",
                                navData = intent.parseMyAlbumScreenArgs(),
                                viewModelFactory = viewModelFactory,
                                onBackPressAction = buildBackPressAction(navController),
                                plusTracker = plusTracker,
                                source = screenType
                            )
                        "newLikedPictureScreenRoute" ->
                            LikedPictureNavHost(
                                navController = navController,
                                picture = intent.parseLikedPicture(),
                                viewModelFactory = viewModelFactory,
                                onBackPressAction = buildBackPressAction(navController),
                            )
                        "theirPictureScreenRoute/{profileIdArg}/{albumIdArg}/{albumNameArg}/{isQuickshareArg}/{selectedPictureToken}" ->
                            TheirPictureNavHost(
                                navController = navController,
                                initialPictureId = intent.getStringExtra(
                                    SELECTED_PICTURE_TOKEN
                                ) ?: "",
                                navData = intent.parseTheirAlbumArgs(),
                                viewModelFactory = viewModelFactory,
                                onBackPressAction = buildBackPressAction(navController)
                            )
                        "albumListScreenRoute" ->
                            AlbumListNavHost(
                                navController = navController,
                                navData = intent.parseProfileAlbumListArgs(),
                                viewModelFactory = viewModelFactory,
                                onBackPressAction = buildBackPressAction(navController),
                                showValdaZoDialog = ::showValdaZoDialog
                            )
                        "albumPicturesScreenRoute/{profileIdArg}/{albumIdArg}/{albumNameArg}/{isQuickshareArg}/{newMediaViewerQuickshareExpiryTimeMillis}" ->
                            AlbumListNavHost(
                                navController = navController,
                                sourceDestination = "albumPicturesScreenRoute/{profileIdArg}/{albumIdArg}/{albumNameArg}/{isQuickshareArg}/{newMediaViewerQuickshareExpiryTimeMillis}",
                                navData = intent.parseAlbumPicturesArgs(),
                                viewModelFactory = viewModelFactory,
                                onBackPressAction = buildBackPressAction(navController),
                                showValdaZoDialog = ::showValdaZoDialog
                            )
                        "chatPictureScreenRoute" ->
                            ChatNavHost(
                                navController = navController,
                                navData = intent.parseChatScreenArgs(),
                                viewModelFactory = viewModelFactory,
                                onBackPressAction = buildBackPressAction(navController)
                            )
                        else -> return@AppTheme
                    }
                }
            }
        }
    }

    /**
     * Both chat extras are non-null String parameters in startChatPicture, so the !! only fails
     * for intents built elsewhere.
     */
    private fun Intent.parseChatScreenArgs() =
        NewMediaViewerData.ChatScreenData(
            getStringExtra("messageIdArg")!!,
            getStringExtra("selectedPictureUrlArg")!!
        )

    /**
     * Only the profile id is carried; the album list screen gets empty album fields because no
     * album is chosen yet.
     */
    private fun Intent.parseProfileAlbumListArgs() =
        NewMediaViewerData.AlbumPicturesData(
            albumId = "",
            profileId = getStringExtra(PROFILE_ID_ARG)!!,
            albumName = ""
        )

    private fun Intent.parseTheirAlbumArgs() =
        NewMediaViewerData.AlbumPicturesData(
            albumId = getStringExtra(ALBUM_ID_ARG)!!,
            profileId = getStringExtra(PROFILE_ID_ARG)!!,
            albumName = getStringExtra(ALBUM_NAME_ARG)!!,
            isQuickshare = getBooleanExtra(IS_QUICKSHARE_ARG, false),
            expiryTimeMillis = getLongExtra(MEDIA_VIEWER_QUICKSHARE_EXPIRY_TIME_MILLIS, 0L)
        )

    /**
     * Album id, name and access policy are required for both routes served by
     * MyPictureManagementNavHost; the preview token stays nullable because startMyAlbumPictures
     * never puts it.
     */
    private fun Intent.parseMyAlbumScreenArgs() =
        NewMediaViewerData.MyAlbumPicturesScreenData(
            albumId = getStringExtra(ALBUM_ID_ARG)!!,
            albumName = getStringExtra(ALBUM_NAME_ARG)!!,
            albumProfilePictureToken = getStringExtra(ALBUM_PREVIEW_URL_TOKEN_ARG),
            albumAccessPolicy = getSerializableExtra(MEDIA_VIEWER_ALBUM_ACCESS_POLICY)!! as AccessPolicy
        )

    /**
     * Each !! throws NullPointerException in onCreate if the starter put null, so a null album in
     * startAlbumPictures only works while its fields fall back to non-null values.
     */
    private fun Intent.parseAlbumPicturesArgs() =
        NewMediaViewerData.AlbumPicturesData(
            albumId = getStringExtra(ALBUM_ID_ARG)!!,
            profileId = getStringExtra(PROFILE_ID_ARG)!!,
            albumName = getStringExtra(ALBUM_NAME_ARG)!!,
            isQuickshare = getBooleanExtra(IS_QUICKSHARE_ARG, false),
            expiryTimeMillis = getLongExtra(MEDIA_VIEWER_QUICKSHARE_EXPIRY_TIME_MILLIS, 0L)
        )

    /**
     * A missing or null picture falls back to PictureDom.empty() instead of throwing, unlike the
     * other parsers.
     */
    private fun Intent.parseLikedPicture() =
        getParcelableExtra<PictureDom>(NEW_MEDIA_VIEWER_LIKED_PICTURE) ?: PictureDom.empty()

    /**
     * A new lambda is built for each nav host; it closes over that host's controller and this
     * activity.
     */
    private fun buildBackPressAction(navController: NavController): (() -> Unit) {
        return {
            navController.X()
            // Leave the activity once the nav host has no screen left to go back to
            if (navController.x().size < 2) {
                finish()
            }
        }
    }

    /**
     * The reason value is formatted into the dialog text; the tag names the fragment in the
     * support fragment manager.
     */
    private fun showValdaZoDialog(reason: Int) {
        ValdaZoDialogFactory.createValdaZoDialog(
            ValdaZoDialogDom(
                title = getString(2132018312),
                iconResId = 2131231399,
                text = getString(2132018311, reason),
                trackingSource = TrackingSource.QUICKSHARE,
                location = "allAlbums"
            )
        ).show(supportFragmentManager, "com/evberio/android/app/widget/valdaZoDialog/ValdaZoDialog")
    }
}
