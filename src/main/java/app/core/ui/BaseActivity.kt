/*
 * Base for activities that, while resumed, listen for picture-upload and reauthentication
 * broadcasts and answer them with dialogs or snackbars. onResume registers the receiver through
 * Navigator2 and initializes the update manager, and onPause unregisters the receiver, so
 * broadcasts reach only the activity in the foreground. onActivityResult sends results onward by
 * request code: back to the update manager, to a success snackbar, or to analytics events for the
 * in-app update outcome.
 */
package app.core.ui

import app.account.db.AccountProvider
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.view.MenuItem
import androidx.appcompat.app.AppCompatActivity
import com.google.android.play.core.install.model.ActivityResult
import com.evberio.android.app.R
import com.evberio.android.app.core.EvbeRioApplication
import com.evberio.android.app.core.analytics.AnalyticsSender
import com.evberio.android.app.core.ui.dialogs.highlight_alert_dialog.HighlightAlertDialogMode
import com.evberio.android.app.core.utils.UiMessageHelper
import app.core.support.Navigator2

abstract class BaseActivity : AppCompatActivity() {

    /**
     * Set once the wrong-API-key dialog is shown, so repeated reauthentication broadcasts don't
     * stack dialogs. Nothing here resets it, so the dialog appears at most once per activity
     * instance.
     */
    private var wrongApiKeyDialogShown = false

    /**
     * The toolbar home button closes the activity; any other item goes to the superclass.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean = when (item.itemId) {
        android.R.id.home -> {
            finish()
            false
        }
        else -> super.onOptionsItemSelected(item)
    }

    /**
     * Handles the two actions passed to registerReceiver in registerUploadReceiver. Any other
     * action matches no branch and is ignored.
     */
    private val uploadReceiver: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            when (intent.action) {
                ACTION_PICTURE_UPLOADED ->
                    if (intent.extras?.getBoolean(KEY_FOLDER_PUBLIC, false) == true) {
                        UiMessageHelper.showAlertDialog(
                            this@BaseActivity,
                            R.string.pr_image_upload_moderation_title,
                            R.string.pr_image_upload_moderation_message
                        )
                    } else {
                        UiMessageHelper.showSnackbarByText(
                            this@BaseActivity,
                            getString(R.string.success_picture_upload),
                            true
                        )
                    }
                AccountProvider.actionReauthenticationNeeded -> if (!wrongApiKeyDialogShown) {
                    UiMessageHelper.showHighlightAlertDialog(
                        R.string.title_wrong_api_key,
                        R.string.message_wrong_api_key,
                        R.string.btn_wrong_api_key_positive,
                        R.string.btn_wrong_api_key_negative,
                        HighlightAlertDialogMode.WRONG_API_KEY_DIALOG,
                        this@BaseActivity.supportFragmentManager,
                        TAG_WRONG_API_KEY_DIALOG
                    )
                    wrongApiKeyDialogShown = true
                }
            }
        }
    }

    /**
     * Unregistering here pairs with the registration in onResume, so each resume adds one
     * registration that the next pause removes.
     */
    override fun onPause() {
        Navigator2.unregisterReceiver(this, uploadReceiver)
        super.onPause()
    }

    override fun onResume() {
        super.onResume()
        registerUploadReceiver()
    }

    /**
     * Registers for both actions, then initializes the update manager with this activity. Both
     * steps run on every resume.
     */
    private fun registerUploadReceiver() {
        try {
            Navigator2.registerReceiver(
                this,
                uploadReceiver,
                ACTION_PICTURE_UPLOADED,
                AccountProvider.actionReauthenticationNeeded
            )
            val appUpdateInitializer = EvbeRioApplication.instance.updateManager.get()
            appUpdateInitializer.initialize(this)
        } catch (e: IllegalArgumentException) {
            EvbeRioApplication.instance.crashlytics.logException(e)
            throw e
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Request code 1 hands this activity back to the update manager, whatever the result code.
        if (requestCode == 1) {
            val appUpdateInitializer = EvbeRioApplication.instance.updateManager.get()
            appUpdateInitializer.attachActivity(this)
        } else if (requestCode == 1207 && resultCode == RESULT_OK) {
            UiMessageHelper.showSnackbarByResId(this, R.string.turn_on_location_services_success)
        } else if (requestCode == 5453) {
            // result of the in-app update flow
            when (resultCode) {
                // Only cancellation and failure send analytics events; any other result code,
                // including success, is ignored.
                RESULT_CANCELED -> {
                    val eventAnalyticsSender: AnalyticsSender = EvbeRioApplication.instance.analyticsManager.get()
                    eventAnalyticsSender.sendEvent("play_store_in_app_update_cancelled")
                }

                ActivityResult.RESULT_IN_APP_UPDATE_FAILED -> {
                    val eventAnalyticsSender: AnalyticsSender = EvbeRioApplication.instance.analyticsManager.get()
                    eventAnalyticsSender.sendEvent("play_store_in_app_update_failed")
                }
            }
        }
    }

    /**
     * The upload action string serves both as the receiver's filter in registerUploadReceiver and
     * as the branch key in onReceive, so it must match what the broadcaster sends.
     */
    companion object {
        private const val ACTION_PICTURE_UPLOADED =
            "com.evberio.android.app.media_viewer.albums.data.UploadPictureService.action.PICTURE_UPLOADED"
        private const val KEY_FOLDER_PUBLIC = "KEY_FOLDER_PUBLIC"
        private const val TAG_WRONG_API_KEY_DIALOG = "com.evberio.android.app.widget.highlightAlertDialog"
    }
}
