/*
 * Checks a remote source for a newer app build, asks the user to install it, downloads the APK
 * through the system DownloadManager and can open the package installer when the download
 * finishes. checkForUpdate starts a fetch; a successful result is compared with the running
 * version code and leads to either the update dialog or a prompt to allow unknown app sources.
 * Confirming the update dialog goes through InstallPermissionListener, which enqueues the download
 * and saves its id in preferences. The receiver registered by registerDownloadReceiver matches
 * completion broadcasts against that saved id. The fields appUpdateDom, fetchInProgress and
 * installerLaunched carry state across these steps.
 */
package com.evberio.android.app.services

import analytics.AnalyticsManager
import rx.applySchedulers
import updates.AppUpdateDataSource
import android.app.Activity
import android.app.DownloadManager
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.provider.Settings
import android.text.format.DateFormat
import androidx.annotation.StringRes
import androidx.core.content.ContextCompat
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.evberio.android.app.R
import com.evberio.android.app.appupdate.AppUpdateDom
import com.evberio.android.app.content.EvbeRioPreferences
import com.evberio.android.app.firebase.RemoteConfig
import com.evberio.android.app.utils.AppBuildConfig
import com.evberio.android.app.utils.CrashReporter
import com.evberio.android.app.utils.DateFormatter
import com.evberio.android.app.utils.DialogUtils
import com.evberio.android.app.utils.KeyboardUtils
import com.evberio.android.app.utils.LocationHelper
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.disposables.CompositeDisposable
import io.reactivex.rxjava3.kotlin.addTo
import io.reactivex.rxjava3.kotlin.subscribeBy
import io.reactivex.rxjava3.schedulers.Schedulers
import java.util.UUID
import javax.inject.Inject

