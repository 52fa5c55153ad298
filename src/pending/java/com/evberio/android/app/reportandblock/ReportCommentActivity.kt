/*
 * Collects an optional comment for a report and submits it through
 * ReportAndBlockViewModel.reportUser. The user name, reason, user id and source screen are all
 * read from the intent extras. The activity observes reportState: Loading shows only the progress
 * bar, an error brings back the report button, and success finishes with result code 1. If a
 * required extra is missing, it finishes with result code 2.
 */
package com.evberio.android.app.reportandblock

import android.os.Bundle
import android.view.View
import androidx.lifecycle.ViewModelProvider
import base.BaseActivity
import com.evberio.android.app.R
import com.evberio.android.app.content.model.ReportReason
import com.evberio.android.app.core.model.data.DataResource
import com.evberio.android.app.utils.DensityUtils
import dagger.android.AndroidInjection
import databinding.ActivityReportCommentBinding
import extensions.hide
import extensions.show
import javax.inject.Inject

class ReportCommentActivity : BaseActivity() {

    @Inject
    lateinit var viewModelFactory: ViewModelProvider.Factory

    private lateinit var binding: ActivityReportCommentBinding

    /**
     * Lazy, so the ViewModel is created only after AndroidInjection.inject in onCreate has set
     * viewModelFactory; touching it earlier would throw because the lateinit field is not yet set.
     */
    private val viewModel: ReportAndBlockViewModel by lazy {
        ViewModelProvider(this, viewModelFactory)
            .get(ReportAndBlockViewModel::class.java)
    }

    private fun initViews() {
        val userName = intent?.extras?.getString("ARG_USER_NAME")
        val reason: ReportReason? = intent?.extras?.getParcelable("ARG_REPORT_REASON")

        // Both the name and the reason are needed to build the title and the reason text; if
        // either is missing, the screen finishes with result code 2.
        if (userName != null && reason != null) {
            setSupportActionBar(binding.toolbar)
            title = getString(R.string.report_user_title, userName)
            binding.reasonText.text = getString(R.string.report_modal_title, reason.title)
            // The starting state shows the report button and keeps the progress bar hidden.
            setLoadingState(binding.reportButton)
        } else {
            finishWithError()
        }

        DensityUtils.showKeyboard(binding.commentInput)
    }

    private fun finishWithError() {
        setResult(2)
        finish()
    }

    // Hides the progress bar and the report button, then shows only the given views
    private fun setLoadingState(vararg views: View) {
        hide(binding.reportProgress)
        hide(binding.reportButton)
        views.forEach {
            show(it)
        }
    }

    private fun observeViewModel() {
        // The activity is the lifecycle owner, so updates reach handleViewState only while it is
        // started and stop when it is destroyed.
        viewModel.reportState.observe(this) { handleViewState(it) }
        binding.reportButton.setOnClickListener { submitReport() }
    }

    private fun handleViewState(state: DataResource<Unit>?) {
        state?.let {
            when (it) {
                is DataResource.ErrorState -> {
                    setLoadingState(binding.reportButton)
                }
                DataResource.DataResourceLoading -> {
                    setLoadingState(binding.reportProgress)
                }
                is DataResource.DataResourceSuccess -> {
                    // ReportHateSpeechActivity passes this result code on and finishes when it
                    // sees 1.
                    setResult(1)
                    finish()
                }
            }
        }
    }

    private fun submitReport() {
        val userId = intent?.extras?.getString("ARG_USER_ID")
        val reason: ReportReason? = intent?.extras?.getParcelable("ARG_REPORT_REASON")

        if (userId != null && reason != null) {
            // getInt returns the default 1 when the key is absent, and the elvis operator covers
            // null extras; either way the ViewModel tracks the report as submitted.
            val sourceScreen = intent?.extras?.getInt("ARG_SOURCE_SCREEN", 1) ?: 1

            // text.toString() is never null, so an empty field sends an empty comment rather than
            // null.
            viewModel.reportUser(userId, reason, binding.commentInput.text.toString(), sourceScreen)
        } else {
            finishWithError()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Injection runs before super.onCreate so the injected fields are set before any
        // base-class setup in onCreate.
        AndroidInjection.inject(this)
        super.onCreate(savedInstanceState)

        binding = ActivityReportCommentBinding.inflate(layoutInflater)
        setContentView(binding.root)

        initViews()
        observeViewModel()
    }

    override fun onSupportNavigateUp(): Boolean {
        finish()
        return true
    }
}
