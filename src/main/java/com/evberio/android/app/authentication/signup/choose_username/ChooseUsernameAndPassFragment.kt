/*
 * Runs the signup step where the user enters a username, a password and the password again. Each
 * field is checked through a fragment-scoped validation view model, and the results are stored in
 * an activity-scoped signup view model. onViewCreated gets both view models, disables the two
 * password sections, registers observers, then wires debounced listeners on the three inputs.
 * Typed text goes to validation calls, whose ApiResult LiveData states set end icons, errors and
 * helper texts. On continue and on every pause, a value is copied to the activity model only when
 * its state is Success of that same value; otherwise an empty string is stored.
 */
package com.evberio.android.app.authentication.signup.choose_username

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.swiperefreshlayout.widget.CircularProgressDrawable
import app.core.ui.ApiResult
import com.evberio.android.app.R
import com.evberio.android.app.authentication.signup.data.SignupValidationErrorType
import com.evberio.android.app.authentication.signup.data.model.SignupScreenName
import com.evberio.android.app.authentication.signup.ui.SignupActivityViewModel
import com.evberio.android.app.authentication.signup.ui.components.CustomTextInputLayout
import com.evberio.android.app.core.utils.UiMessageHelper
import dagger.android.AndroidInjector
import dagger.android.DispatchingAndroidInjector
import dagger.android.HasAndroidInjector
import app.databinding.ProfileDetailsBinding
import injection.FragmentInjector
import javax.inject.Inject
import app.util.resources.TextEvent
import textinput.debounce
import textinput.debounceText
import app.signup.tracking.SignUpTracker
import signup.validation.SignupValidationViewModel

/**
 * Implements HasAndroidInjector so child fragments can be injected through the
 * DispatchingAndroidInjector that Dagger provides here.
 */
class ChooseUsernameAndPassFragment : Fragment(), HasAndroidInjector {

    @Inject
    lateinit var injector: DispatchingAndroidInjector<Any>

    @Inject
    lateinit var viewModelFactory: ViewModelProvider.Factory

    @Inject
    lateinit var signupTracker: SignUpTracker

    /**
     * Scoped to this fragment's own viewModelStore, so the validation state is recreated with the
     * fragment.
     */
    private lateinit var viewModel: SignupValidationViewModel

    /**
     * Scoped to the host activity, so stored credentials outlive this fragment and survive
     * navigation away from it.
     */
    private lateinit var activityViewModel: SignupActivityViewModel

    override fun androidInjector(): AndroidInjector<Any> = injector

    /**
     * Non-null only between onCreateView and onDestroyView, which is why every view access below
     * uses safe calls.
     */
    private var binding: ProfileDetailsBinding? = null

    /**
     * Stops the previous spinner before replacing it, so a replaced drawable does not keep
     * animating; the two functions below follow the same steps for their own sections.
     */
    private fun showUsernameLoading() {
        val loadingDrawable = CustomTextInputLayout.createLoadingProgressDrawable(requireContext())
        (binding?.firstSection?.layout?.endIconDrawable as? CircularProgressDrawable)?.stop()
        binding?.firstSection?.layout?.endIconDrawable = loadingDrawable
        loadingDrawable.start()
    }

    private fun showPasswordLoading() {
        val loadingDrawable = CustomTextInputLayout.createLoadingProgressDrawable(requireContext())
        (binding?.secondSection?.layout?.endIconDrawable as? CircularProgressDrawable)?.stop()
        binding?.secondSection?.layout?.endIconDrawable = loadingDrawable
        loadingDrawable.start()
    }

    private fun showConfirmLoading() {
        val loadingDrawable = CustomTextInputLayout.createLoadingProgressDrawable(requireContext())
        (binding?.imageSection?.layout?.endIconDrawable as? CircularProgressDrawable)?.stop()
        binding?.imageSection?.layout?.endIconDrawable = loadingDrawable
        loadingDrawable.start()
    }

    /**
     * Only the firstSection and secondSection roots are toggled; imageSection stays editable. They
     * start disabled in onViewCreated and are enabled once a username succeeds or a saved name is
     * restored.
     */
    private fun setFieldsEnabled(enabled: Boolean) {
        binding?.firstSection?.root?.isEnabled = enabled
        binding?.secondSection?.root?.isEnabled = enabled
    }

