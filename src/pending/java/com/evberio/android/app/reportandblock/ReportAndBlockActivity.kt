/*
 * Reads the reported user's name, id and blocked flag from the launching intent, shows the Compose
 * report screen with them, and turns that screen's callbacks into activity results for the caller.
 * Reason-specific callbacks start a child activity for a result, passing along every original
 * extra plus the chosen reason. onActivityResult copies the child's result code and data onto this
 * activity and closes it only on the done code. The view model is created lazily from the injected
 * factory, so injection has to run before it is first read.
 */
package com.evberio.android.app.reportandblock

import android.content.Intent
import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.compose.runtime.Composable
import androidx.lifecycle.ViewModelProvider
import com.evberio.android.app.analytics.TrackingSource
import com.evberio.android.app.content.model.ReportReason
import com.evberio.android.app.utils.DialogUtils
import com.evberio.android.app.widget.valdaZoDialog.ValdaZoDialogDom
import dagger.android.AndroidInjection
import javax.inject.Inject
import base.BaseActivity
import theme.AppTheme

/**
 * Hosts the report and block screen and opens the follow-up report screens.
 */

class ReportAndBlockActivity : BaseActivity() {

    /**
     * Result codes sent back to the caller. REQUEST_CODE is used for both child screens.
     */
    companion object {
        private const val RESULT_DONE = 1
        private const val RESULT_CANCEL = 2
        private const val RESULT_REPORT_SENT = 3
        private const val REQUEST_CODE = 3

        // Source screen id used when the intent carries no source screen
        private const val DEFAULT_SOURCE_SCREEN = 2131361798
    }

    @Inject
    lateinit var viewModelFactory: ViewModelProvider.Factory

    /**
     * The first read happens while content is drawn after onCreate, so viewModelFactory is already
     * injected by then.
     */
    private val viewModel: ReportAndBlockViewModel by lazy {
        ViewModelProvider(this, viewModelFactory).get(ReportAndBlockViewModel::class.java)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Injection runs before super.onCreate so the factory is set before any later step can
        // touch the view model.
        AndroidInjection.inject(this)
        super.onCreate(savedInstanceState)
        setContent { AppTheme { renderContent() } }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Any other code, such as a cancel from the child, keeps this screen open but still
        // replaces its pending result.
        setResult(resultCode, data)

        when (resultCode) {
            RESULT_DONE -> finish()
        }
    }

    override fun onSupportNavigateUp(): Boolean {
        finish()
        return true
    }

    @Composable
    private fun renderContent() {
        val userName = intent?.extras?.getString("ARG_USER_NAME")
        val dataUserId = intent?.extras?.getString("ARG_USER_ID")
        // When extras exist but the key is missing, getBoolean gives false, so blocked is null
        // only when there are no extras at all.
        val blocked = intent?.extras?.getBoolean("ARG_USER_BLOCKED")
        // The default applies when there are no extras or the key is missing.
        val sourceScreen = intent?.extras?.getInt("ARG_SOURCE_SCREEN", DEFAULT_SOURCE_SCREEN)
            ?: DEFAULT_SOURCE_SCREEN

        // If any required value is missing, the activity closes with RESULT_CANCEL and draws no
        // screen.
        if (blocked == null || userName == null || dataUserId == null)
            cancelAndClose()
        else {
            ReportAndBlockScreen(
                userName = userName,
                dataUserId = dataUserId,
                sourceScreen = sourceScreen,
                blocked = blocked,
                viewModel = viewModel,
                onReportSent = ::closeOnReportSent,
                onValdaZo = ::showValdaZoDialog,
                onBlockSent = ::closeOnBlockSent,
                onHateSpeech = ::openHateSpeechScreen,
                onReportComment = ::openReportCommentScreen,
                onDone = ::closeOnDone
            )
        }
    }

    private fun cancelAndClose(): Boolean {
        setResult(RESULT_CANCEL)
        finish()
        return false
    }

    private fun closeOnReportSent() {
        setResult(RESULT_REPORT_SENT)
        finish()
    }

    private fun closeOnDone() {
        setResult(RESULT_DONE)
        finish()
    }

    private fun closeOnBlockSent() {
        setResult(RESULT_REPORT_SENT)
        finish()
    }

    private fun openReportCommentScreen(reason: ReportReason) {
        // With no extras nothing is started, so the callback does nothing.
        intent.extras?.let {
            startActivityForResult(Intent(this, ReportCommentActivity::class.java).apply {
                putExtras(it)
                putExtra("ARG_REPORT_REASON", reason)
            }, REQUEST_CODE)
        }
    }

    private fun openHateSpeechScreen(reason: ReportReason) {
        intent.extras?.let {
            startActivityForResult(Intent(this, ReportHateSpeechActivity::class.java).apply {
                putExtras(it)
                putExtra("ARG_REPORT_REASON", reason)
            }, REQUEST_CODE)
        }
    }

    /**
     * Opens an upsell dialog, tagged in supportFragmentManager, with the block-exceeded tracking
     * source and the "block" label.
     */
    private fun showValdaZoDialog() {
        DialogUtils.newValdaZoDialog(
            ValdaZoDialogDom(
                getString(R.string.buy_plus_report_title),
                R.drawable.ic_profile_group_stats,
                getString(R.string.buy_plus_report_message),
                TrackingSource.BLOCK_EXCEEDED,
                "block"
            )
        ).show(
            supportFragmentManager,
            "com/evberio/android/app/widget/valdaZoDialog/ValdaZoDialog"
        )
    }
}
