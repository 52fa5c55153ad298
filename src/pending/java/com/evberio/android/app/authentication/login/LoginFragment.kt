/*
 * Runs a login screen. It reads the username and password fields, passes them to LoginViewModel,
 * and reacts to the view model's LiveData states. profileState sends the user to the
 * deactivated-profile screen, the tour or home. errorState maps each LoginError to field errors or
 * a dialog and enables the login button again. accountState and accountFoundState show account
 * dialogs or start data migration. The binding exists only between onCreateView and onDestroyView,
 * and the view model must be created in onViewCreated before any observer or listener is set up.
 */
package com.evberio.android.app.authentication.login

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
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import com.evberio.android.app.R
import com.evberio.android.app.authentication.deactivated.ProfileDeactivatedActivity
import com.evberio.android.app.authentication.tour.TourActivity
import com.evberio.android.app.content.model.profile.ProfileDom
import com.evberio.android.app.forgotpassword.ForgotPasswordActivity
import com.evberio.android.app.home.HomeActivity
import com.evberio.android.app.migration.DataMigrationActivity
import com.evberio.android.app.network.api.ErrorConverter
import com.evberio.android.app.utils.DialogUtils
import com.evberio.android.app.utils.KeyboardUtils
import com.evberio.android.app.widget.highlightAlertDialog.HighlightAlertDialogMode
import dagger.android.AndroidInjector
import dagger.android.DispatchingAndroidInjector
import dagger.android.HasAndroidInjector
import databinding.FragmentLoginBinding
import javax.inject.Inject

/**
 * Besides showing the login UI, it implements HasAndroidInjector so Dagger can inject objects
 * below it through this fragment's injector.
 */
class LoginFragment : Fragment(), HasAndroidInjector {
    /**
     * androidInjector returns this injector.
     */
    @Inject
    lateinit var injector: DispatchingAndroidInjector<Any>

    /**
     * Read in onViewCreated to build a LoginViewModel scoped to this fragment's viewModelStore.
     */
    @Inject
    lateinit var viewModelFactory: ViewModelProvider.Factory

    @Inject
    lateinit var errorConverter: ErrorConverter

    /**
     * Set in onCreateView and cleared in onDestroyView. The !! accesses throw NullPointerException
     * if they run while no view exists.
     */
    private var binding: FragmentLoginBinding? = null

    /**
     * Assigned in onViewCreated. Observers and click handlers read it, so they must be set up
     * after that assignment.
     */
    private lateinit var viewModel: LoginViewModel

    override fun androidInjector(): AndroidInjector<Any> {
        return injector
    }


    /**
     * The Activity Result API requires registration before the fragment is started, which is why
     * this is a property initializer. Results arrive in onActivityResult below.
     */
    private val resultLauncher = registerForActivityResult(
        e.d_2()
    ) { result: ActivityResult ->
        onActivityResult(result)
    }


    /**
     * Throws if called before onCreateView or after onDestroyView.
     */
    private fun getBinding(): FragmentLoginBinding {
        return binding!!
    }

    /**
     * Handles the return from ProfileDeactivatedActivity. RESULT_OK goes home. Any other code,
     * such as a back press, enables the login button again, and ?. makes that a no-op if the view
     * is gone.
     */
    private fun onActivityResult(result: ActivityResult) {
        if (result.resultCode == Activity.RESULT_OK) {
            navigateToHome()
        } else {
            binding?.loginButton?.isEnabled = true
        }
    }

    /**
     * API_ERROR and UNKNOWN_ERROR share one generic message, and INVALID_CREDENTIALS is shown on
     * the fields instead of in a dialog. Other values show nothing, though the errorState observer
     * still enables the button again.
     */
    private fun showLoginError(error: LoginError) {
        when (error) {
            LoginError.INVALID_CREDENTIALS -> showInvalidCredentialsError()
            LoginError.NO_INTERNET -> showErrorMessage(requireActivity().getString(R.string.error_no_internet))
            LoginError.NO_SECURE_CONNECTION -> showErrorMessage(requireActivity().getString(R.string.network_security_issue_message))
            LoginError.ACCOUNT_NOT_CONFIRMED -> showErrorMessage(requireActivity().getString(R.string.so_log_in_account_is_not_verified))
            LoginError.API_ERROR, LoginError.UNKNOWN_ERROR -> showErrorMessage(requireActivity().getString(R.string.unable_to_log_in))
            LoginError.SERVICE_UNAVAILABLE -> showServiceUnavailableDialog()
            LoginError.ACCOUNT_BANNED -> showAccountBannedDialog()
            LoginError.WRONG_API_KEY_ERROR -> showWrongApiKeyDialog()
            else -> {}
        }
    }