class UpdateManagerImpl @Inject constructor(
    private val appUpdateDataSource: AppUpdateDataSource,
    private val compositeDisposable: CompositeDisposable,
    private val analyticsManager: AnalyticsManager,
    private val crashlyticsInterface: CrashReporter,
    private val appBuildConfig: AppBuildConfig,
    private val remoteConfig: RemoteConfig,
    private val evbeRioPreferences: EvbeRioPreferences,
) : UpdateManager {
    /**
     * Handles only the download-complete action; the id defaults to 0L when the extra is missing
     * and is then checked against the saved id in onDownloadFinished.
     */
    private val downloadCompleteReceiver = object : BroadcastReceiver() {
        override fun onReceive(ctx: Context, intent: Intent) {
            when (intent.action) {
                DownloadManager.ACTION_DOWNLOAD_COMPLETE -> {
                    val downloadId = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, 0L)
                    onDownloadFinished(ctx, downloadId)
                }
            }
        }
    }

    private fun createInstallIntent(uri: Uri) = Intent(Intent.ACTION_VIEW).apply {
        // lets the installer read the downloaded file
        addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        setData(uri)
    }

    private fun enqueueDownload(context: Context, dom: AppUpdateDom) {
        // The request asks for the APK MIME type and writes into the public Downloads directory
        // under a new random UUID name each time. The notification stays visible after completion
        // and shows the version name.
        val request = DownloadManager.Request(Uri.parse(dom.downloadUrl)).apply {
            addRequestHeader("Accept", APK_MIME)
            val uuidFileName = "${UUID.randomUUID()}.apk"
            setTitle(context.getString(R.string.app_name))
            setDescription(context.getString(R.string.update_manager_download_new_notification, dom.versionName))
            setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, uuidFileName)
            setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED)
        }
        val dm = context.getSystemService(Context.DOWNLOAD_SERVICE) as DownloadManager
        val id = dm.enqueue(request)
        // Saving the id is what lets onDownloadFinished tell this download's broadcast apart from
        // others; enqueueing again replaces it, so only the latest download is matched.
        evbeRioPreferences.downloadId = id
    }

    /**
     * Must be called before a download finishes, otherwise the completion broadcast is missed and
     * the installer is never launched.
     */
    override fun registerDownloadReceiver(context: Context) {
        ContextCompat.registerReceiver(
            context,
            downloadCompleteReceiver,
            IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE),
            ContextCompat.RECEIVER_NOT_EXPORTED
        )
    }

    /**
     * Concurrent calls are dropped while a fetch is pending. The data source gets the device SDK
     * level as a string, works on the io scheduler and reports back on the main thread, so the
     * dialogs are shown from the UI thread.
     */
    private fun fetchAppUpdate(activity: Activity) {
        if (fetchInProgress) return

        fetchInProgress = true
        appUpdateDataSource.fetchAppUpdate(Build.VERSION.SDK_INT.toString())
            .applySchedulers(Schedulers.io(), AndroidSchedulers.mainThread())
            .subscribeBy(
                onSuccess = { appUpdateDom ->
                    onFetchSucceeded(activity, appUpdateDom)
                },
                onError = {
                    onFetchFailed(it)
                }
            ).addTo(compositeDisposable)
    }

    /**
     * installerLaunched is never reset, so the installer opens at most once per instance of this
     * class even if several downloads complete.
     */
    private fun launchInstaller(context: Context, uri: Uri) {
        if (!installerLaunched) {
            val installerIntent = createInstallIntent(uri)
            context.startActivity(installerIntent)
            installerLaunched = true
        }
    }

    private fun onDownloadFinished(context: Context, downloadId: Long) {
        // if there is no vaild downloadid in preferences, the broadcast is not from us.
        if (evbeRioPreferences.downloadId != downloadId) {
            return
        }
        // Looks up the row for this id; if the row is gone the cursor is empty and nothing but the
        // reset below happens.
        val query = DownloadManager.Query().apply {
            setFilterById(downloadId)
        }
        val manager = context.getSystemService(Context.DOWNLOAD_SERVICE) as DownloadManager
        val cursor = manager.query(query)
        if (cursor.moveToFirst()) {
            // Statuses other than successful or failed, such as paused or running, fall through
            // with no action, but the saved id is still cleared.
            when (val status = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_STATUS))) {
                DownloadManager.STATUS_SUCCESSFUL -> {
                    val uri = manager.getUriForDownloadedFile(downloadId)
                    onDownloadSucceeded(context, uri)
                }
                DownloadManager.STATUS_FAILED -> {
                    val reason = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_REASON))
                    logDownloadFailure(reason)
                }
            }
        }
        // Clearing the id means a repeated broadcast for the same download no longer matches and
        // is ignored.
        evbeRioPreferences.downloadId = 0L
        cursor.close()
    }

    private fun logDownloadFailure(reason: Int) {
        // The DownloadManager reason code goes both into the analytics event and into the recorded
        // exception message.
        analyticsManager.logEvent("update_download_fail",
            logInfo = mapOf("update_manager_log_info" to "Error=$reason")
        )
        crashlyticsInterface.recordException(Throwable("failed to download update reasonID=$reason"))
    }

    /**
     * appUpdateDom is set only after a successful fetch; if it is null or the update is optional,
     * the download stays in the notification and the installer is not opened.
     */
    private fun onDownloadSucceeded(context: Context, uri: Uri) {
        analyticsManager.logEvent("update_download_success")
        // Downloaded finished, we start the installer automatically only
        // when the update is mandatory.
        appUpdateDom?.let { dom ->
            if (dom.isMandatory) {
                launchInstaller(context, uri)
            }
        }
    }

    private var appUpdateDom: AppUpdateDom? = null

    override fun checkForUpdate(activity: Activity) {
        fetchAppUpdate(activity)
    }

    /**
     * Clears the in-progress flag so a later checkForUpdate can retry, and disposes everything
     * held in the shared composite.
     */
    private fun onFetchFailed(e: Throwable) {
        crashlyticsInterface.recordException(Throwable("fetchAppUpdate: fetchAppUpdate failed", e))
        fetchInProgress = false
        compositeDisposable.clear()
    }

    private fun onFetchSucceeded(activity: Activity, appUpdateDom: AppUpdateDom) {
        // An update counts only when the remote version code is strictly greater; an equal or
        // older code shows nothing, but the fields below are still updated.
        if (appBuildConfig.versionCode < appUpdateDom.versionCode) {
            if (KeyboardUtils.canInstallUnknownApps(activity)) {
                showUpdateDialog(activity, appUpdateDom)
            } else {
                showUnknownSourcesDialog(activity, R.string.update_manager_allow_unknown_sources_update)
            }
        }
        fetchInProgress = false
        this.appUpdateDom = appUpdateDom
        compositeDisposable.clear()
    }

    /**
     * Runs after the update dialog is answered. The when branches run in order, so the storage
     * check and its permission request happen only once unknown sources are already allowed. The
     * settings branch is reached only when storage permission was just requested. Example: API 28
     * without storage permission and a mandatory update with isMandatoryInstall true requests the
     * permission and also shows the app settings dialog.
     */
    private class InstallPermissionListener(
        private val activity: Activity,
        private val updateManager: UpdateManagerImpl,
        private val dom: AppUpdateDom,
    ) : DialogUtils.DialogCallback {
        override fun onPermissionResult(granted: Boolean) {
            if (granted) {
                when {
                    !KeyboardUtils.canInstallUnknownApps(activity) ->
                        updateManager.showUnknownSourcesDialog(activity, R.string.update_manager_allow_unknown_sources_update)
                    ensureStoragePermission() -> updateManager.startUpdateDownload(activity, dom)
                    dom.isMandatory && updateManager.remoteConfig.isMandatoryInstall ->
                        updateManager.showAppSettingsDialog(activity)
                }
            }
        }

        /**
         * Below API 29, a missing storage permission triggers a request and reports false, so the
         * download does not start in this pass. From API 29 it always reports true.
         */
        private fun ensureStoragePermission(): Boolean {
            if (Build.VERSION.SDK_INT < 29 && !LocationHelper.hasStoragePermission(activity)) {
                LocationHelper.requestStoragePermission(activity)
                return false
            }
            return true
        }
    }

    /**
     * Opens the unknown-sources screen for this package; request code 1 is the result code the
     * activity receives on return.
     */
    private class UnknownSourcesSettingsListener(private val activity: Activity) : DialogUtils.DialogCallback {
        override fun onPermissionResult(granted: Boolean) {
            if (granted) {
                activity.startActivityForResult(Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES).setData(Uri.parse(String.format("package:%s", activity.packageName))), 1)
            }
        }
    }

    /**
     * Opens this app's details screen in system settings, with request code 1 as above.
     */
    private class InstallSettingsListener(private val activity: Activity) : DialogUtils.DialogCallback {
        override fun onPermissionResult(granted: Boolean) {
            if (granted) {
                activity.startActivityForResult(Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS).setData(Uri.parse(String.format("package:%s", activity.packageName))), 1)
            }
        }
    }

    private fun showAppSettingsDialog(activity: Activity) {
        DialogUtils.showPermissionDialog(activity,
            R.string.permissions_install_manage_storage,
            InstallSettingsListener(activity),
            mandatory = false)
    }

    private fun showUnknownSourcesDialog(activity: Activity, @StringRes messageId: Int) {
        DialogUtils.showPermissionDialog(activity,
            messageId,
            UnknownSourcesSettingsListener(activity),
            mandatory = !remoteConfig.isMandatoryInstall)
    }

    private fun startUpdateDownload(context: Context, dom: AppUpdateDom) {
        analyticsManager.logEvent("update_started",
            logInfo = mapOf("update_manager_log_info" to "URL=${dom.downloadUrl}")
        )
        DialogUtils.showToast(context, context.getString(R.string.update_manager_download_new_notification, dom.versionName), true)
        enqueueDownload(context, dom)
    }

    fun showUpdateDialog(activity: Activity, appUpdateDom: AppUpdateDom) {
        // Devices below the update's minimum SDK get no dialog at all.
        if (appUpdateDom.minSdkVersion > Build.VERSION.SDK_INT) {
            return
        }
        // Builds text such as "2.3 (5/1/24)" followed by a blank line and the mandatory or
        // optional notice. The date part is left out when releaseDate is empty and is formatted
        // with the device's short date format.
        val message = StringBuilder()
            .append(appUpdateDom.versionName)

        if (appUpdateDom.releaseDate.isNotEmpty()) {
            message.append(" (")
                .append(DateFormat.getDateFormat(activity).format(DateFormatter.parseDate(appUpdateDom.releaseDate)))
                .append(")")
        }
        message.append("\n\n")
            .append(activity.getString(if (appUpdateDom.isMandatory) R.string.update_manager_update_mandatory_update_text else R.string.update_manager_update_available))

        // The same listener is attached to both buttons.
        val listener = DialogUtils.ClickListener(InstallPermissionListener(activity, this, appUpdateDom))

        // A mandatory update cannot be dismissed by back or by tapping outside, and it gets no
        // cancel button below.
        val builder = MaterialAlertDialogBuilder(activity)
            .setTitle(appUpdateDom.title)
            .setMessage(message.toString())
            .setCancelable(!appUpdateDom.isMandatory)
            .setPositiveButton(R.string.action_ok, listener)
        if (!appUpdateDom.isMandatory) {
            builder.setNegativeButton(R.string.action_cancel, listener)
        }
        builder.create()
            .show()
    }

    /**
     * Set during a fetch and cleared in both the success and failure handlers.
     */
    private var fetchInProgress = false
    private var installerLaunched = false

    companion object {
        /**
         * Sent as the Accept header of the download request.
         */
        private const val APK_MIME = "application/vnd.android.package-archive"
    }
}
