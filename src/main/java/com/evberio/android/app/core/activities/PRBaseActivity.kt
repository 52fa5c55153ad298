package com.evberio.android.app.core.activities

import android.app.Activity
import android.app.Dialog
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Build
import android.view.MenuItem
import androidx.appcompat.app.AppCompatActivity
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.evberio.android.app.core.EvbeRioApplication
import com.evberio.android.app.R
import com.evberio.android.app.core.analytics.AnalyticsReceiver
import com.evberio.android.app.authentication.signup.upload.UploadFileFactory
import app.account.db.AccountProvider
import app.core.support.Navigator2
import app.imageformat.AppUtils
import app.update.AppUpdateManager
import com.evberio.android.app.helpers.UpdateBroadcastReceiver
import com.evberio.android.app.core.utils.UiErrorHandler
import com.evberio.android.app.core.utils.UiMessageHelper
import com.evberio.android.app.profile.ui.ViewProfileActivity

/**
 * Base activity that registers the update, error and picture upload receivers while it is resumed.
 */
abstract class PRBaseActivity : AppCompatActivity() {
    /**
     * A dialog that blocks the screen while one of its requests runs (the screens of the older copy
     * of this class keep their progress dialog here).
     */
    @JvmField
    protected var dialog: Dialog? = null
    private var installPermissionGranted = false
    private var errorReceiverRegistered = false
    private val updateReceiver: UpdateBroadcastReceiver by lazy {
        UpdateBroadcastReceiver(this, EvbeRioApplication.instance.updateManager.get() as AppUpdateManager)
    }
    private val errorReceiver: UiErrorHandler.ErrorReceiver by lazy {
        UiErrorHandler.ErrorReceiver()
    }
    protected var uploadReceiver: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            // When an upload finishes, the local file from UploadFileFactory is removed before the
            // dialog appears.
            val file = UploadFileFactory().createFile()
            if (file.exists()) {
                file.delete()
            }
            val extras = intent.extras
            // Missing extras or a false flag fall through to the archive message.
            if (extras?.getBoolean("KEY_FOLDER_PUBLIC", false) == true) {
                UiMessageHelper.showAlertDialog(
                    this@PRBaseActivity,
                    R.string.radar_layout_picture_profile_upload_title,
                    R.string.radar_layout_picture_profile_upload_message
                )
            } else {
                UiMessageHelper.showMessage(
                    this@PRBaseActivity,
                    getString(R.string.picture_archive_upload_message)
                )
            }
        }
    }

    private fun checkInstallPermission() {
        if (AppUtils.canInstallUnknownApps(this)) {
            (EvbeRioApplication.instance.updateManager.get() as AppUpdateManager).attachActivity(this)
        } else {
            (EvbeRioApplication.instance.updateManager.get() as AppUpdateManager).showUnknownSourcesDialog(
                this,
                R.string.info_non_market_apps_permission
            )
        }
    }

    private fun registerErrorReceiver() {
        // The flag stops a second registration when both onActivityResult and onResume call this
        // before the next onPause.
        if (!errorReceiverRegistered) {
            val filter = IntentFilter()
            filter.addAction("com.evberio.android.app.action.error_received")
            filter.addAction(AccountProvider.actionUpdated)
            filter.addAction(AccountProvider.actionRemoved)
            filter.addAction("ACTION_SYSTEM_PERMISSION_NOT_GRANTED")

            // duplicate picture uploads are not reported here for ProfileActivity
            if (this !is ViewProfileActivity) {
                filter.addAction("com.evberio.android.app.picturemanagement.upload.UploadPictureService.action.PICTURE_DUPLICATE")
            }
            LocalBroadcastManager.getInstance(this).registerReceiver(errorReceiver, filter)
            errorReceiverRegistered = true
        }
    }

    private fun unregisterErrorReceiver() {
        LocalBroadcastManager.getInstance(this).unregisterReceiver(errorReceiver)
        // Clearing the flag lets the next onResume register the receiver again.
        errorReceiverRegistered = false
    }

    /**
     * Subclasses override this to add actions for the update receiver. Any override should keep
     * UPDATE_AVAILABLE, or the broadcast sent in onResume goes unheard.
     */
    open val updateActions: Array<String>
        get() = arrayOf("com.evberio.android.app.action.UPDATE_AVAILABLE")

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // This registers before onResume, so errors raised while handling the result still reach
        // errorReceiver.
        registerErrorReceiver()
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 1) {
            checkInstallPermission()
        } else if (requestCode == 1207) {
            if (resultCode == Activity.RESULT_OK) {
                UiMessageHelper.showSnackbarByResId(this, R.string.change_email_confirmation)
            }
        } else if (requestCode == 5453) {
            // result of the in-app update flow
            when (resultCode) {
                Activity.RESULT_CANCELED -> {
                    val analyticsTracker = EvbeRioApplication.instance.analyticsManager.get()
                    analyticsTracker.sendEvent(
                        "play_store_in_app_update_cancelled",
                        listOf(AnalyticsReceiver.Firebase),
                        emptyMap<String, Any>()
                    )
                }
                // resultCode 1 is tracked as a failed update. RESULT_OK sends no event.
                1 -> {
                    val analyticsTracker = EvbeRioApplication.instance.analyticsManager.get()
                    analyticsTracker.sendEvent(
                        "play_store_in_app_update_failed",
                        listOf(AnalyticsReceiver.Firebase),
                        emptyMap<String, Any>()
                    )
                }
            }
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return if (item.itemId == android.R.id.home) {
            // Respond to the action bar's Up/Home button
            finish()
            // finish() has already run, so false is returned even though the item was handled.
            false
        } else super.onOptionsItemSelected(item)
    }

    override fun onPause() {
        Navigator2.unregisterReceiver(this, updateReceiver)
        unregisterErrorReceiver()
        Navigator2.unregisterReceiver(this, uploadReceiver)
        super.onPause()
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ) {
        if (requestCode == 5001) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
                // The grant is only recorded here. It is acted on in the next onResume, when the
                // update receiver is registered again.
                installPermissionGranted = AppUtils.canInstallUnknownApps(this)
        }

        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
    }

    override fun onResume() {
        super.onResume()
        try {
            // add update receiver to listen for all actions of its derived activities
            Navigator2.registerReceiver(this, updateReceiver, *updateActions)
            // Sending happens after updateReceiver is registered, so the receiver can get the
            // broadcast. The flag is then cleared so it is sent only once for each grant.
            if (installPermissionGranted) {
                LocalBroadcastManager.getInstance(this)
                    .sendBroadcast(Intent("com.evberio.android.app.action.UPDATE_AVAILABLE"))
                installPermissionGranted = false
            }
            registerErrorReceiver()
            Navigator2.registerReceiver(
                this,
                uploadReceiver,
                "com.evberio.android.app.picturemanagement.upload.UploadPictureService.action.PICTURE_UPLOADED"
            )
        } catch (e: IllegalArgumentException) {
            // Registration failures are logged and then still rethrown.
            EvbeRioApplication.instance.crashlytics.logException(e)
            throw e
        }
    }

    /**
     * Dismisses the dialog kept in [dialog] when it shows (from the older copy of this class, whose
     * screens call it); the dismissal runs on the UI thread, so it may be called from any thread.
     */
    protected fun dismissDialog() {
        val shown = dialog
        if (shown != null && shown.isShowing) {
            runOnUiThread { shown.dismiss() }
        }
    }

    /**
     * Can be overridden to return `true` if the activity can handle the given intent.
     * Returns `false` by default.
     */
    open fun shouldHandleIntent(intent: Intent): Boolean {
        return false
    }

    /**
     * Prepares the window before the layout is set (for the older product list screen): the
     * content resizes with the keyboard, as the older screens' window setup did.
     */
    protected fun prepareWindow() {
        AppUtils.setAdjustResize(this)
    }
}
