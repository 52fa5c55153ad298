/*
 * Checks a backend for a newer build, offers it in a dialog, downloads the APK through the system
 * DownloadManager and, for mandatory updates, opens the installer when the download completes.
 * initialize must run first so the completion receiver is registered. attachActivity then starts a
 * fetch whose result is kept in appUpdateDom and may show the dialog. The download id is stored in
 * preferences so that the receiver can match the completion broadcast to the download this class
 * enqueued.
 */
package app.update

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
import com.evberio.android.app.app_update.data.model.AppUpdateDom
import com.evberio.android.app.core.analytics.AnalyticsSender
import com.evberio.android.app.core.data.preferences.EvbeRioPreferences
import com.evberio.android.app.core.remote_config.RemoteConfig
import com.evberio.android.app.core.utils.UiMessageHelper
import app.crashlytics.CrashlyticsInterface
import app.util.extensions.applySingleSchedulers
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.disposables.CompositeDisposable
import io.reactivex.rxjava3.kotlin.addTo
import io.reactivex.rxjava3.kotlin.subscribeBy
import io.reactivex.rxjava3.schedulers.Schedulers
import java.util.UUID
import javax.inject.Inject
import app.imageformat.AppInfo
import app.imageformat.AppUtils
import app.imageformat.DateFormatter
import app.imageformat.PermissionUtils

