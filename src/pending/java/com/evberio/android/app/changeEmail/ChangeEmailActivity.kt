/*
 * Shows a form for changing the account email, with the current address prefilled from the
 * "EXTRA_EMAIL" intent extra and inputs for the new address and its confirmation. One shared
 * TextWatcher keeps the submit button disabled until all three inputs hold text. Submitting passes
 * the three raw strings to ChangeEmailViewModel. The activity then reacts to the view model's
 * state LiveData: it shows a progress bar while loading, shows an error on failure, and closes
 * with RESULT_OK on success. Injection must run before the lazy viewModel is first read, and
 * binding must be set before init and setupToolbar use it.
 */
package com.evberio.android.app.changeEmail

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import androidx.lifecycle.ViewModelProvider
import base.BaseActivity
import com.evberio.android.app.R
import com.evberio.android.app.core.model.data.DataResource
import com.evberio.android.app.utils.DensityUtils
import com.evberio.android.app.utils.UiErrorHandler
import dagger.android.AndroidInjection
import databinding.ActivityChangeEmailBinding
import javax.inject.Inject
import viewmodels.ChangeEmailViewModel
import views.ViewVisibility

class ChangeEmailActivity : BaseActivity() {
    @Inject
    lateinit var viewModelFactory: ViewModelProvider.Factory

    private lateinit var binding: ActivityChangeEmailBinding
    /**
     * Lazy, so the factory is only read after AndroidInjection has filled the lateinit field;
     * reading it earlier would throw UninitializedPropertyAccessException.
     */
    private val viewModel: ChangeEmailViewModel by lazy {
        ViewModelProvider(this, viewModelFactory).get(ChangeEmailViewModel::class.java)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        AndroidInjection.inject(this)
        super.onCreate(savedInstanceState)

        // Binding is assigned before init and setupToolbar because both read views from it.
        binding = ActivityChangeEmailBinding.inflate(layoutInflater).also { setContentView(it.root) }

        init()

        setupToolbar()
    }

    private fun init() {
        // A missing extra or null intent gives an empty string, so the current email field starts
        // blank.
        setupFields(intent?.getStringExtra("EXTRA_EMAIL").orEmpty())

        // The observer is bound to this activity's lifecycle. An ErrorState with a null errorCode
        // only hides the progress bar and keyboard, with no message shown.
        viewModel.state.observe(this) { value ->
            when (value) {
                DataResource.DataResourceLoading -> showProgress()
                is DataResource.ErrorState -> {
                    hideProgress()
                    hideKeyboard()
                    value.errorCode?.let { showError(it) }
                }
                is DataResource.DataResourceSuccess -> {
                    hideProgress()
                    // The result Intent carries no extras, so the caller only learns that the
                    // change succeeded.
                    finishWithResult()
                }
            }
        }
    }

    private fun showProgress() = ViewVisibility.show(binding.progressBar)
    private fun hideProgress() = ViewVisibility.hide(binding.progressBar)

    private fun hideKeyboard() = DensityUtils.hideKeyboard(this)
    /**
     * The unknown-error string and TAG are passed along with the code for UiErrorHandler to use.
     */
    private fun showError(errorCode: Int) = UiErrorHandler.handleError(this, errorCode, TAG, getString(R.string.all_unknown_error))

    private fun finishWithResult() {
        setResult(Activity.RESULT_OK, Intent())
        finish()
    }

    private fun setSubmitEnabled(pwCurrent: String, pwNew: String, pwNewConfirm: String) {
        // Only emptiness is checked here: inputs "a", "b" and "" leave the button disabled, while
        // any three non-empty values enable it.
        binding.submitButton.isEnabled = pwCurrent.isNotEmpty() && pwNew.isNotEmpty() && pwNewConfirm.isNotEmpty()
    }

    private fun setupFields(currentMail: String) {
        val inputWatcher = object : TextWatcher {
            // The watcher reads all three inputs rather than s, which lets one instance serve
            // every field.
            override fun afterTextChanged(s: Editable) {
                setSubmitEnabled(
                    binding.currentEmailInput.text.toString(),
                    binding.newEmailInput.text.toString(),
                    binding.confirmEmailInput.text.toString()
                )
            }

            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) = Unit
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) = Unit
        }

        // The prefill is set before the watchers are attached, so it does not run
        // setSubmitEnabled. The button keeps its layout state until the first edit.
        binding.currentEmailInput.setText(currentMail)

        // define listener for the input changes
        listOf(
            binding.currentEmailInput,
            binding.newEmailInput,
            binding.confirmEmailInput
        ).forEach { editText ->
            editText.addTextChangedListener(inputWatcher)
        }

        // define listener for cancel button
        binding.cancelButton.setOnClickListener { finish() }

        // define listener for submit button
        binding.submitButton.setOnClickListener {
            // The texts are sent unchecked; any validation and the resulting state come back
            // through the observer in init.
            viewModel.changeEmail(
                binding.currentEmailInput.text.toString(),
                binding.newEmailInput.text.toString(),
                binding.confirmEmailInput.text.toString()
            )
        }
    }

    private fun setupToolbar() {
        setSupportActionBar(binding.toolbar)
        // The call is null-safe, so the toolbar setup is skipped if no action bar is present.
        supportActionBar?.apply {
            setDisplayHomeAsUpEnabled(true)
            setDisplayShowHomeEnabled(true)
            setTitle(getString(R.string.all_mail_address))
        }
    }

    companion object {
        private val TAG = ChangeEmailActivity::class.java.simpleName
    }
}