    /**
     * The check icon depends only on whether the text is non-blank, not on the validation result;
     * the error text is set separately by the caller.
     */
    private fun updateUsernameIcon() {
        (binding?.firstSection?.layout?.endIconDrawable as? CircularProgressDrawable)?.stop()
        val isValid = !binding?.firstSection?.input?.text.isNullOrBlank()

        if (isValid) {
            binding?.firstSection?.layout?.endIconDrawable = ContextCompat.getDrawable(
                requireContext(), R.drawable.profile_check_icon_colored
            )
        } else {
            binding?.firstSection?.layout?.endIconDrawable = null
        }
    }

    private fun updatePasswordIcon() {
        (binding?.secondSection?.layout?.endIconDrawable as? CircularProgressDrawable)?.stop()
        val isValid = !binding?.secondSection?.input?.text.isNullOrBlank()

        if (isValid) {
            binding?.secondSection?.layout?.endIconDrawable = ContextCompat.getDrawable(
                requireContext(), R.drawable.profile_check_icon_colored
            )
        } else {
            binding?.secondSection?.layout?.endIconDrawable = null
        }
    }

    /**
     * In the usernameState Success branch, the icon set here is immediately overwritten with the
     * check-circle drawable.
     */
    private fun updateConfirmIcon() {
        (binding?.imageSection?.layout?.endIconDrawable as? CircularProgressDrawable)?.stop()
        val isValid = !binding?.imageSection?.input?.text.isNullOrBlank()

        if (isValid) {
            binding?.imageSection?.layout?.endIconDrawable = ContextCompat.getDrawable(
                requireContext(),
                R.drawable.profile_details_success_exchange_icon
            )
        } else {
            binding?.imageSection?.layout?.endIconDrawable = null
        }
    }

    /**
     * Compares each state with a Success built from the current value. For example, if the
     * username is "anna" and usernameState is Loading or Error, an empty username is stored
     * instead.
     */
    private fun saveInputsToViewModel() {
        val username = if (viewModel.usernameState.value == ApiResult.Success(viewModel.username)) {
            viewModel.username
        } else {
            ""
        }

        val password = if (viewModel.passwordState.value == ApiResult.Success(viewModel.password)) {
            viewModel.password
        } else {
            ""
        }

        val retypedPassword = if (viewModel.retypedPasswordState.value == ApiResult.Success(viewModel.retypedPassword)) {
            viewModel.retypedPassword
        } else {
            ""
        }

        activityViewModel.setCredentials(
            username,
            password,
            retypedPassword
        )
    }

    /**
     * titleView acts as the continue button. A click does nothing unless isPasswordMatching is
     * true. Credentials are saved before saveSignupDataAndNavigate, so the saved data includes
     * this screen's values.
     */
    private fun setupContinueButton() {
        binding?.titleView?.setOnClickListener {
            if (viewModel.isPasswordMatching()) {
                signupTracker.trackSignUpUsernameAndPassword()
                saveInputsToViewModel()
                activityViewModel.saveSignupDataAndNavigate(
                    SignupScreenName.CREATE_PROFILE
                )
            }
        }
    }

