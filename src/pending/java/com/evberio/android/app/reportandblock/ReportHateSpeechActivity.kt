/*
 * Shows the step before the comment screen, with the reported user's name in the title. The next
 * button opens ReportCommentActivity and hands it all of this activity's extras. Whatever result
 * that screen returns is relayed as this activity's own result, and this screen also closes only
 * when the code is 1.
 */
package com.evberio.android.app.reportandblock

import android.content.Intent
import android.os.Bundle
import androidx.lifecycle.ViewModelProvider
import base.BaseActivity
import com.evberio.android.app.R
import com.evberio.android.app.content.model.ReportReason
import dagger.android.AndroidInjection
import databinding.ActivityReportHateSpeechBinding
import javax.inject.Inject

class ReportHateSpeechActivity : BaseActivity() {

    @Inject
    lateinit var viewModelFactory: ViewModelProvider.Factory

    private lateinit var binding: ActivityReportHateSpeechBinding

    private fun initViews() {
        val userName = intent?.extras?.getString("ARG_USER_NAME")

        if (userName == null) {
            finishWithError()
        } else {
            setSupportActionBar(binding.toolbar)
            title = getString(R.string.report_user_title, userName)
        }
    }

    private fun finishWithError() {
        setResult(2)
        finish()
    }

    private fun setupListeners() {
        binding.nextButton.setOnClickListener { openReportComment() }
    }

    private fun openReportComment() {
        // Returns without any feedback or result when the reason extra is missing.
        val reason: ReportReason = intent?.extras?.getParcelable("ARG_REPORT_REASON") ?: return

        val extras = intent.extras ?: return
        // The local intent shadows Activity.intent from here on; the extras are copied whole and
        // the reason is then put again explicitly.
        val intent = Intent(this, ReportCommentActivity::class.java).apply {
            putExtras(extras)
            putExtra("ARG_REPORT_REASON", reason)
        }

        startActivityForResult(intent, 3)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // The child's result is relayed for every result code, and requestCode is not checked. On
        // anything other than 1, this screen stays open with that result already set, so a later
        // back press returns it.
        setResult(resultCode, data)

        if (resultCode == 1) {
            finish()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        AndroidInjection.inject(this)
        super.onCreate(savedInstanceState)

        binding = ActivityReportHateSpeechBinding.inflate(layoutInflater)
        setContentView(binding.root)

        initViews()
        setupListeners()
    }

    override fun onSupportNavigateUp(): Boolean {
        finish()
        return true
    }
}
