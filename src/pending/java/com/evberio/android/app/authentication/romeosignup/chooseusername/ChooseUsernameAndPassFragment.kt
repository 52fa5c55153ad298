/*
 * Runs the sign-up step where the user picks a username and password and types the password again.
 * Text and focus listeners on the three fields pass input to a screen-scoped view model. That view
 * model reports each field as a Loading, Error or Success resource, and observers turn those
 * states into end icons, error and helper text, and the enabled state of the fields and the
 * continue button. A view model scoped to the activity holds the sign-up data shared across
 * screens. This fragment fills the fields from that data when the view is created, and writes the
 * validated values back on pause and on continue. Both view models must be fetched in
 * onViewCreated before any observer, listener or pause callback runs.
 */
package com.evberio.android.app.authentication.romeosignup.chooseusername

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.swiperefreshlayout.widget.CircularProgressDrawable
import com.evberio.android.app.R
import com.evberio.android.app.authentication.romeosignup.SignupActivityViewModel
import com.evberio.android.app.authentication.romeosignup.SignupScreenName
import com.evberio.android.app.authentication.romeosignup.utils.SignupValidationErrorType
import com.evberio.android.app.core.model.data.Resource
import com.evberio.android.app.utils.DialogHelper
import com.evberio.android.app.widget.newSignupWidgets.CustomTextInputLayout
import com.evberio.android.app.widget.newSignupWidgets.InputState
import com.evberio.android.app.widget.newSignupWidgets.addInputStateListener
import dagger.android.DispatchingAndroidInjector
import dagger.android.HasAndroidInjector
import dagger.android.support.AndroidSupportInjection
import databinding.ChooseUsernameAndPassBinding
import javax.inject.Inject
import tracking.SignupTracker

/**
 * Gets its dependencies from dagger.android in onAttach. It implements HasAndroidInjector so that
 * child fragments can be injected through the same injector.
 */
class ChooseUsernameAndPassFragment : Fragment(), HasAndroidInjector {

    @Inject
    lateinit var injector: DispatchingAndroidInjector<Any>

    @Inject
    lateinit var viewModelFactory: ViewModelProvider.Factory

    @Inject
    lateinit var signupTracker: SignupTracker

    /**
     * Scoped to this fragment's own ViewModelStore, so it keeps the validation state for this
     * screen only.
     */
    private lateinit var viewModel: ChooseUsernameAndPassViewModel
    /**
     * Scoped to the hosting activity, so it is the same instance that the other sign-up screens
     * share; it carries the signup data and the current screen.
     */
    private lateinit var activityViewModel: SignupActivityViewModel
    /**
     * Non-null only from onCreateView to onDestroyView. Every access uses ?., so an observer or
     * listener that fires without a view does nothing.
     */
    private var binding: ChooseUsernameAndPassBinding? = null

    override fun androidInjector() = injector

    override fun onAttach(context: Context) {
        // Injection comes before super.onAttach, as dagger.android requires, so the injected
        // fields are set before the fragment's own restore work.
        AndroidSupportInjection.inject(this)
        super.onAttach(context)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ) = ChooseUsernameAndPassBinding
        .inflate(inflater, container, false)
        .also { binding = it }
        .root

    override fun onDestroyView() {
        super.onDestroyView()
        // Drops the binding so the fragment does not hold the destroyed view tree.
        binding = null
    }

    override fun onPause() {
        // Pushes only the values that passed validation into the activity view model, then asks it
        // to save the signup data. This needs onViewCreated to have set the lateinit view models.
        saveCredentials()
        activityViewModel.saveSignupData()
        super.onPause()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Both view models must exist before the setup calls below, because the observers and
        // listeners use them.
        viewModel = ViewModelProvider(viewModelStore, viewModelFactory)
            .get(ChooseUsernameAndPassViewModel::class.java)
        activityViewModel = ViewModelProvider(requireActivity(), viewModelFactory)
            .get(SignupActivityViewModel::class.java)
        with(signupTracker) { trackScreenView() }
        // The password fields start disabled. They are enabled only by restored username data or
        // by a Success state for the username.
        updateFieldsEnabled(false)
        setupObservers()
        setupClickListeners()
        setupUsernameListeners()
        setupPasswordListeners()
        setupRetypePasswordListeners()
    }

