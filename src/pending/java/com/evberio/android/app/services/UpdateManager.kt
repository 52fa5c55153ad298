/*
 * Checks a remote source for a newer build of the app, announces the result through local
 * broadcasts, and drives the download and install of an update. checkForUpdate fetches update data
 * on the io scheduler and hands the result to handleFetchSuccess or handleFetchError on the main
 * thread. Both handlers reset updateCheckInProgress and clear the shared disposable container, so
 * the next check can start. showUpdateDialog takes an AppUpdateDom, checks the unknown-sources
 * permission and calls downloadUpdate. downloadUpdate keeps one notification builder and reshows
 * it under the same id as DownloadTask reports progress, success or failure.
 */
package com.evberio.android.app.services

import android.app.Activity
import android.app.PendingIntent
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.provider.Settings
import android.text.Html
import android.text.format.DateFormat
import androidx.appcompat.app.AlertDialog
import androidx.core.app.NotificationCompat
import androidx.core.content.FileProvider
import androidx.core.content.pm.PackageInfoCompat
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.evberio.android.app.EvbeRioApplication
import com.evberio.android.app.R
import com.evberio.android.app.analytics.AnalyticsReceiver
import com.evberio.android.app.analytics.AnalyticsTracker
import com.evberio.android.app.appupdate.AppUpdateDataSource
import com.evberio.android.app.appupdate.AppUpdateDom
import com.evberio.android.app.download.tasks.DownloadTask
import com.evberio.android.app.fcm.models.PushMessage
import com.evberio.android.app.notification.PushNotifier
import com.evberio.android.app.home.HomeActivity
import com.evberio.android.app.utils.CrashlyticsLogger
import com.evberio.android.app.utils.DialogUtils
import com.evberio.android.app.utils.KeyboardUtils
import com.evberio.android.app.utils.TimestampComparator
import com.evberio.android.app.utils.UiErrorHandler
import com.evberio.android.app.utils.extensions.applySchedulers
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.disposables.CompositeDisposable
import io.reactivex.rxjava3.kotlin.addTo
import io.reactivex.rxjava3.kotlin.subscribeBy
import io.reactivex.rxjava3.schedulers.Schedulers
import java.io.File
import javax.inject.Inject

