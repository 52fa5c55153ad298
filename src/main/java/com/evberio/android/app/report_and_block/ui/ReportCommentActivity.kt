/*
 * Collects a free-text comment for a report whose reason arrives as an extra, submits it through
 * the shared ViewModel, and closes with result 1 on success. A missing name, id or reason ends the
 * screen with result 2. The title view doubles as the submit control, and showLoading swaps it
 * with the progress bar while a request runs.
 */
package com.evberio.android.app.report_and_block.ui

import android.os.Bundle
import android.view.View
import androidx.lifecycle.ViewModelProvider
import com.evberio.android.app.report_and_block.data.model.ReportReason
import app.core.ui.ApiResult
import app.core.ui.BaseActivity
import dagger.android.AndroidInjection
import app.databinding.TextInputToolbarBinding
import app.util.extensions.setGone
import app.util.extensions.setVisible
import javax.inject.Inject
import app.imageformat.AppUtils

class ReportCommentActivity : BaseActivity() {

    @Inject
    lateinit var viewModelFactory: ViewModelProvider.Factory

    private lateinit var binding: TextInputToolbarBinding

    /**
     * Must not be touched before injection in onCreate. Creating it also starts the report-reasons
     * fetch from the ViewModel's init.
     */
    private val viewModel: ReportAndBlockViewModel by lazy {
        val factory = viewModelFactory
        ViewModelProvider(this, factory).get(ReportAndBlockViewModel::class.java)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Injection comes before super.onCreate, so the factory is set before anything can reach
        // the ViewModel.
        AndroidInjection.inject(this)
        super.onCreate(savedInstanceState)
        binding = TextInputToolbarBinding.inflate(layoutInflater)
        setContentView(binding.root)
        initViews()
        observeViewModel()
    }

    override fun onSupportNavigateUp(): Boolean {
        finish()
        return true
    }

    private fun initViews() {
        val userName = intent?.extras?.getString("ARG_USER_NAME")
        val reportReason = intent?.extras?.getParcelable<ReportReason>("ARG_REPORT_REASON")
        if (userName == null || reportReason == null) {
            finishWithFailure()
        } else {
            setSupportActionBar(binding.toolbar)
            setTitle(getString(2132019712, userName))
            binding.hintText.text = getString(2132019450, reportReason.title)
            showLoading(binding.titleText)
        }
        // Runs even after finishWithFailure, because it sits outside the if.
        AppUtils.showKeyboard(binding.inputEdit)
    }

    private fun finishWithFailure() {
        setResult(2)
        finish()
    }

    private fun observeViewModel() {
        viewModel.getReportStatus().observe(this) {
            // Error shows the title again so the user can resubmit; Success hands result 1 back to
            // the caller.
            when (it) {
                is ApiResult.Loading -> { showLoading(binding.progressBar) }
                is ApiResult.Success -> {
                    setResult(1)
                    finish()
                }
                is ApiResult.Error -> { showLoading(binding.titleText) }
            }
        }
        binding.titleText.setOnClickListener { submitReport() }
    }

    private fun submitReport() {
        val userId = intent?.extras?.getString("ARG_USER_ID")
        val reportReason = intent?.extras?.getParcelable<ReportReason>("ARG_REPORT_REASON")
        if (userId == null || reportReason == null) finishWithFailure()
        else {
            // getInt already defaults to 1; the elvis covers a null extras bundle.
            val sourceScreen = intent?.extras?.getInt("ARG_SOURCE_SCREEN", 1) ?: 1
            viewModel.reportUser(userId, reportReason, binding.inputEdit.text.toString(), sourceScreen)
        }
    }

    private fun showLoading(vararg views: View) {
        // Both views are hidden first, so showLoading(progressBar) leaves only the spinner and
        // showLoading(titleText) leaves only the title.
        binding.progressBar.setGone()
        binding.titleText.setGone()
        for (view in views) {
            view.setVisible()
        }
    }
}