    private fun setupObservers() {
        with(viewModel) {
            // When the view model reports the password requirements as visible, the static
            // background replaces the animated one.
            passwordRequirementsVisible.observe(viewLifecycleOwner) {  use ->
                setUseStaticBackground(use)
            }
            with(activityViewModel) {
                // Restores each field from the shared data on its own, and only when that value is
                // not empty. For example, a username "ana" with empty passwords fills the username
                // field and enables the password fields. The continue button is then left to
                // submitEnabled.
                signupData.observe(viewLifecycleOwner) { data ->
                    if (data != null) {
                        with(data) {
                            when {
                                username.isNotEmpty() -> {
                                    binding?.username?.editText?.setText(username)
                                    updateFieldsEnabled(true)
                                }
                            }
                            when {
                                password.isNotEmpty() -> {
                                    binding?.password?.editText?.setText(data.password)
                                }
                            }
                            when {
                                retypedPassword.isNotEmpty() -> {
                                    binding?.retypedPassword?.editText?.setText(retypedPassword)
                                }
                            }
                            when {
                                // The view model is seeded and the continue button enabled only
                                // when all three stored values are present.
                                username.isNotEmpty() && password.isNotEmpty() && retypedPassword.isNotEmpty() -> {
                                    with(viewModel) {
                                        setInitialValues(data.username, data.password, data.retypedPassword)
                                    }
                                    binding?.continueButton?.isEnabled = true
                                }
                            }
                        }
                    }
                }
            }
            submitEnabled.observe(viewLifecycleOwner) { use ->
                binding?.continueButton?.isEnabled = use
            }
            usernameError.observe(viewLifecycleOwner) { validationError ->
                when (validationError) {
                    is Resource.Loading -> startUsernameSpinner()

                    is Resource.Error -> {
                        // This first stops any spinner. The ic_clear icon set two lines below then
                        // replaces whatever icon this chose, and the password fields are locked
                        // again.
                        updateUsernameEndIcon()
                        binding?.username?.inputLayout?.error = validationError.message
                        updateFieldsEnabled(false)
                        binding?.username?.inputLayout?.endIconDrawable = ContextCompat.getDrawable(requireContext(), R.drawable.ic_clear)
                    }

                    is Resource.Success -> {
                        updateUsernameEndIcon()
                        // The checkmark replaces the icon chosen by updateUsernameEndIcon, and the
                        // character-limit helper text comes back.
                        binding?.username?.inputLayout?.endIconDrawable = ContextCompat.getDrawable(requireContext(), R.drawable.ic_blue_checkmark_small)
                        binding?.username?.inputLayout?.error = null
                        binding?.username?.inputLayout?.helperText = getString(R.string.signup_username_char_limit)
                        updateFieldsEnabled(true)
                    }
                }
            }
            passwordError.observe(viewLifecycleOwner) { validationError ->
                when (validationError) {
                    is Resource.Loading -> startPasswordSpinner()

                    is Resource.Error -> {
                        updatePasswordEndIcon()
                        // A generic password error is shown when the resource carries no message.
                        binding?.password?.inputLayout?.error = validationError.message ?: getString(R.string.signup_password_error)
                    }

                    is Resource.Success -> {
                        updatePasswordEndIcon()
                        binding?.password?.inputLayout?.error = null
                        binding?.password?.inputLayout?.helperText = getString(R.string.signup_password_hint)
                    }
                }
            }
            retypedPasswordError.observe(viewLifecycleOwner) { validationError ->
                when (validationError) {
                    is Resource.Loading -> startRetypeSpinner()

                    is Resource.Error -> {
                        updateRetypePasswordEndIcon()
                        // Any retype error shows the fixed not-matching text and ignores the
                        // resource's message.
                        binding?.retypedPassword?.inputLayout?.error =
                            getString(R.string.account_error_ACCOUNT_PASSWORD_NOT_MATCHING)
                    }

                    is Resource.Success -> {
                        updateRetypePasswordEndIcon()
                        binding?.retypedPassword?.inputLayout?.error = null
                    }
                }
            }
            // NO_CONNECTION and SERVICE_UNAVAILABLE each get their own dialog. Every other error
            // type falls back to the unknown-error dialog.
            errorType.observe(viewLifecycleOwner) { errorType ->
                when (errorType) {
                    SignupValidationErrorType.NO_CONNECTION ->
                        DialogHelper.showDialog(
                            requireContext(),
                            getString(R.string.error_check_internet_connection_try_again),
                            null
                        )
                    SignupValidationErrorType.SERVICE_UNAVAILABLE ->
                        DialogHelper.showServiceUnavailable()
                    else ->
                        DialogHelper.showDialog(
                            requireContext(),
                            getString(R.string.error_unknown),
                            null
                        )
                }
            }
        }
    }