    /**
     * A non-null profile takes precedence over hasPhotos. For example, (true, profile) opens the
     * deactivated screen, (true, null) opens the tour, and (false or null, null) goes home.
     */
    private fun onLoginResult(hasPhotos: Boolean?, profile: ProfileDom?) {
        if (profile != null) {
            openProfileDeactivated(profile)
            return
        }

        if (hasPhotos == true) {
            navigateToTour()
            return
        }

        navigateToHome()
    }

    private fun setupForgotPasswordButton() {
        binding!!.forgotPasswordButton.setOnClickListener { openForgotPassword() }
    }

    private fun openForgotPassword() {
        // The transition is set on the host activity before the new activity starts.
        val intent = Intent(activity, ForgotPasswordActivity::class.java)
        activity?.overridePendingTransition(
            R.anim.slide_in_right,
            R.anim.slide_out_left
        )
        startActivity(intent)
    }

    private fun setupViews() {
        setupForgotPasswordButton()
        setupPasswordEditor()
        setupLoginButton()
    }

    private fun setupLoginButton() {
        binding!!.loginButton.setOnClickListener { onLoginButtonClicked() }
    }

    private fun onLoginButtonClicked() {
        // Disabled so repeated taps start no second login. Only the error paths and a declined
        // deactivated screen enable it again, while success leaves this screen.
        binding!!.loginButton.isEnabled = false
        // Reads the field text at the moment of the tap, not any earlier value.
        viewModel.login(
            binding!!.usernameEditText.text.toString(),
            binding!!.passwordEditText.text.toString()
        )
    }

    private fun setupObservers() {
        // A true value starts DataMigrationActivity as a fresh task, dropping this screen. False
        // does nothing.
        viewModel.accountFoundState.observe(viewLifecycleOwner) { hasPhotos ->
            if (hasPhotos) {
                val intent = Intent(requireContext(), DataMigrationActivity::class.java)
                intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
                startActivity(intent)
            }
        }
        // second is compared with == true, so both false and null lead to the not-found dialog.
        // first is only passed on when an account was found.
        viewModel.accountState.observe(viewLifecycleOwner) { account ->
            if (account.second == true) {
                LoginDialogs.showAccountFoundDialog(childFragmentManager, account.first)
            } else {
                LoginDialogs.showAccountNotFoundDialog(childFragmentManager)
            }
        }
        // The pair holds hasPhotos first and the deactivated profile second, matching
        // onLoginResult's parameters.
        viewModel.profileState.observe(
            viewLifecycleOwner
        ) { profile -> onLoginResult(profile.first, profile.second) }
        viewModel.errorState.observe(viewLifecycleOwner) { error: LoginError ->
            showLoginError(
                error
            )
            // Runs after every error. For INVALID_CREDENTIALS the button was already enabled in
            // showInvalidCredentialsError.
            binding!!.loginButton.isEnabled = true
        }
    }

    private fun setupPasswordEditor() {
        binding!!.passwordEditText.setOnEditorActionListener { v, actionId, event ->
            this.onPasswordEditorAction(
                v, actionId, event
            )
        }
    }

    /**
     * Only IME_ACTION_GO is consumed: it hides the keyboard, logs in with the current field text
     * and returns true. Any other action returns false so the default editor handling still runs.
     */
    private fun onPasswordEditorAction(v: TextView, actionId: Int, event: KeyEvent?): Boolean {
        if (actionId == EditorInfo.IME_ACTION_GO) {
            KeyboardUtils.hideKeyboard(activity)
            viewModel.login(
                binding!!.usernameEditText.text.toString(), binding!!.passwordEditText.text.toString()
            )
            return true
        }
        return false
    }

    private fun showAccountBannedDialog() {
        // The view model is told about the banned notice before the dialog is shown.
        viewModel.dismissBannedNotice()
        DialogUtils.showDefaultAlertDialog(
            R.string.title_hinttitle_your_account_was_banned_,
            R.string.hinttext_your_account_has_been_deactivated_for_using_technologies_or_third_party_services_that_allow_you_to_locate_other_users,
            R.string.button_ok,
            parentFragmentManager,
            "com.evberio.android.app.widget.defaultAlertDialog"
        )
    }

