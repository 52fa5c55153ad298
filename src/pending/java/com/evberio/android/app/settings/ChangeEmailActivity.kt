/*
 * Shows a form for changing the account email. Save passes the email, confirmation and password
 * text to ChangeEmailViewModel, and the save button is enabled only while all three fields are
 * non-empty. The activity observes the view model's result: Loading shows a progress bar, Error
 * hides it and the keyboard and shows a message, and Success finishes with RESULT_OK. onCreate
 * must run injection before the lazy view model is first read, because building it needs the
 * injected factory.
 */
package com.evberio.android.app.settings

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import androidx.annotation.StringRes
import androidx.lifecycle.ViewModelProvider
import base.BaseActivity
import com.evberio.android.app.R
import com.evberio.android.app.core.model.data.Resource
import databinding.ActivityChangeEmailBinding
import com.evberio.android.app.utils.KeyboardUtils
import com.evberio.android.app.utils.UiErrorHandler
import dagger.android.AndroidInjection
import javax.inject.Inject
import extensions.ImageViewUtils

class ChangeEmailActivity : BaseActivity() {

    @Inject
    lateinit var viewModelFactory: ViewModelProvider.Factory

    /**
     * Created on first access. Reading it before viewModelFactory is injected would throw, because
     * that property is lateinit.
     */
    private val changeEmailViewModel by lazy { ViewModelProvider(this, viewModelFactory)[ChangeEmailViewModel::class.java] }

    private lateinit var binding: ActivityChangeEmailBinding

    private fun updateSaveButton(email: String, emailConfirmation: String, password: String) {
        binding.saveButton.isEnabled =
            email.isNotEmpty() && emailConfirmation.isNotEmpty() && password.isNotEmpty()
    }

    private fun setupToolbar() {
        setSupportActionBar(binding.toolbar)
        supportActionBar?.apply {
            setDisplayHomeAsUpEnabled(true)
            setDisplayShowHomeEnabled(true)
            title = getString(R.string.email)
        }
    }

    private fun hideKeyboard() {
        KeyboardUtils.hideKeyboard(this)
    }

    private fun setupInputs(email: String) {
        val inputWatcher = object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
                // do nothing
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // do nothing
            }

            // One watcher is shared by all three fields, so it rereads every field instead of
            // using the edited text s.
            override fun afterTextChanged(s: Editable?) {
                updateSaveButton(
                    binding.emailEdit.text.toString(),
                    binding.emailConfirmEdit.text.toString(),
                    binding.passwordEdit.text.toString()
                )
            }
        }

        // The prefill runs before any watcher is attached, so it does not call updateSaveButton.
        // The save button keeps its initial state until the user edits a field.
        binding.emailEdit.setText(email)

        binding.emailEdit.addTextChangedListener(inputWatcher)
        binding.emailConfirmEdit.addTextChangedListener(inputWatcher)
        binding.passwordEdit.addTextChangedListener(inputWatcher)

        binding.cancelButton.setOnClickListener { finish() }
        binding.saveButton.setOnClickListener {
            changeEmailViewModel.submit(
                binding.emailEdit.text.toString(),
                binding.emailConfirmEdit.text.toString(),
                binding.passwordEdit.text.toString()
            )
        }
    }

    private fun init() {
        // A missing intent or extra gives an empty string, which leaves the email field blank.
        val email = intent?.getStringExtra("EXTRA_EMAIL") ?: ""
        setupInputs(email)

        // Observed with this activity as lifecycle owner, so results arrive only while it is
        // active and the observer is removed when it is destroyed.
        changeEmailViewModel.result.observe(this) { result ->
            when (result) {
                Resource.Loading -> showProgress()
                is Resource.Error -> {
                    hideProgress()
                    hideKeyboard()
                    // Nothing is shown here when the error carries no resId.
                    result.resId?.let { showError(it) }
                }
                is Resource.Success -> {
                    hideProgress()
                    finishWithResult()
                }
            }
        }
    }

    private fun finishWithResult() {
        // The empty Intent carries no data, so the caller only learns that the change succeeded.
        setResult(Activity.RESULT_OK, Intent())
        finish()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Injection comes first so viewModelFactory is set before init() first reads the lazy view
        // model.
        AndroidInjection.inject(this)
        super.onCreate(savedInstanceState)
        binding = ActivityChangeEmailBinding.inflate(layoutInflater)
        setContentView(binding.root)

        init()
        setupToolbar()
    }

    companion object {
        /**
         * Simple class name, passed to UiErrorHandler with each error.
         */
        private val TAG = ChangeEmailActivity::class.java.simpleName
    }

    private fun showProgress() {
        ImageViewUtils.show(binding.progressBar)
    }

    private fun hideProgress() {
        ImageViewUtils.hide(binding.progressBar)
    }

    private fun showError(@StringRes errorMessage: Int) {
        UiErrorHandler.showError(this, errorMessage, TAG, getString(R.string.error_unknown))
    }
}