    /**
     * Stops the spinner if it is the current icon, so the animation does not keep running once it
     * is replaced. Blank text removes the icon; other text shows the clear icon.
     */
    private fun updateUsernameEndIcon() {
        (binding?.username?.inputLayout?.endIconDrawable as? CircularProgressDrawable)?.stop()
        if (binding?.username?.editText?.text.isNullOrBlank()) {
            binding?.username?.inputLayout?.endIconDrawable = null
        } else {
            binding?.username?.inputLayout?.endIconDrawable =
                ContextCompat.getDrawable(requireContext(), R.drawable.ic_clear)
        }
    }

    /**
     * The same as the username version, except that non-blank text shows the password toggle icon.
     */
    private fun updatePasswordEndIcon() {
        (binding?.password?.inputLayout?.endIconDrawable as? CircularProgressDrawable)?.stop()
        if (binding?.password?.editText?.text.isNullOrBlank()) {
            binding?.password?.inputLayout?.endIconDrawable = null
        } else {
            binding?.password?.inputLayout?.endIconDrawable =
                ContextCompat.getDrawable(requireContext(), R.drawable.password_toggle)
        }
    }

    private fun updateRetypePasswordEndIcon() {
        (binding?.retypedPassword?.inputLayout?.endIconDrawable as? CircularProgressDrawable)?.stop()
        if (binding?.retypedPassword?.editText?.text.isNullOrBlank()) {
            binding?.retypedPassword?.inputLayout?.endIconDrawable = null
        } else {
            binding?.retypedPassword?.inputLayout?.endIconDrawable =
                ContextCompat.getDrawable(requireContext(), R.drawable.password_toggle)
        }
    }

    /**
     * When the passwords do not match, the click does nothing: no tracking, no saving and no
     * message.
     */
    private fun onContinueClicked() {
        with (viewModel) {
            if (isPasswordMatching) {
                with(signupTracker) { trackContinue() }
                saveCredentials()
                with(activityViewModel) {
                    // Moving on happens by setting the activity's current screen, not by fragment
                    // navigation in this class.
                    saveSignupScreen(SignupScreenName.CREATE_PROFILE)
                }
            }
        }
    }

    private fun saveCredentials() {
        // A value is kept only if its last validation state equals a Success that wraps the
        // current value. A field that is loading, failed, was never validated or changed after
        // validation is saved as an empty string.
        val username = if (viewModel.usernameError.value == Resource.Success(viewModel.username)) viewModel.username else ""
        val password = if ( viewModel.passwordError.value == Resource.Success(viewModel.password)) viewModel.password else ""
        val retypedPassword = if ( viewModel.retypedPasswordError.value ==Resource.Success(viewModel.retypedPassword)) viewModel.retypedPassword else ""
        with(activityViewModel) {
            setAccountCredentials(username, password, retypedPassword)
        }
    }

    private fun setupClickListeners() {
        binding?.continueButton?.setOnClickListener {
            onContinueClicked()
        }
    }

    /**
     * Only focused, non-empty text reaches validation. Text set while the field lacks focus, such
     * as restored data, only shows the clear icon. An Empty state clears the username error in the
     * view model.
     */
    private fun setupUsernameListeners() {
        binding?.username?.editText?.let { usernameText ->
            usernameText.addInputStateListener { inputState ->
                when (inputState) {
                    is InputState.Text -> {
                        if (inputState.text.isNotEmpty() && binding?.username?.editText?.hasFocus() == true) {
                            viewModel.onUsernameChanged(inputState.text)
                        } else {
                            binding?.username?.inputLayout?.endIconDrawable = ContextCompat.getDrawable(requireContext(), R.drawable.ic_clear)
                        }
                    }
                    is InputState.Empty -> {
                        if (inputState.text.isEmpty()) {
                            viewModel.clearUsernameError()
                        }
                    }
                }
            }
        }
        // Clearing the field also clears the error on screen. The clear icon stays in place rather
        // than being removed.
        binding?.username?.inputLayout?.setEndIconOnClickListener {
            binding?.username?.editText?.text?.clear()
            binding?.username?.inputLayout?.error = null
            binding?.username?.inputLayout?.endIconDrawable =
                ContextCompat.getDrawable(requireContext(), R.drawable.ic_clear)
        }
        binding?.username?.editText?.hint = getString(R.string.signup_username_hint)
        binding?.username?.inputLayout?.helperText = getString(R.string.signup_username_char_limit)
    }