    private fun observeViewModel() {
        // Restores data stored earlier, such as after onPause. A non-empty name re-enables the
        // password sections because only Success values are ever saved. When all three values are
        // present, the validation model is seeded and continue is enabled.
        activityViewModel.getSignupModel().observe(viewLifecycleOwner) { model ->
            model?.let {
                if (it.name.isNotEmpty()) {
                    viewModel.username = it.name
                    binding?.imageSection?.input?.setText(it.name)
                    setFieldsEnabled(enabled = true)
                }

                if (it.password.isNotEmpty()) {
                    binding?.firstSection?.input?.setText(it.password)
                }

                if (it.retypedPassword.isNotEmpty()) {
                    binding?.secondSection?.input?.setText(it.retypedPassword)
                }

                if (it.name.isNotEmpty() && it.password.isNotEmpty() && it.retypedPassword.isNotEmpty()) {
                    viewModel.initFields(
                        it.name,
                        it.password,
                        it.retypedPassword
                    )

                    binding?.titleView?.isEnabled = true
                }
            }
        }

        // Continue mirrors formValid, so any later emission can override the enabling done during
        // restore above.
        viewModel.formValid.observe(viewLifecycleOwner) { valid ->
            binding?.titleView?.isEnabled = valid
        }

        // Username results drive imageSection. Success clears the error, restores the helper text
        // and unlocks the password sections. An Error shows its message and locks them again.
        viewModel.usernameState.observe(viewLifecycleOwner) { result ->
            when (result) {
                ApiResult.Loading -> {
                    showConfirmLoading()
                }

                is ApiResult.Success -> {
                    updateConfirmIcon()
                    binding?.imageSection?.layout?.endIconDrawable =
                        ContextCompat.getDrawable(
                            requireContext(),
                            R.drawable.action_check_circle_black_24dp
                        )

                    binding?.imageSection?.layout?.error = null

                    binding?.imageSection?.layout?.helperText =
                        getString(R.string.profile_exchange_name_for_edit)
                    setFieldsEnabled(enabled = true)
                }

                is ApiResult.Error -> {
                    updateConfirmIcon()
                    binding?.imageSection?.layout?.error = result.message
                    setFieldsEnabled(enabled = false)
                    binding?.imageSection?.layout?.endIconDrawable =
                        ContextCompat.getDrawable(
                            requireContext(),
                            R.drawable.profile_details_success_exchange_icon
                        )
                }
            }
        }

        // Password results drive firstSection; a null error message falls back to the generic
        // use-another-password string.
        viewModel.passwordState.observe(viewLifecycleOwner) { result ->
            when (result) {
                ApiResult.Loading -> {
                    showUsernameLoading()
                }

                is ApiResult.Success -> {
                    updateUsernameIcon()
                    binding?.firstSection?.layout?.error = null
                    binding?.firstSection?.layout?.helperText = getString(R.string.signup_password_requirements)
                }

                is ApiResult.Error -> {
                    updateUsernameIcon()
                    binding?.firstSection?.layout?.error =
                        result.message ?: getString(R.string.use_another_password)
                }
            }
        }

        // Retyped-password results drive secondSection; any Error shows the fixed not-matching
        // text and ignores the result's message.
        viewModel.retypedPasswordState.observe(viewLifecycleOwner) { result ->
            when (result) {
                ApiResult.Loading -> {
                    showPasswordLoading()
                }

                is ApiResult.Success -> {
                    updatePasswordIcon()
                    binding?.secondSection?.layout?.error = null
                }

                is ApiResult.Error -> {
                    updatePasswordIcon()
                    binding?.secondSection?.layout?.error = getString(R.string.password_not_matching)
                }
            }
        }

        // SERVICE_UNAVAILABLE opens its screen only while a context is attached. Any value other
        // than the two named ones gets the generic loading error.
        viewModel.errorType.observe(viewLifecycleOwner) { error ->
            when (error) {
                SignupValidationErrorType.NO_CONNECTION -> {
                    UiMessageHelper.showBlockingError(
                        requireContext(), getString(R.string.no_internet_connection), null
                    )
                }
                SignupValidationErrorType.SERVICE_UNAVAILABLE -> {
                    context?.let {
                        UiMessageHelper.openServiceUnavailable(it)
                    }
                }

                else -> {
                    UiMessageHelper.showBlockingError(
                        requireContext(), getString(R.string.loading_error_CAPSLOCK), null
                    )
                }
            }
        }
    }

    /**
     * firstSection holds the password. Debounced text is validated only when it is non-empty and
     * the field still has focus; otherwise the error is cleared. Events other than Debounced are
     * ignored.
     */
    private fun setupUsernameField() {
        binding?.firstSection?.input?.let { field ->
            field.debounce { result ->
                when (result) {
                    is TextEvent.Debounced -> {
                        if (result.text.isNotEmpty() && binding?.firstSection?.input?.hasFocus() == true) {
                            viewModel.validatePassword(result.text)
                        } else {
                            binding?.firstSection?.layout?.error = null
                        }
                    }

                    else -> { /* NO-OP */ }
                }
            }
        }

        // Losing focus validates the current text at once, so leaving the field before the
        // debounce fires still triggers a check.
        binding?.firstSection?.input?.setOnFocusChangeListener { _, focused ->
            if (!focused) {
                val text = binding?.firstSection?.input?.text
                if (text.toString().isNotEmpty()) {
                    viewModel.validatePassword(text.toString())
                }
            }
        }

        binding?.firstSection?.input?.hint = getString(R.string.signup_hint_password)
        binding?.firstSection?.layout?.helperText = getString(R.string.signup_password_requirements)
    }