class AppUpdateManager @Inject constructor(
    private val appUpdateDataSource: AppUpdateApi,
    private val compositeDisposable: CompositeDisposable,
    private val analyticsManager: AnalyticsSender,
    private val crashlyticsInterface: CrashlyticsInterface,
    private val appBuildConfig: AppInfo,
    private val remoteConfig: RemoteConfig,
    private val evbeRioPreferences: EvbeRioPreferences
) : AppUpdateInitializer {
    /**
     * Listens for every download completion and passes the broadcast id to handleDownloadFinished.
     * An id missing from the intent arrives as 0L.
     */
    private val downloadReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            if (intent.action == DownloadManager.ACTION_DOWNLOAD_COMPLETE) {
                handleDownloadFinished(context, intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, 0L))
            }
        }
    }

    /**
     * Set when a fetch starts and cleared in both result callbacks, so attachActivity calls made
     * while a request is pending are ignored.
     */
    private var fetchInProgress = false
    /**
     * Never reset, so the installer opens at most once for the lifetime of this instance.
     */
    private var installLaunched = false
    /**
     * The last fetched update, whether or not it was newer. onDownloadSuccess reads it to decide
     * whether to launch the installer.
     */
    private var appUpdateDom: AppUpdateDom? = null

    /**
     * Shows nothing when the device SDK is below the update's minSdk. For a mandatory update the
     * dialog can't be cancelled and has no negative button.
     */
    @Throws(IllegalArgumentException::class)
    fun showUpdateDialog(activity: Activity, appUpdateDom: AppUpdateDom) {
        if (appUpdateDom.minSdk > Build.VERSION.SDK_INT) return

        // Builds the message as the short version, then the parsed timestamp in the device's date
        // format in brackets, then a blank line and the mandatory or optional text, e.g. "2.3
        // (date)" followed by the text.
        val sb = StringBuilder().append(appUpdateDom.shortVersion)
        if (appUpdateDom.timeStamp.isNotEmpty()) {
            sb.apply {
                append(" (")
                append(DateFormat.getDateFormat(activity).format(DateFormatter.parseDate(appUpdateDom.timeStamp)))
                append(")")
            }
        }
        sb.append("\n\n")
        sb.append(activity.getString(if (appUpdateDom.isMandatory) R.string.update_available_mandatory else R.string.update_available_msg))

        val listener = UiMessageHelper.ConfirmClickListener(object : UiMessageHelper.ConfirmationListener {
            // Below Android 10 the download into the public directory needs the storage permission
            private fun checkStoragePermission() = when {
                Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q -> true
                // Without the permission it requests it and returns false. The click then falls
                // through to the settings-dialog branch in onResult, or to nothing.
                !PermissionUtils.hasStoragePermission(activity) -> {
                    PermissionUtils.requestMediaAndStoragePermission(activity)
                    false
                }
                else -> true
            }

            override fun onResult(result: Boolean) {
                if (result) {
                    // The checks run in order. Without unknown-source install rights no download
                    // starts. The settings dialog is reached only when storage permission is
                    // missing and the update is mandatory and forced by remote config.
                    when {
                        !AppUtils.canInstallUnknownApps(activity) -> showUnknownSourcesDialog(activity, R.string.update_permission_unknown_sources)
                        checkStoragePermission() -> startDownload(activity, appUpdateDom)
                        appUpdateDom.isMandatory && remoteConfig.isForceMandatoryUncutUpdates() -> showAppSettingsDialog(activity)
                    }
                }
            }
        })

        val builder = MaterialAlertDialogBuilder(activity)
            .setTitle(appUpdateDom.title)
            .setMessage(sb.toString())
            .setCancelable(!appUpdateDom.isMandatory)
            .setPositiveButton(R.string.general_ok, listener)

        if (!appUpdateDom.isMandatory) builder.setNegativeButton(R.string.general_cancel, listener)
        builder.create().show()
    }

    /**
     * The installer gets read access to the content URI returned by DownloadManager.
     */
    private fun createViewIntent(uri: Uri) = Intent(Intent.ACTION_VIEW).apply {
        flags = Intent.FLAG_GRANT_READ_URI_PERMISSION
        data = uri
    }

    private fun enqueueDownload(context: Context, dom: AppUpdateDom) {
        val request = DownloadManager.Request(Uri.parse(dom.downloadUrl)).apply {
            addRequestHeader("Accept", "application/vnd.android.package-archive")
            // A random UUID name means downloads never collide with an earlier file in the public
            // Downloads directory.
            val fileName = "${UUID.randomUUID()}.apk"
            setTitle(context.getString(R.string.update_downloading_title))
            setDescription(context.getString(R.string.update_downloading_desc, dom.shortVersion))
            setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, fileName)
            setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED)
        }

        val downloadManager = context.getSystemService(Context.DOWNLOAD_SERVICE) as DownloadManager
        // Overwrites any earlier stored id, so only the latest enqueued download is matched on
        // completion.
        evbeRioPreferences.uncutUpdateDownloadId = downloadManager.enqueue(request)
    }

    private fun checkForUpdate(activity: Activity) {
        if (fetchInProgress) return
        fetchInProgress = true
        // The device SDK level is sent as a string. Work runs on the io scheduler and results
        // arrive on the main thread.
        appUpdateDataSource.fetchAppUpdate(Build.VERSION.SDK_INT.toString())
            .applySingleSchedulers(Schedulers.io(), AndroidSchedulers.mainThread())
            .subscribeBy(::onFetchFailed) { update -> onUpdateFetched(activity, update) }
            .addTo(compositeDisposable)
    }

    /**
     * Statuses other than successful or failed, and an empty cursor, are ignored. The stored id is
     * still reset afterwards.
     */
    private fun handleDownloadFinished(context: Context, downloadId: Long) {
        // Only react to the download this manager has enqueued
        if (evbeRioPreferences.uncutUpdateDownloadId != downloadId) return

        val query = DownloadManager.Query().apply { setFilterById(downloadId) }
        val downloadManager = context.getSystemService(Context.DOWNLOAD_SERVICE) as DownloadManager
        val downloadedCursor = downloadManager.query(query)

        if (downloadedCursor.moveToFirst()) {
            val downloadStatus = downloadedCursor.getInt(downloadedCursor.getColumnIndex(DownloadManager.COLUMN_STATUS))
            when (downloadStatus) {
                DownloadManager.STATUS_SUCCESSFUL -> downloadManager.getUriForDownloadedFile(downloadId).also { uri -> onDownloadSuccess(context, uri) }
                DownloadManager.STATUS_FAILED -> reportDownloadFailure(downloadedCursor.getInt(downloadedCursor.getColumnIndex(DownloadManager.COLUMN_REASON)))
            }
        }

        // Resetting the id makes any later broadcast for the same download a no-op.
        evbeRioPreferences.uncutUpdateDownloadId = 0L
        downloadedCursor.close()
    }

    private fun launchInstaller(context: Context, uri: Uri) {
        if (!installLaunched) {
            context.startActivity(createViewIntent(uri))
            installLaunched = true
        }
    }

    /**
     * The installer is launched only when the stored update is mandatory. Optional downloads just
     * finish with the system notification.
     */
    private fun onDownloadSuccess(context: Context, uri: Uri) {
        analyticsManager.sendEvent("update_download_success")
        appUpdateDom?.let {
            if (it.isMandatory) launchInstaller(context, uri)
        }
    }

    private fun reportDownloadFailure(reason: Int) {
        analyticsManager.sendEvent("update_download_fail", mapOf("update_manager_log_info" to "Error=$reason"))
        crashlyticsInterface.logException(Throwable("failed to download update reasonID=$reason"))
    }

    /**
     * The flag is reset so that a later attachActivity can retry the fetch.
     */
    private fun onFetchFailed(throwable: Throwable) {
        crashlyticsInterface.logException(Throwable("fetchAppUpdate: fetchAppUpdate failed", throwable))
        fetchInProgress = false
        // Clearing disposes every subscription held by the injected composite, not only this
        // fetch.
        compositeDisposable.clear()
    }

    private fun onUpdateFetched(activity: Activity, update: AppUpdateDom) {
        // Offers the update only when its version is above the running build number. For example,
        // build 120 against version 125 shows a dialog, while 125 against 125 shows nothing.
        if (appBuildConfig.buildNumber() < update.version) {
            if (AppUtils.canInstallUnknownApps(activity)) showUpdateDialog(activity, update)
            else showUnknownSourcesDialog(activity, R.string.update_permission_unknown_sources)
        }
        fetchInProgress = false
        appUpdateDom = update
        compositeDisposable.clear()
    }

    /**
     * Opens this app's details screen with request code 1. Its last argument is false, while
     * showUnknownSourcesDialog derives the same argument from the remote-config force flag.
     */
    private fun showAppSettingsDialog(activity: Activity) {
        UiMessageHelper.showConfirmDialogByResId(activity, R.string.please_provide_permissions, object : UiMessageHelper.ConfirmationListener {
            override fun onResult(result: Boolean) {
                if (result) {
                    with(Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS)) {
                        activity.startActivityForResult(setData(Uri.parse(String.format("package:%s", activity.packageName))), 1)
                    }
                }
            }
        }, false)
    }

    /**
     * Confirming opens the system screen that grants this package permission to install unknown
     * apps.
     */
    fun showUnknownSourcesDialog(activity: Activity, @StringRes messageResId: Int) {
        UiMessageHelper.showConfirmDialogByResId(activity, messageResId, object : UiMessageHelper.ConfirmationListener {
            override fun onResult(result: Boolean) {
                if (result) {
                    with(Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES)) {
                        activity.startActivityForResult(setData(Uri.parse(String.format("package:%s", activity.packageName))), 1)
                    }
                }
            }
        }, !remoteConfig.isForceMandatoryUncutUpdates())
    }

    /**
     * Logs the download URL to analytics and shows a snackbar before enqueueing.
     */
    private fun startDownload(context: Context, dom: AppUpdateDom) {
        analyticsManager.sendEvent("update_started", mapOf("update_manager_log_info" to "URL=${dom.downloadUrl}"))
        UiMessageHelper.showSnackbarByText(context, context.getString(R.string.update_downloading_desc, dom.shortVersion), true)
        enqueueDownload(context, dom)
    }

    /**
     * Registered as exported so that broadcasts from the system download service reach it. It must
     * be called before any download completes.
     */
    override fun initialize(context: Context) {
        ContextCompat.registerReceiver(
            context,
            downloadReceiver,
            IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE),
            ContextCompat.RECEIVER_EXPORTED
        )
    }

    /**
     * Each attached activity triggers a fetch, unless one is already running.
     */
    override fun attachActivity(activity: Activity) = checkForUpdate(activity)
}