    private fun setupPasswordListeners() {
        binding?.password?.editText?.let { passwordText ->
            passwordText.addInputStateListener { inputState ->
                when (inputState) {
                    is InputState.Text -> {
                        // Unfocused or empty text clears the shown error instead of validating.
                        if (inputState.text.isNotEmpty() && binding?.password?.editText?.hasFocus() == true) {
                            viewModel.onPasswordChanged(inputState.text)
                        } else {
                            binding?.password?.inputLayout?.error = null
                        }
                    }
                    else -> {} // ignore
                }
            }
        }
        // When the field loses focus, non-empty text is validated again. Text restored without
        // focus is therefore checked as soon as the user passes through the field.
        binding?.password?.editText?.setOnFocusChangeListener { _, hasFocus ->
            if (!hasFocus) {
                val text = binding?.password?.editText?.text
                if (text.toString().isNotEmpty()) {
                    viewModel.onPasswordChanged(text.toString())
                }
            }
        }
        binding?.password?.editText?.hint = getString(R.string.signup_password)
        binding?.password?.inputLayout?.helperText = getString(R.string.signup_password_hint)

    }

    private fun setupRetypePasswordListeners() {
        binding?.retypedPassword?.editText?.hint = getString(R.string.signup_retype_password)
        // This field passes 1500L to addInputStateListener, while the other two fields use that
        // function's default.
        binding?.retypedPassword?.editText?.addInputStateListener(1500L) { inputState ->
            when (inputState) {
                is InputState.Text -> {
                    // As with the password field, only focused, non-empty input is validated;
                    // otherwise the error is cleared.
                    if (inputState.text.isNotEmpty() && binding?.retypedPassword?.editText?.hasFocus() == true) {
                        viewModel.onRetypedPasswordChanged(inputState.text)
                    } else {
                        binding?.retypedPassword?.inputLayout?.error = null
                    }
                }
                else -> {} // ignore
            }
        }
        binding?.retypedPassword?.editText?.hint = getString(R.string.signup_retype_password)
        // Unlike the other two fields, this one shows no helper text.
        binding?.retypedPassword?.inputLayout?.helperText = null

    }

    private fun startUsernameSpinner() {
        // Each Loading state creates and starts a fresh spinner drawable. A later state stops it
        // before setting another end icon.
        val spinner = CustomTextInputLayout.createSpinner(requireContext())
        (binding?.username?.inputLayout?.endIconDrawable as? CircularProgressDrawable)?.stop()
        binding?.username?.inputLayout?.endIconDrawable = spinner
        spinner.start()
    }

    /**
     * Stops any earlier spinner, then installs and starts a new one in the password field.
     */
    private fun startPasswordSpinner() {
        val spinner = CustomTextInputLayout.createSpinner(requireContext())
        (binding?.password?.inputLayout?.endIconDrawable as? CircularProgressDrawable)?.stop()
        binding?.password?.inputLayout?.endIconDrawable = spinner
        spinner.start()
    }

    /**
     * Stops any earlier spinner, then installs and starts a new one in the retype field.
     */
    private fun startRetypeSpinner() {
        val spinner = CustomTextInputLayout.createSpinner(requireContext())
        (binding?.retypedPassword?.inputLayout?.endIconDrawable as? CircularProgressDrawable)?.stop()
        binding?.retypedPassword?.inputLayout?.endIconDrawable = spinner
        spinner.start()
    }

    /**
     * Exactly one of the two backgrounds is visible at any time.
     */
    private fun setUseStaticBackground(useStatic: Boolean) {
        if (useStatic) {
            binding?.staticBackground?.visibility = View.VISIBLE
            binding?.animatedBackground?.visibility = View.GONE
        } else {
            binding?.staticBackground?.visibility = View.GONE
            binding?.animatedBackground?.visibility = View.VISIBLE
        }
    }

    /**
     * Only the two password fields are toggled. The username field stays enabled so its validation
     * can unlock the others.
     */
    private fun updateFieldsEnabled(enabled: Boolean) {
        binding?.password?.root?.isEnabled = enabled
        binding?.retypedPassword?.root?.isEnabled = enabled
    }
}