    /**
     * secondSection holds the retyped password and uses the explicit 1500 ms delay from
     * USERNAME_DEBOUNCE_MS instead of the debounce used by the other fields.
     */
    private fun setupPasswordField() {
        binding?.secondSection?.input?.hint = getString(R.string.retype_password)

        binding?.secondSection?.input?.let { field ->
            field.debounceText(USERNAME_DEBOUNCE_MS) { result ->
                when (result) {
                    is TextEvent.Debounced -> {
                        if (result.text.isNotEmpty() && binding?.secondSection?.input?.hasFocus() == true) {
                            viewModel.onRetypedPasswordChanged(result.text)
                        } else {
                            binding?.secondSection?.layout?.error = null
                        }
                    }

                    else -> { /* NO-OP */ }
                }
            }
        }

        binding?.secondSection?.input?.hint = getString(R.string.retype_password)
        // Clears any helper text, so this section shows only errors.
        binding?.secondSection?.layout?.helperText = null
    }

    /**
     * imageSection holds the username. Debounced non-empty text is sent for validation only while
     * the field has focus; otherwise the default exchange icon is restored.
     */
    private fun setupConfirmField() {
        binding?.imageSection?.input?.let { field ->
            field.debounce { result ->
                when (result) {
                    is TextEvent.Immediate -> {
                        // Clearing the field marks the username invalid immediately, without
                        // waiting for the debounce, so a stale Success cannot keep continue
                        // enabled.
                        if (result.text.isEmpty()) {
                            viewModel.markUsernameInvalid()
                        }
                    }

                    is TextEvent.Debounced -> {
                        if (result.text.isNotEmpty() && binding?.imageSection?.input?.hasFocus() == true) {
                            viewModel.validateUsername(result.text)
                        } else {
                            binding?.imageSection?.layout?.endIconDrawable =
                                ContextCompat.getDrawable(
                                    requireContext(),
                                    R.drawable.profile_details_success_exchange_icon
                                )
                        }
                    }
                }
            }
        }

        // The end icon acts as a clear button: it empties the text, removes the error and restores
        // the default icon.
        binding?.imageSection?.layout?.setEndIconOnClickListener {
            binding?.imageSection?.input?.text?.clear()
            binding?.imageSection?.layout?.error = null
            binding?.imageSection?.layout?.endIconDrawable =
                ContextCompat.getDrawable(
                    requireContext(),
                    R.drawable.profile_details_success_exchange_icon
                )
        }

        binding?.imageSection?.input?.hint = getString(R.string.signup_first_section_hint_single_user)
        binding?.imageSection?.layout?.helperText = getString(R.string.profile_exchange_name_for_edit)
    }

    override fun onAttach(context: Context) {
        FragmentInjector.inject(this)
        super.onAttach(context)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        binding = ProfileDetailsBinding.inflate(inflater, container, false)
        return binding?.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }

    /**
     * Stores the currently valid inputs and persists them whenever the screen pauses, and the
     * model observer restores them later; this requires onViewCreated to have set both view
     * models.
     */
    override fun onPause() {
        saveInputsToViewModel()
        activityViewModel.saveSignupData()
        super.onPause()
    }

    /**
     * Both view models must be obtained before observers and listeners are attached, since those
     * reference them. Fields are disabled before observing, so a restored name can enable them
     * again.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        viewModel = ViewModelProvider(viewModelStore, viewModelFactory).get(SignupValidationViewModel::class.java)

        activityViewModel =
            ViewModelProvider(
                this.requireActivity(),
                viewModelFactory
            ).get(SignupActivityViewModel::class.java)

        signupTracker.trackSignUpAccountCreation()
        setFieldsEnabled(enabled = false)

        observeViewModel()
        setupContinueButton()
        setupConfirmField()
        setupUsernameField()
        setupPasswordField()
    }

    companion object {
        /**
         * Used only by the retyped-password field, even though its name mentions the username.
         */
        const val USERNAME_DEBOUNCE_MS = 1500L
    }
}
