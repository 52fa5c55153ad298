/*
 * Runs the report-and-block flow in Compose, reading the user's name, id, blocked state and source
 * screen from the intent extras. It passes these, the view model and a set of callbacks to
 * ReportAndBlockScreen. Each callback either ends the activity with a result code or opens a child
 * report screen for the chosen ReportReason. The result codes are 1 after a report succeeds, 2
 * when extras are missing, and 3 after going back or blocking. Child screens receive this screen's
 * extras plus the reason, and their result is passed up in onActivityResult.
 */
package com.evberio.android.app.report_and_block.ui

import android.content.Intent
import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.lifecycle.ViewModelProvider
import app.core.ui.BaseActivity
import com.evberio.android.app.R
import com.evberio.android.app.core.analytics.TrackingSource
import com.evberio.android.app.core.ui.dialogs.buy_plus_dialog.ValdaZoDialogDom
import com.evberio.android.app.core.utils.UiMessageHelper
import com.evberio.android.app.report_and_block.data.model.ReportReason
import dagger.android.AndroidInjection
import javax.inject.Inject
import app.radar.compose.AppTheme

class ReportAndBlockActivity : BaseActivity() {

    @Inject
    lateinit var viewModelFactory: ViewModelProvider.Factory

    /**
     * Lazy so the factory is read only after AndroidInjection.inject in onCreate has set it; an
     * earlier access would hit an uninitialised lateinit.
     */
    private val viewModel: ReportAndBlockViewModel by lazy { createViewModel() }

    private fun createViewModel(): ReportAndBlockViewModel {
        return ViewModelProvider(this, viewModelFactory)
                .get(ReportAndBlockViewModel::class.java)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Injection runs before super.onCreate so the factory is ready before any lifecycle work
        // touches the view model.
        AndroidInjection.inject(this)
        super.onCreate(savedInstanceState)

        setContent {
            AppTheme {
                // Bundle getters return false or the given default for absent keys, so these are
                // null only when the intent has no extras.
                val blocked: Boolean? = intent?.extras?.getBoolean("ARG_USER_BLOCKED")
                val name: String? = intent?.extras?.getString("ARG_USER_NAME")
                val userId: String? = intent?.extras?.getString("ARG_USER_ID")
                // When the key is absent, the source screen falls back to the inbox destination.
                val sourceScreen: Int? = intent?.extras?.getInt("ARG_SOURCE_SCREEN", R.id.inbox_from_nav)

                // If any required extra is missing, the screen is not shown and the activity ends
                // with result 2.
                if (blocked == null || name == null || userId == null) {
                    cancelAndFinish()
                } else {
                    ReportAndBlockScreen(
                            username = name,
                            userId = userId,
                            targetId = sourceScreen ?: R.id.inbox_from_nav,
                            isBlocked = blocked,
                            viewModel = viewModel,
                            onNavigateBack = { finishReporting() },
                            showValdaZoDialog = { showValdaZoDialog() },
                            onBlockOrUnblockSuccess = { finishBlocking() },
                            onReportHateSpeechClick = { reason -> openHateSpeechReport(reason) },
                            onReportUserWithCommentClick = { reason -> openReportComment(reason) },
                            onReportUserSuccess = { finishWithOk() }
                    )
                }
            }
        }
    }

    override fun onSupportNavigateUp(): Boolean {
        finish()
        return true
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Pass the child screen's result on; result 1 also closes this screen
        setResult(resultCode, data)
        // The child's result is set here in every case, but only result 1 closes this screen;
        // other results leave the user on the report-and-block screen.
        if (resultCode == 1) {
            finish()
        }
    }

    private fun finishReporting() {
        // This uses the same result code 3 as finishBlocking.
        setResult(3)
        finish()
    }

    private fun finishWithOk() {
        setResult(1)
        finish()
    }

    private fun finishBlocking() {
        setResult(3)
        finish()
    }

    private fun openReportComment(reason: ReportReason) {
        // Forwards every extra this screen got, plus the Parcelable reason, using request code 3;
        // if there are no extras, nothing is started.
        intent?.extras?.also {
            val intent = Intent(this, ReportCommentActivity::class.java)
            intent.putExtras(it)
            intent.putExtra("ARG_REPORT_REASON", reason)
            startActivityForResult(intent, 3)
        }
    }

    private fun openHateSpeechReport(reason: ReportReason) {
        intent?.extras?.also {
            val intent = Intent(this, ReportHateSpeechActivity::class.java)
            intent.putExtras(it)
            intent.putExtra("ARG_REPORT_REASON", reason)
            startActivityForResult(intent, 3)
        }
    }

    private fun cancelAndFinish(): Boolean {
        setResult(2)
        finish()
        return false
    }

    private fun showValdaZoDialog() {
        val dialog = UiMessageHelper.createValdaZoDialog(
            ValdaZoDialogDom(
                headerText = getString(R.string.dialog_buy_plus_title_block),
                drawableRes = R.drawable.ic_dialog_block,
                bodyText = getString(R.string.dialog_buy_plus_message_report_and_block),
                trackingSource = TrackingSource.BLOCK_EXCEEDED,
                screenName = "block"
            )
        )
        // The tag names the fragment inside the fragment manager, so it can be looked up later.
        dialog.show(
            supportFragmentManager,
            "com/evberio/android/app/core/ui/components/widget/valdaZoDialog/ValdaZoDialog"
        )
    }

    companion object
}
