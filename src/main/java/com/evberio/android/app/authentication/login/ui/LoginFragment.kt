/*
 * Drives the login form. It sends the typed email and password to LoginViewModel and reacts to
 * four LiveData streams: it opens data migration, shows or dismisses the account dialog, routes to
 * the deactivated-profile screen or home, or shows error UI. Injection happens in onAttach. The
 * view model is obtained in onViewCreated before observers and listeners are set up, since both
 * use it. The binding exists only between onCreateView and onDestroyView, and every binding!!
 * access relies on running inside that window.
 */
package com.evberio.android.app.authentication.login.ui

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.TextView
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultLauncher
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import com.evberio.android.app.R
import com.evberio.android.app.authentication.account.data.local.model.PRAccount
import com.evberio.android.app.authentication.deactivated.ProfileDeactivatedActivity
import com.evberio.android.app.authentication.forgot_password.ui.ForgotPasswordActivity
import com.evberio.android.app.authentication.login.utils.LoginError
import com.evberio.android.app.core.network.ErrorMessageMapper
import com.evberio.android.app.core.ui.dialogs.highlight_alert_dialog.HighlightAlertDialogMode
import com.evberio.android.app.core.utils.UiMessageHelper
import com.evberio.android.app.home.ui.HomeActivity
import com.evberio.android.app.messages.data_migration.ui.DataMigrationActivity
import com.evberio.android.app.profile.data.model.ProfileDom
import androidx.activity.result.contract.ActivityResultContracts
import dagger.android.AndroidInjector
import dagger.android.DispatchingAndroidInjector
import dagger.android.HasAndroidInjector
import app.databinding.TextInputFormBinding
import injection.FragmentInjector
import javax.inject.Inject
import app.injection.login.LoginViewModel
import app.core.ui.AccountDialogFragment
import app.imageformat.AppUtils

class LoginFragment : Fragment(), HasAndroidInjector {

    @Inject
    lateinit var injector: DispatchingAndroidInjector<Any>

    @Inject
    lateinit var viewModelFactory: ViewModelProvider.Factory

    @Inject
    lateinit var networkManager: ErrorMessageMapper

    /**
     * Nulled in onDestroyView so the fragment does not keep a destroyed view hierarchy while it
     * stays alive, for example on the back stack.
     */
    private var binding: TextInputFormBinding? = null

    /**
     * Assigned in onViewCreated, and openHome reads viewModel.username, so nothing that touches it
     * may run before the view is created.
     */
    private lateinit var viewModel: LoginViewModel

    override fun androidInjector(): AndroidInjector<Any> {
        return injector
    }

    override fun onAttach(context: Context) {
        FragmentInjector.inject(this)
        super.onAttach(context)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = TextInputFormBinding.inflate(inflater, container, false)
        return binding!!.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Scoped to this fragment's viewModelStore, so the same LoginViewModel survives
        // configuration changes. Observers registered again after recreation then receive the
        // latest value LiveData already holds.
        viewModel = ViewModelProvider(viewModelStore, viewModelFactory).get(LoginViewModel::class.java)
        // A present "link" argument overwrites the view model's username. Because the argument is
        // removed next, a recreated view keeps whatever value the view model already holds.
        arguments?.getString("link")?.let { viewModel.username = it }
        // The deep link is consumed once; drop it so it is not reused on recreation
        arguments?.remove("link")
        observeViewModel()
        setupListeners()
    }

