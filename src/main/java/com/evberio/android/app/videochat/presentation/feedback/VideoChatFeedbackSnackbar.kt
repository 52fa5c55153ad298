/*
 * Offers feedback after a video call by showing a snackbar on the application's current activity;
 * the snackbar's action opens VideoChatFeedbackDialog. All the work happens in init, so
 * constructing the class shows the snackbar, and the constructor values are captured by the action
 * and passed on unchanged.
 */
package com.evberio.android.app.videochat.presentation.feedback

import android.app.Activity
import android.view.View
import app.account.AccountDataSource
import app.account.db.AccountProvider
import app.imageformat.AppInfo
import com.evberio.android.app.core.EvbeRioApplication
import com.evberio.android.app.core.utils.UiMessageHelper
import com.evberio.android.app.R
import java.util.Objects

class VideoChatFeedbackSnackbar(
    accountDataSource: AccountDataSource,
    application: EvbeRioApplication,
    partnerOs: Int,
    accountProvider: AccountProvider,
    appBuildConfig: AppInfo
) {
    init {
        val activity = application.currentActivity
        // With no current activity, nothing is shown and the instance does nothing further.
        if (activity != null) {
            val snackbar = UiMessageHelper.showSnackbar(
                activity,
                application.getString(R.string.videochat_feedback_snackbar_title),
                null,
                false
            )
            // The activity is captured at construction, so a later tap opens the dialog on that
            // activity even if another one is now current.
            snackbar?.setAction(application.getString(R.string.videochat_feedback_button_label)) {
                showFeedbackDialog(
                    accountDataSource,
                    application,
                    accountProvider,
                    appBuildConfig,
                    activity,
                    partnerOs,
                    it
                )
            }
        }
    }

    /**
     * The tapped view is passed in but never read, hence the suppression.
     */
    @Suppress("UNUSED_PARAMETER")
    private fun showFeedbackDialog(
        accountDataSource: AccountDataSource,
        application: EvbeRioApplication,
        accountProvider: AccountProvider,
        appBuildConfig: AppInfo,
        activity: Activity,
        partnerOs: Int,
        view: View
    ) {
        VideoChatFeedbackDialog(
            accountDataSource,
            application,
            accountProvider,
            appBuildConfig
        )
            .show(Objects.requireNonNull(activity), partnerOs)
    }
}