    private fun showErrorMessage(message: String) {
        DialogUtils.showMessageDialog(requireContext(), message, null)
    }

    private fun showInvalidCredentialsError() {
        // Both input layouts get an error so the user cannot tell which field was wrong.
        binding!!.usernameInputLayout.error = getString(R.string.username_or_password_is_wrong)
        binding!!.passwordInputLayout.error = getString(R.string.small_password_is_wrong)
        binding!!.loginButton.isEnabled = true
    }


    private fun openProfileDeactivated(user: ProfileDom) {
        // The profile travels as the EXTRA_USER extra, and the activity's result comes back
        // through resultLauncher.
        resultLauncher.launch(
            Intent(requireContext(), ProfileDeactivatedActivity::class.java).putExtra(
                Intent.EXTRA_USER, user
            )
        )
    }

    private fun showServiceUnavailableDialog() {
        // The tag identifies this dialog fragment in the parent fragment manager.
        DialogUtils.createServiceUnavailableDialog()
            .show(
                parentFragmentManager,
                "com/evberio/android/app/widget/ServiceUnavailableDialogFragment.kt"
            )
    }

    private fun showWrongApiKeyDialog() {
        // Uses the WRONG_API_KEY_DIALOG mode with OK and reset buttons. The tag identifies the
        // dialog in the parent fragment manager.
        DialogUtils.showHighlightAlertDialog(
            R.string.could_not_verify_your_api_key,
            R.string.it_looks_like_you_ve_entered_a_wrong_api_key,
            R.string.ok_button,
            R.string.reset_button,
            HighlightAlertDialogMode.WRONG_API_KEY_DIALOG,
            parentFragmentManager,
            "com.evberio.android.app.widget.highlightAlertDialog"
        )
    }

    private fun navigateToHome() {
        val intent = Intent(
            requireContext(), HomeActivity::class.java
        ).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
        // the flags close all other activities in the stack
        intent.putExtra(EXTRA_LINK, viewModel.savedUsername)
        startActivity(intent)
        // Finishing the host activity keeps this screen from remaining behind the new task.
        requireActivity().finish()
    }

    private fun navigateToTour() {
        val intent =
            Intent(requireContext(), TourActivity::class.java).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
        // Unlike navigateToHome, no extra is passed to the tour.
        requireContext().startActivity(intent)
        requireActivity().finish()
    }

    override fun onAttach(context: Context) {
        // This call runs before super.onAttach. The @Inject fields must hold values by
        // onViewCreated, where viewModelFactory is first read.
        P3.a_2.b(this)
        super.onAttach(context)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // attachToParent is false because the fragment manager adds the returned view to the
        // container itself.
        binding = FragmentLoginBinding.inflate(inflater, container, false)
        return getBinding().root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // The fragment can outlive its view, for example on the back stack, so the binding is
        // dropped to release view references.
        binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        viewModel =
            ViewModelProvider(this.viewModelStore, viewModelFactory)[LoginViewModel::class.java]
        // hand the link over to the view model once and drop it from the arguments
        arguments?.getString(EXTRA_LINK)?.let { viewModel.savedUsername = it }
        arguments?.remove(EXTRA_LINK)
        // Observers come before the click and editor listeners, and both need viewModel to be
        // assigned first.
        setupObservers()
        setupViews()
    }

    companion object {
        /**
         * Argument keys shared by newInstance and onViewCreated. The same EXTRA_LINK key is reused
         * for the intent extra to HomeActivity.
         */
        private const val EXTRA_LINK = "link"
        private const val EXTRA_USERNAME = "USERNAME_EXTRA"
        /**
         * A freshly constructed fragment has null arguments, so this branch always runs here. It
         * stores deepLink under EXTRA_LINK and username under EXTRA_USERNAME.
         */
        fun newInstance(username: String, deepLink: String): LoginFragment {
            val fragment = LoginFragment()
            if (fragment.arguments == null) {
                val args = Bundle()
                args.putString(EXTRA_LINK, deepLink)
                args.putString(EXTRA_USERNAME, username)
                fragment.arguments = args
            }
            return fragment
        }
    }
}