    // Result of the deactivated-profile screen; a positive result continues to home
    private val loginResultLauncher: ActivityResultLauncher<Intent> =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result: ActivityResult ->
            onLoginResult(result)
        }

    /**
     * A RESULT_OK from the deactivated-profile screen continues to home. Any other code, such as
     * RESULT_CANCELED after back, only re-enables the login button, using binding?. because the
     * view may already be gone when the result arrives.
     */
    private fun onLoginResult(result: ActivityResult) {
        if (result.resultCode == Activity.RESULT_OK) {
            openHome()
        } else {
            binding?.subtitleText?.isEnabled = true
        }
    }

    private fun setupListeners() {
        setupForgotPasswordLink()
        setupLoginButton()
        setupPasswordEditorAction()
    }

    private fun setupForgotPasswordLink() {
        binding!!.titleText.setOnClickListener { openForgotPassword(it) }
    }

    private fun openForgotPassword(view: View) {
        val intent = Intent(activity, ForgotPasswordActivity::class.java)
        activity?.overridePendingTransition(R.anim.form_screen, R.anim.right_screen)
        startActivity(intent)
    }

    private fun setupLoginButton() {
        binding!!.subtitleText.setOnClickListener { onLoginClicked(it) }
    }

    private fun onLoginClicked(view: View) {
        // Disabled while the request runs; onLoginError, showInvalidCredentials and a declined
        // deactivated screen enable it again, and on success the activity finishes.
        binding!!.subtitleText.isEnabled = false
        binding!!.let {
            viewModel.login(it.emailInput.text.toString(), it.passwordInput.text.toString())
        }
    }

    private fun setupPasswordEditorAction() {
        binding!!.passwordInput.setOnEditorActionListener { view, actionId, event ->
            return@setOnEditorActionListener onPasswordEditorAction(view, actionId, event)
        }
    }

    /**
     * Only IME_ACTION_GO starts a login, and returning true consumes it. Every other action
     * returns false so the editor's default handling still runs.
     */
    private fun onPasswordEditorAction(view: TextView, actionId: Int, event: KeyEvent?): Boolean {
        if (actionId == EditorInfo.IME_ACTION_GO) {
            AppUtils.hideKeyboardFromFocus(activity)
            binding!!.let {
                viewModel.login(it.emailInput.text.toString(), it.passwordInput.text.toString())
            }
            return true
        }
        return false
    }

    private fun observeViewModel() {
        // Bound to viewLifecycleOwner, so these observers are removed with the view and never fire
        // while the binding is null.
        viewModel.cacheHit.observe(viewLifecycleOwner, ::openDataMigration)
        viewModel.loginResult.observe(viewLifecycleOwner, ::handleAccount)
        viewModel.profileState.observe(viewLifecycleOwner, ::onLoginOutcome)
        viewModel.loginError.observe(viewLifecycleOwner, ::onLoginError)
    }

    /**
     * CLEAR_TASK together with NEW_TASK clears the whole task, this activity included, before
     * DataMigrationActivity starts. A false value does nothing.
     */
    private fun openDataMigration(waitingForCache: Boolean) {
        if (waitingForCache) {
            val intent = Intent(requireContext(), DataMigrationActivity::class.java).apply {
                flags = Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK
            }
            startActivity(intent)
        }
    }

    /**
     * A true flag shows the account dialog for the possibly null account, and a false flag
     * dismisses any dialog already shown, so successive emissions switch the dialog on and off.
     */
    private fun handleAccount(result: Pair<PRAccount?, Boolean>) {
        val (account, isYoungLoginAttempt) = result
        if (isYoungLoginAttempt) {
            AccountDialogFragment.showAccountDialog(childFragmentManager, account)
        } else {
            AccountDialogFragment.dismissIfShown(childFragmentManager)
        }
    }

    private fun onLoginOutcome(loginOutcome: Pair<Boolean?, ProfileDom?>) {
        val (success, deactivatedProfile) = loginOutcome
        handleLoginResult(success, deactivatedProfile)
    }

    /**
     * The route depends on dom alone. A non-null profile opens the deactivated screen, whose
     * result comes back through onLoginResult, and a null profile goes straight to home.
     */
    private fun handleLoginResult(success: Boolean?, dom: ProfileDom?) {
        if (dom != null) {
            openProfileDeactivated(dom)
        } else {
            openHome()
        }
    }

    /**
     * The error UI is shown first, and then the button is re-enabled for every kind of error.
     */
    private fun onLoginError(error: LoginError) {
        handleLoginError(error)
        binding!!.subtitleText.isEnabled = true
    }

    private fun handleLoginError(error: LoginError) {
        // API_ERROR and UNKNOWN_ERROR share the default message. SERVICE_UNAVAILABLE,
        // WRONG_API_KEY_ERROR and ACCOUNT_BANNED open a screen or dialog instead of a message.
        when (error) {
            LoginError.INVALID_CREDENTIALS -> showInvalidCredentials()
            LoginError.NO_INTERNET -> showToast(requireActivity().getString(R.string.error_no_internet))
            LoginError.NO_SECURE_CONNECTION -> showToast(requireActivity().getString(R.string.security_certificate_verification_error))
            LoginError.ACCOUNT_NOT_CONFIRMED -> showToast(requireActivity().getString(R.string.profile_is_not_confirmed))
            LoginError.API_ERROR -> showToast(requireActivity().getString(R.string.error_default))
            LoginError.UNKNOWN_ERROR -> showToast(requireActivity().getString(R.string.error_default))
            LoginError.SERVICE_UNAVAILABLE -> showServiceUnavailable()
            LoginError.WRONG_API_KEY_ERROR -> showWrongApiKeyDialog()
            LoginError.ACCOUNT_BANNED -> showAccountBannedDialog()
        }
    }

    private fun showAccountBannedDialog() {
        // The view model is told of the dismissal before the dialog is shown, not when the user
        // closes it.
        viewModel.onBannedUsersDismissed()
        UiMessageHelper.showFragmentDialog(
            R.string.ab_account_banned_dialog_title,
            R.string.ab_account_banned_dialog_text,
            R.string.ab_accounts_alert_ok,
            parentFragmentManager,
            "com.evberio.android.app.widget.defaultAlertDialog",
        )
    }

    /**
     * Hands the text to UiMessageHelper.showBlockingError with a null third argument.
     */
    private fun showToast(message: String) {
        UiMessageHelper.showBlockingError(requireContext(), message, null)
    }

    /**
     * Marks both layouts with an error. onLoginError re-enables the button afterwards as well, so
     * it ends up enabled either way.
     */
    private fun showInvalidCredentials() {
        binding!!.emailLayout.error = getString(R.string.invalid_email)
        binding!!.passwordLayout.error = getString(R.string.invalid_password)
        binding!!.subtitleText.isEnabled = true
    }

    private fun openProfileDeactivated(dom: ProfileDom) {
        // The ProfileDom travels as the Intent.EXTRA_USER extra. It is launched through
        // loginResultLauncher so that the screen's result reaches onLoginResult.
        loginResultLauncher.launch(
            Intent(requireContext(), ProfileDeactivatedActivity::class.java)
                .putExtra(Intent.EXTRA_USER, dom)
        )
    }

    private fun showServiceUnavailable() {
        // Does nothing once the fragment is detached and has no context.
        context?.let { UiMessageHelper.openServiceUnavailable(it) }
    }

    private fun showWrongApiKeyDialog() {
        UiMessageHelper.showHighlightAlertDialog(
            R.string.wrong_keys_dialog_title,
            R.string.wrong_keys_dialog_text,
            R.string.wrong_keys_dialog_positive_button,
            R.string.wrong_keys_dialog_negative_button,
            HighlightAlertDialogMode.WRONG_API_KEY_DIALOG,
            parentFragmentManager,
            "com.evberio.android.app.widget.highlightAlertDialog"
        )
    }

    private fun openHome() {
        // CLEAR_TASK with NEW_TASK leaves HomeActivity alone in a fresh task, and finish() also
        // ends the hosting activity. For example, a "link" extra given to LoginActivity becomes
        // viewModel.username in onViewCreated and reaches HomeActivity under the same "link" key.
        val intentHome = Intent(requireContext(), HomeActivity::class.java).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK.or(Intent.FLAG_ACTIVITY_NEW_TASK))
        intentHome.putExtra("link", viewModel.username)
        startActivity(intentHome)
        requireActivity().finish()
    }

    companion object {

        /**
         * A newly constructed fragment has no arguments, so the bundle is always attached, with
         * deepLink under "link" and username under "USERNAME_EXTRA". onViewCreated reads the
         * "link" entry and removes it.
         */
        fun newInstance(username: String, deepLink: String): LoginFragment {
            val fragment = LoginFragment()
            if (fragment.arguments == null) {
                val arguments = Bundle()
                arguments.putString("link", deepLink)
                arguments.putString("USERNAME_EXTRA", username)
                fragment.arguments = arguments
            }
            return fragment
        }
    }
}
