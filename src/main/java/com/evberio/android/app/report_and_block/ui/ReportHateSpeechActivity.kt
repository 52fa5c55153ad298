/*
 * Shows a hate-speech report step where tapping the title opens ReportCommentActivity with the
 * same extras. It then passes that screen's result on to its own caller.
 */
package com.evberio.android.app.report_and_block.ui

import android.content.Intent
import android.os.Bundle
import androidx.lifecycle.ViewModelProvider
import com.evberio.android.app.report_and_block.data.model.ReportReason
import app.core.ui.BaseActivity
import dagger.android.AndroidInjection
import app.databinding.ToolbarTextBinding
import javax.inject.Inject

class ReportHateSpeechActivity : BaseActivity() {

    @Inject
    lateinit var viewModelFactory: ViewModelProvider.Factory

    private lateinit var binding: ToolbarTextBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        AndroidInjection.inject(this)
        super.onCreate(savedInstanceState)
        binding = ToolbarTextBinding.inflate(layoutInflater)
        setContentView(binding.root)
        initViews()
        setupListeners()
    }

    override fun onSupportNavigateUp(): Boolean {
        finish()
        return true
    }

    private fun initViews() {
        val userName = intent?.extras?.getString("ARG_USER_NAME")
        // Returning early keeps the toolbar from being set up after finish is requested.
        if (userName == null) {
            finishWithFailure()
            return
        }
        setSupportActionBar(binding.toolbar)
        setTitle(getString(2132019712, userName))
    }

    private fun finishWithFailure() {
        setResult(2)
        finish()
    }

    private fun setupListeners() {
        binding.titleText.setOnClickListener { openReportComment() }
    }

    private fun openReportComment() {
        // With no extras or no ARG_REPORT_REASON, the tap does nothing.
        val extras = intent?.extras ?: return
        val reportReason = extras.getParcelable<ReportReason>("ARG_REPORT_REASON") ?: return
        val intent = Intent(this, ReportCommentActivity::class.java)
        // Copying every extra carries the user id, name and source screen through to the comment
        // screen.
        intent.putExtras(extras)
        intent.putExtra("ARG_REPORT_REASON", reportReason)
        startActivityForResult(intent, 3)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // The child's result is passed up whatever it is, but this screen closes only on 1. On 2
        // or back it stays open with that result already set.
        setResult(resultCode, data)
        if (resultCode == 1)
            finish()
    }
}
