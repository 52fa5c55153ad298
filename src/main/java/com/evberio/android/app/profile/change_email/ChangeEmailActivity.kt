/*
 * Shows a form prefilled with an email from the launching intent, plus name and password fields,
 * and enables saving only while all three are non-empty. Save hands the three values to
 * EmailChangeViewModel, whose result LiveData drives the screen. Loading shows the progress bar,
 * Error hides it and the keyboard and shows a dialog, and Success closes with RESULT_OK. Injection
 * must finish before the view model is first read, and the binding must be inflated before init
 * wires its views.
 */
package com.evberio.android.app.profile.change_email

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import androidx.lifecycle.ViewModelProvider
import com.evberio.android.app.R
import app.core.ui.ApiResult
import app.core.ui.BaseActivity
import app.databinding.FormWithProgressBinding
import app.imageformat.AppUtils
import app.util.extensions.setGone
import app.util.extensions.setVisible

import com.evberio.android.app.core.utils.UiErrorHandler
import dagger.android.AndroidInjection
import javax.inject.Inject

class ChangeEmailActivity : BaseActivity() {

    @Inject
    lateinit var viewModelFactory: ViewModelProvider.Factory

    private lateinit var binding: FormWithProgressBinding

    /**
     * Built lazily so viewModelFactory, injected in onCreate, is set before first use.
     */
    private val viewModel: EmailChangeViewModel by lazy {
        ViewModelProvider(this, viewModelFactory)[EmailChangeViewModel::class.java]
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Runs before super.onCreate, the order AndroidInjection expects.
        AndroidInjection.inject(this) // for dagger injection
        super.onCreate(savedInstanceState)

        binding = FormWithProgressBinding.inflate(layoutInflater)
        setContentView(binding.root)

        init()
        setupToolbar()
    }

    private fun init() {

        // A missing extra leaves the email field empty.
        val email = intent?.getStringExtra("EXTRA_EMAIL") ?: ""

        setupFields(email)

        viewModel.result.observe(this) {
            when (it) {
                ApiResult.Loading -> {
                    showProgress()
                }
                is ApiResult.Error -> {
                    hideProgress()
                    AppUtils.hideKeyboardFromFocus(this)
                    // An error with no resId only hides the progress bar and keyboard.
                    it.resId?.let { errorId -> showError(errorId) }
                }
                is ApiResult.Success -> {
                    hideProgress()
                    finishWithResult()
                }
            }
        }
    }

    private fun showError(errorId: Int) {
        UiErrorHandler.showError(this, errorId, TAG, getString(R.string.app_alert_dialog_error_title_general))
    }

    private fun updateSaveButton(email: String, name: String, password: String) {
        // Only emptiness is checked; for example, a single space in each field enables the button.
        binding.saveButton.isEnabled = email.isNotEmpty() && name.isNotEmpty() && password.isNotEmpty()
    }

    private fun finishWithResult() {
        setResult(Activity.RESULT_OK, Intent())
        finish()
    }

    private fun showProgress() {
        binding.progressBar.setVisible()
    }

    private fun hideProgress() {
        binding.progressBar.setGone()
    }

    private fun setupToolbar() {
        setSupportActionBar(binding.toolbar)

        supportActionBar?.let {
            it.setDisplayHomeAsUpEnabled(true)
            it.setDisplayShowHomeEnabled(true)

            it.title = getString(R.string.app_gen_profile)
        }
    }

    private fun setupFields(email: String) {
        val textWatcher = object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {}

            // One watcher serves all three inputs and rereads every field, whichever one changed.
            override fun afterTextChanged(s: Editable) {
                updateSaveButton(
                    binding.emailInput.text.toString(),
                    binding.nameInput.text.toString(),
                    binding.passwordInput.text.toString()
                )
            }
        }

        // The text is set before the watcher is attached, so this does not run updateSaveButton;
        // the button keeps its initial enabled state until a field is edited.
        binding.emailInput.setText(email)
        binding.emailInput.addTextChangedListener(textWatcher)
        binding.nameInput.addTextChangedListener(textWatcher)
        binding.passwordInput.addTextChangedListener(textWatcher)

        // Closes without setResult, so the caller receives the default RESULT_CANCELED.
        binding.cancelButton.setOnClickListener {
            finish()
        }

        binding.saveButton.setOnClickListener {
            viewModel.submit(
                binding.emailInput.text.toString(),
                binding.nameInput.text.toString(),
                binding.passwordInput.text.toString()
            )
        }
    }

    companion object {
        private val TAG = ChangeEmailActivity::class.java.simpleName
    }
}