class UpdateManager @Inject constructor(
    private val appUpdateDataSource: AppUpdateDataSource,
    private val compositeDisposable: CompositeDisposable,
    private val analyticsManager: AnalyticsTracker,
    private val crashlyticsInterface: CrashlyticsLogger,
    private val application: EvbeRioApplication,
) {
    /**
     * Blocks overlapping fetches. It is set in checkForUpdate and reset only by the two fetch
     * handlers, so a fetch that never completes causes every later check to be skipped.
     */
    private var updateCheckInProgress = false

    /**
     * The builder is returned unbuilt because downloadUpdate keeps it and the DownloadTask
     * callbacks change and reshow it under the same notification id.
     */
    private fun buildProgressNotification(context: Context, appUpdate: AppUpdateDom): NotificationCompat.Builder {

        val builder = NotificationCompat.Builder(context, "app_update").apply {

            setContentTitle(context.getString(R.string.notification_downloading_update_title))

            // With no versionName, the empty string fills the format argument, so the text still
            // formats without a version.
            appUpdate.versionName?.also {
                setContentText(context.getString(R.string.notification_downloading_update_text, it))
            } ?: run {
                setContentText(context.getString(R.string.notification_downloading_update_text, ""))
            }

            setSmallIcon(R.drawable.ic_notification_logo_white)

            // A maximum of 100 matches the percentage values that onProgress passes to
            // setProgress.
            setProgress(100, 0, false)
            setOngoing(true)
            setAutoCancel(true)

            // Until a non-mandatory download finishes, tapping the notification opens
            // HomeActivity; onSuccess then replaces this with an install intent.
            val intent = Intent(context, HomeActivity::class.java)
            val pendingIntent = PendingIntent.getActivity(
                context,
                -1,
                intent,
                PendingIntent.FLAG_UPDATE_CURRENT
            )
            setContentIntent(pendingIntent)
        }
        return builder
    }

    private fun buildInstallIntent(context: Context, file: File): Intent {
        val installIntent: Intent
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            val baseDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS)
            val authority = "com.evberio.android.app.fileProvider"
            val uri = FileProvider.getUriForFile(context, authority, File(baseDir, file.name))
            installIntent = Intent(Intent.ACTION_INSTALL_PACKAGE)
            installIntent.data = uri
            installIntent.flags = Intent.FLAG_GRANT_READ_URI_PERMISSION
        } else {
            // Before N, a plain file URI with the APK MIME type is viewed. The new-task flag
            // allows starting it from a non-Activity context.
            installIntent = Intent(Intent.ACTION_VIEW)
            installIntent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive")
            installIntent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
        }
        return installIntent
    }

    /**
     * Launches the installer at once; only the mandatory branch of the download success callback
     * calls it.
     */
    private fun installUpdate(context: Context, file: File) {
        val installIntent = buildInstallIntent(context, file)
        context.startActivity(installIntent)
    }

    /**
     * Error handler for checkForUpdate. Sends an update failed broadcast message.
     */
    private fun handleFetchError(throwable: Throwable) {

        // The original throwable is kept as the cause, so the logged exception carries both the
        // fixed message and the underlying error.
        crashlyticsInterface.logException(
            Throwable(
                "fetchAppUpdate: fetchAppUpdate failed",
                throwable
            )
        )

        // sending an empty update fetch fail broadcast message
        val updateFailedBroadcast = Intent("com.evberio.android.app.action.UPDATE_FAILED")
        // clear() disposes every subscription in the injected container, not just this fetch. It
        // also leaves the container usable for the next checkForUpdate.
        LocalBroadcastManager.getInstance(EvbeRioApplication.getInstance())
            .sendBroadcast(updateFailedBroadcast)
        updateCheckInProgress = false
        compositeDisposable.clear()
    }

    private fun handleFetchSuccess(appUpdate: AppUpdateDom) {
        val appInfo = KeyboardUtils.getAppInfo(application)
        // The long version code is cut to Int before comparing. Example: installed 41 and remote
        // 42 sends UPDATE_AVAILABLE. Installed 42 or higher sends no broadcast of either kind.
        val installedVersionCode = PackageInfoCompat.getLongVersionCode(appInfo).toInt()
        if (installedVersionCode < appUpdate.versionCode) {
            val updateAvailableBroadcast = Intent("com.evberio.android.app.action.UPDATE_AVAILABLE")
            updateAvailableBroadcast.putExtra("EXTRA_UPDATE_INFO", appUpdate)
            LocalBroadcastManager.getInstance(EvbeRioApplication.getInstance())
                .sendBroadcast(updateAvailableBroadcast)
        }
        updateCheckInProgress = false
        compositeDisposable.clear()
    }

    /**
     * Fallback for devices below O, where unknown sources is a global setting. If no activity
     * handles the settings action, an error is shown instead of crashing.
     */
    private fun openUnknownSourcesSettings(activity: Activity, requestCode: Int) {
        try {
            val settingsIntent = Intent(Settings.ACTION_SECURITY_SETTINGS)
            activity.startActivityForResult(settingsIntent, requestCode)
        } catch (e: ActivityNotFoundException) {
            UiErrorHandler.showError(
                activity,
                R.string.error_could_not_open_settings,
                UpdateManager::class.java.simpleName,
                e.toString()
            )
        }
    }

    private fun downloadUpdate(context: Context, appUpdate: AppUpdateDom) {

        // The download URL is logged before anything else happens, so a started update can be
        // matched to its later success or fail event.
        analyticsManager.run {
            logEvent(
                application,
                listOf(AnalyticsReceiver.Firebase),
                "update_started",
                mapOf("update_manager_log_info" to "URL=" + appUpdate.downloadUrl)
            )
        }

        val builder = buildProgressNotification(context, appUpdate)
        // The progress notification appears before the download begins, at 0 of 100.
        PushNotifier.show(PushMessage.EVENT_NAME.APP_UPDATE.id, builder.build())

        // The boolean passed to showNotification is false only when the update has no version
        // name.
        if (appUpdate.versionName == null) {
            DialogUtils.showNotification(
                context,
                context.getString(R.string.notification_downloading_update_text, ""),
                false
            )
        } else {
            DialogUtils.showNotification(
                context,
                context.getString(
                    R.string.notification_downloading_update_text,
                    appUpdate.versionName
                ),
                true
            )
        }

        // All three callbacks share the builder created above. Each change is made visible by
        // calling PushNotifier.show again with the same id.
        DownloadTask(object : DownloadTask.Listener {
            override fun onSuccess(task: DownloadTask, file: File) {

                analyticsManager.run {
                    logEvent(
                        application,
                        listOf(AnalyticsReceiver.Firebase),
                        "update_download_success",
                        null
                    )
                }

                // Mandatory updates drop the notification and open the installer right away.
                // Optional ones turn the notification into an indeterminate "finished" entry whose
                // tap starts the install.
                if (appUpdate.isMandatory) {
                    PushNotifier.cancel(PushMessage.EVENT_NAME.APP_UPDATE.id)
                    installUpdate(context, file)
                } else {
                    builder.setProgress(0, 0, true)
                    builder.setContentText(context.getString(R.string.notification_downloading_update_finished))

                    // This uses the same request code as the pending intent in
                    // buildProgressNotification, together with FLAG_UPDATE_CURRENT.
                    val installRequestCode = -1
                    val pendingInstallIntent = PendingIntent.getActivity(
                        context, installRequestCode,
                        buildInstallIntent(context, file), PendingIntent.FLAG_UPDATE_CURRENT
                    )
                    builder.setContentIntent(pendingInstallIntent)
                    PushNotifier.show(PushMessage.EVENT_NAME.APP_UPDATE.id, builder.build())
                }
            }

            // On failure the event and exception are logged. The notification keeps its last
            // progress, but setOngoing(false) lets the user dismiss it.
            override fun onError(task: DownloadTask, url: String, ex: Exception) {
                analyticsManager.run {
                    logEvent(
                        application,
                        listOf(AnalyticsReceiver.Firebase),
                        "update_download_fail",
                        mapOf("update_manager_log_info" to "URL=" + url + " Error=" + ex)
                    )
                }

                crashlyticsInterface.logException(ex)

                builder.setContentText(context.getString(R.string.notification_downloading_update_failed))
                builder.setOngoing(false)
                PushNotifier.show(PushMessage.EVENT_NAME.APP_UPDATE.id, builder.build())
            }

            override fun onProgress(task: DownloadTask, progress: Int) {
                // Limits notification updates to every fifth percent and leaves 100 to onSuccess.
                // Example: 37 is skipped, 40 updates the bar, and 100 is skipped.
                if (progress < 100 && progress % 5 == 0) {
                    builder.setProgress(100, progress, false)
                    PushNotifier.show(PushMessage.EVENT_NAME.APP_UPDATE.id, builder.build())
                }
            }
        }).execute(appUpdate.downloadUrl)
    }

    /**
     * Checking for updates...
     * If an update is available, an update available broadcast message is sent.
     * In case of an error the UPDATE_FAILED broadcast message is sent.
     */
    fun checkForUpdate() {

        // A second call during a running fetch returns silently. The caller then receives only the
        // broadcast from the first fetch.
        if (updateCheckInProgress) {
            return
        }

        updateCheckInProgress = true
        // The SDK level is sent as a string. The io and main-thread schedulers are given to
        // applySchedulers, so the handlers run where the flag and the broadcasts are touched.
        val observable = appUpdateDataSource.fetchAppUpdate("" + Build.VERSION.SDK_INT)
            .applySchedulers(Schedulers.io(), AndroidSchedulers.mainThread())
        observable.subscribeBy(onError = this::handleFetchError, onSuccess = this::handleFetchSuccess)
            .addTo(compositeDisposable)
    }

    /**
     * The requestCode argument goes only to the permission dialog. Both settings screens below are
     * started with request code 1.
     */
    fun requestUnknownSourcesPermission(activity: Activity, requestCode: Int) {
        DialogUtils.createPermissionDialog(
            activity,
            requestCode,
            object : DialogUtils.ResultListener {
                override fun onResult(pressedOk: Boolean) {
                    if (pressedOk) {
                        // Below O, the general security settings are opened. From O on, the
                        // per-app unknown-sources screen for this package is opened, targeted by a
                        // package: URI.
                        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
                            openUnknownSourcesSettings(activity, 1)
                        } else {
                            val settingsIntent = Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES)
                            val packageUri = Uri.parse(String.format("package:%s", activity.packageName))
                            activity.startActivityForResult(settingsIntent.setData(packageUri), 1)
                        }
                    }
                }
            }
        ).show()
    }

    /**
     * Shows a dialog to install the update.
     */
    @Throws(IllegalArgumentException::class)
    fun showUpdateDialog(activity: Activity, appUpdateDom: AppUpdateDom) {
        // Returns without showing anything when the device's SDK is below the update's minimum.
        if (appUpdateDom.minSdkVersion > Build.VERSION.SDK_INT) {
            return
        }

        val message = StringBuilder()
        appUpdateDom.versionName?.also { message.append(it) }

        // The release date is parsed and formatted in the device's short date format, then
        // appended in parentheses after the version name.
        if (appUpdateDom.releaseDate.isNotEmpty()) {
            message.append(" (")
            message.append(
                DateFormat.getDateFormat(activity)
                    .format(TimestampComparator.parseTimestamp(appUpdateDom.releaseDate))
            )
            message.append(")")
        }
        message.append("\n\n")
        val description = appUpdateDom.description
        // A blank or null description falls back to generic text. HTML is parsed, but appending it
        // to a StringBuilder keeps only its plain text.
        if (description.isNullOrBlank()) {
            message.append(activity.getString(R.string.info_generic_update_information))
        } else {
            message.append(Html.fromHtml(description, 0))
        }

        // The same listener serves both buttons; only OK acts. Without the unknown-sources
        // permission, OK asks for it instead of downloading, and the user must confirm the dialog
        // again.
        val dialogClickListener = DialogUtils.ClickListener(object : DialogUtils.ResultListener {
            override fun onResult(pressedOk: Boolean) {
                if (pressedOk) {
                    if (KeyboardUtils.hasUnknownSourcesPermission(activity)) {
                        if (!UiErrorHandler.isUnavailable(activity)) {
                            downloadUpdate(activity, appUpdateDom)
                        }
                    } else {
                        requestUnknownSourcesPermission(
                            activity,
                            R.string.info_non_market_apps_permission
                        )
                    }
                }
            }
        })

        // A mandatory update gives a non-cancelable dialog with no cancel button, so OK is the
        // only way to close it.
        val builder = AlertDialog.Builder(activity)
            .setTitle(appUpdateDom.title ?: activity.getString(R.string.info_generic_update_title))
            .setMessage(message.toString())
            .setCancelable(!appUpdateDom.isMandatory)
            .setPositiveButton(R.string.btn_ok, dialogClickListener)
        if (!appUpdateDom.isMandatory) {
            builder.setNegativeButton(R.string.btn_cancel, dialogClickListener)
        }
        builder.create().show()
    }

}
