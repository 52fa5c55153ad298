/*
 * Hosts a Compose media viewer whose first screen is named by a launch extra, with the other
 * extras packed into one MediaViewerData. Dagger fills the fields first. The same factory builds
 * the activity's MediaViewerViewModel and is also handed to navHost along with the data and
 * tracker. Back presses go through a callback that may finish the activity, and the companion
 * helper edits the controller's x() list while building NavOptions.
 */
package com.evberio.android.app.picturemanagement.mediaviewer

import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.NavController
import androidx.navigation.NavOptions
import androidx.navigation.compose.rememberNavController
import androidx.navigation.navOptions
import com.evberio.android.app.compose.ThemeComposable
import com.evberio.android.app.content.model.AccessPolicy
import com.evberio.android.app.content.model.PictureDom
import com.evberio.android.app.data.message.model.MessageDom
import dagger.android.AndroidInjection
import dagger.android.AndroidInjector
import dagger.android.DispatchingAndroidInjector
import dagger.android.HasAndroidInjector
import javax.inject.Inject
import v3.AnalyticsTracker

class MediaViewerActivity : AppCompatActivity(), HasAndroidInjector {

    @Inject
    lateinit var injector: DispatchingAndroidInjector<Any>

    override fun androidInjector(): AndroidInjector<Any> = injector

    @Inject
    lateinit var viewModelFactory: ViewModelProvider.Factory

    @Inject
    lateinit var plusTracker: AnalyticsTracker

    override fun onCreate(savedInstanceState: Bundle?) {
        // Runs before super.onCreate, so the lateinit fields are set before setContent reads them.
        AndroidInjection.inject(this)
        super.onCreate(savedInstanceState)
        // Without a screen-type extra, onCreate returns before setContent, so no UI is set.
        val destination = intent?.getStringExtra("media_viewer_screen_type_key") ?: return
        // The extras are read inside the composable, so they are read again on each recomposition
        // of this root.
        setContent {
            val likedPicture: PictureDom? = intent?.getParcelableExtra("media_viewer_liked_picture")
            val mediaViewerChatPictureMessage: MessageDom? = intent?.getParcelableExtra("media_viewer_chat_picture_message")
            val albumId: String? = intent.getStringExtra("media_viewer_album_id")
            val albumOwnerId: String? = intent.getStringExtra("media_viewer_album_owner_id")
            val albumName: String = intent.getStringExtra("media_viewer_album_name") ?: ""
            val chatPictureFilePath: String? = intent.getStringExtra("media_viewer_chat_picture_file_path")
            val currentServerId: String? = intent.getStringExtra("media_viewer_selected_picture_url_token")
            // A missing policy stays null here and becomes PRIVATE when MediaViewerData is built.
            val albumPolicy: AccessPolicy? = intent?.getSerializableExtra("media_viewer_album_access_policy") as AccessPolicy?
            val quickshareExpiryTimeMillis: Long? = if (intent?.hasExtra("media_viewer_quickshare_expiry_time_millis") == true) {
                // The hasExtra check keeps a stored 0 apart from an absent extra, which becomes
                // null instead of getLongExtra's default of 0.
                intent?.getLongExtra("media_viewer_quickshare_expiry_time_millis", 0)
            } else null
            // Arguments are positional, so their order must match MediaViewerData's constructor.
            val mediaViewerData = MediaViewerData(
                likedPicture,
                mediaViewerChatPictureMessage,
                albumId,
                albumOwnerId,
                albumName,
                chatPictureFilePath,
                currentServerId,
                albumPolicy ?: AccessPolicy.PRIVATE,
                quickshareExpiryTimeMillis
            )

            // Called at the setContent root, so the activity owns this view model and it outlives
            // recomposition.
            val mediaViewerViewModel: MediaViewerViewModel = viewModel(
                factory = viewModelFactory
            )

            ThemeComposable {
                val navController = rememberNavController()
                navHost(
                    navController = navController,
                    startDestination = destination,
                    data = mediaViewerData,
                    viewModelFactory = viewModelFactory,
                    viewModel = mediaViewerViewModel,
                    plusTracker = plusTracker,
                    backPressedCallback = backPressedCallback(navController)
                )
            }
        }
    }

    // Goes back one screen and closes the viewer once the back stack is nearly empty.
    private fun backPressedCallback(navController: NavController): () -> Unit = {
        navController.X()
        if (navController.x().size < 2) {
            // Reached only when x() has fewer than two entries after navController.X() runs.
            finish()
        }
    }

    companion object {

        // Drops the entry below the current one so the next navigation replaces it.
        fun handlePopBackStack(navController: NavController): NavOptions = navOptions {
            // The removal runs at once when this builder block runs, not when the returned options
            // are used. For example, a size of 4 has lastIndex 3, so index 2 is removed.
            if (navController.x().size > 2) {
                // x() is called three times and must return the same mutable list each time.
                navController.x().removeAt(navController.x().lastIndex - 1)
            }
        }

    }
}
