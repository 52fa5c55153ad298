/*
 * Drives a signup screen for choosing a username, a password and a repeated password. Edits in
 * each field go to ChooseUsernameAndPassViewModel. Its DataResource results come back through
 * LiveData observers, which set each field's end icon, error and helper text. The activity-scoped
 * SignupActivityViewModel holds the form across signup screens: its saved data refills the fields,
 * and on pause or continue only validated values are written back to it. Views exist only between
 * onCreateView and onDestroyView, so every view access goes through the nullable binding, and
 * onViewCreated must obtain both view models before it wires observers and listeners that call
 * them.
 */
package com.evberio.android.app.authentication.signup.chooseusername

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.swiperefreshlayout.widget.CircularProgressDrawable
import com.evberio.android.app.R
import com.evberio.android.app.authentication.signup.SignupActivityViewModel
import com.evberio.android.app.authentication.signup.SignupFormState
import com.evberio.android.app.authentication.signup.SignupScreenName
import com.evberio.android.app.authentication.signup.utils.SignupValidationErrorType
import com.evberio.android.app.core.model.data.DataResource
import com.evberio.android.app.utils.DialogUtils
import com.evberio.android.app.widget.newSignupWidgets.CustomTextInputLayout
import com.evberio.android.app.widget.newSignupWidgets.TextInputState
import com.evberio.android.app.widget.newSignupWidgets.bind
import dagger.android.AndroidInjector
import dagger.android.DispatchingAndroidInjector
import dagger.android.HasAndroidInjector
import javax.inject.Inject
import databinding.FragmentChooseUsernameAndPassBinding
import tracking.SignupTracker
import viewmodel.ChooseUsernameAndPassViewModel

class ChooseUsernameAndPassFragment : Fragment(), HasAndroidInjector {

    @Inject
    lateinit var injector: DispatchingAndroidInjector<Any>
    @Inject
    lateinit var viewModelFactory: ViewModelProvider.Factory
    @Inject
    lateinit var signupTracker: SignupTracker

    private lateinit var activityViewModel: SignupActivityViewModel
    private lateinit var viewModel: ChooseUsernameAndPassViewModel
    private var binding: FragmentChooseUsernameAndPassBinding? = null

    /**
     * Each read builds a new spinner drawable, stops any spinner already shown as the username end
     * icon, then installs and starts the new one. Stopping the old one keeps two animations from
     * running. Callers read this property only to trigger that swap.
     */
    private val usernameLoader: CircularProgressDrawable
        get() {
            val drawable = CustomTextInputLayout.createLoadingDrawable(requireContext())
            (binding?.username?.inputLayout?.endIconDrawable as? CircularProgressDrawable)?.stop()
            binding?.username?.inputLayout?.endIconDrawable = drawable
            drawable.start()
            return drawable
        }

    /**
     * Same spinner swap as usernameLoader, applied to the password field's end icon.
     */
    private val passwordLoader: CircularProgressDrawable
        get() {
            val drawable = CustomTextInputLayout.createLoadingDrawable(requireContext())
            (binding?.password?.inputLayout?.endIconDrawable as? CircularProgressDrawable)?.stop()
            binding?.password?.inputLayout?.endIconDrawable = drawable
            drawable.start()
            return drawable
        }

    /**
     * Same spinner swap as usernameLoader, applied to the repeat-password field's end icon.
     */
    private val repeatPassLoader: CircularProgressDrawable
        get() {
            val drawable = CustomTextInputLayout.createLoadingDrawable(requireContext())
            (binding?.repeatPassword?.inputLayout?.endIconDrawable as? CircularProgressDrawable)?.stop()
            binding?.repeatPassword?.inputLayout?.endIconDrawable = drawable
            drawable.start()
            return drawable
        }

    // Enables or disables the username and password fields.
    private fun setLoadingEnabled(enabled: Boolean) {
        // The repeat-password field is not touched here, so it stays editable while the other two
        // are locked; a successful repeat-password result or a restored repeat password unlocks
        // them.
        binding?.username?.root?.isEnabled = enabled
        binding?.password?.root?.isEnabled = enabled

    }

    /**
     * Hands out the injected dispatcher so that fragments hosted inside this one can be injected
     * through it.
     */
    public override fun androidInjector(): AndroidInjector<Any> = injector

    override fun onAttach(context: Context) {
        V5.a_2.b(this)
        super.onAttach(context)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Inflated without attaching to the container; the fragment manager adds the returned root
        // itself.
        binding = FragmentChooseUsernameAndPassBinding.inflate(inflater, container, false)
        return binding?.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Dropping the binding lets the destroyed views be collected, and every later view access
        // then becomes a no-op through the nullable binding.
        binding = null
    }

    override fun onPause() {
        // The validated fields are copied into the activity view model before saveSignupData runs,
        // so the saved data includes this screen's latest accepted values.
        saveSignupFields()
        activityViewModel.saveSignupData()
        super.onPause()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The fragment view model lives in this fragment's own store. The signup view model is
        // taken from the activity, so the other signup screens share the same instance. Both
        // lateinit properties must be set before the calls below, which read them.
        viewModel = ViewModelProvider(viewModelStore, viewModelFactory).get(ChooseUsernameAndPassViewModel::class.java)
        activityViewModel = ViewModelProvider(requireActivity(), viewModelFactory).get(SignupActivityViewModel::class.java)
        signupTracker.trackScreenOpened()
        // The username and password fields start locked until a saved or validated repeat password
        // unlocks them.
        setLoadingEnabled(false)
        observeViewModel()
        setupContinueButton()
        setupRepeatPasswordField()
        setupUsernameField()
        setupPasswordField()
    }

    private fun setupRepeatPasswordField() {
        // Validation runs only for non-empty text typed while the field has focus. Text that
        // changes without focus, or is emptied, gets no validation here; instead the end icon goes
        // back to the idle arrow.
        binding?.repeatPassword?.editText?.apply {
            bind { state ->
                when (state) {
                    is TextInputState.TextChanged -> {
                        if (state.text.isNotEmpty() && binding?.repeatPassword?.editText?.hasFocus() == true) {
                            viewModel.updateRepeatPassword(state.text)
                        } else {
                            binding?.repeatPassword?.inputLayout?.endIconDrawable =
                                ContextCompat.getDrawable(requireContext(), R.drawable.arrow_idle)
                        }
                    }

                    is TextInputState.TextCleared -> {
                        // The view model's repeat password is reset only once the field is
                        // actually empty.
                        if (state.text.isEmpty()) {
                            viewModel.clearRepeatPassword()
                        }
                    }
                }
            }
        }

        // Tapping the end icon clears the text and any error and restores the idle arrow.
        binding?.repeatPassword?.inputLayout?.setEndIconOnClickListener {
            binding?.repeatPassword?.editText?.text?.clear()
            binding?.repeatPassword?.inputLayout?.error = null
            binding?.repeatPassword?.inputLayout?.endIconDrawable = ContextCompat.getDrawable(requireContext(), R.drawable.arrow_idle)
        }

        binding?.repeatPassword?.editText?.let {
            it.hint = getString(R.string.repeatpass_hint_signup)
        }
        binding?.repeatPassword?.inputLayout?.helperText = getString(R.string.signup_hint_password)
    }

    private fun setupContinueButton() {
        binding?.continueButton?.setOnClickListener {
            // Clicks are ignored unless the view model allows continuing, even if the button is
            // enabled.
            if (viewModel.canContinue) {
                signupTracker.trackContinueClicked()
                saveSignupFields()

                // Fields are saved first so the data stored with this step includes them, then the
                // flow moves on to the profile step.
                activityViewModel.saveSignupDataAndCompleteStep(SignupScreenName.CREATE_PROFILE)
            }
        }
    }

    // Only values that passed validation are kept; the others are saved as empty strings.
    private fun saveSignupFields() {
        // Arguments are passed by position, in the order repeat password, username, password.
        activityViewModel.saveCredentials(
            when (viewModel.repeatPasswordResult.value) {
                // The result is compared by equality with a new success wrapping the current
                // value, so the stored value depends on how DataResourceSuccess compares. A
                // loading result, an error or a null result gives "".
                DataResource.DataResourceSuccess(viewModel.repeatPassword) -> viewModel.repeatPassword
                else -> ""
            },
            when (viewModel.usernameResult.value) {
                DataResource.DataResourceSuccess(viewModel.username) -> viewModel.username
                else -> ""
            },
            when (viewModel.passwordResult.value) {
                DataResource.DataResourceSuccess(viewModel.password) -> viewModel.password
                else -> ""
            })
    }

    private fun observeViewModel() {
        // Every observer is tied to the view lifecycle, so it stops when the view is destroyed and
        // is registered again for each new view.
        activityViewModel.signupData.observe(viewLifecycleOwner, Observer(::renderFormState))
        viewModel.continueEnabled.observe(viewLifecycleOwner, Observer(::setContinueEnabled))
        viewModel.repeatPasswordResult.observe(viewLifecycleOwner, Observer(::handleRepeatPasswordResult))
        viewModel.usernameResult.observe(viewLifecycleOwner, Observer(::handleUsernameResult))
        viewModel.passwordResult.observe(viewLifecycleOwner, Observer(::handlePasswordResult))
        viewModel.validationError.observe(viewLifecycleOwner, Observer(::showValidationError))
    }

    /**
     * Refills each field only from a non-empty saved value. A saved repeat password also unlocks
     * the username and password fields. For example, a form holding only a username fills just
     * that field and leaves the continue button to continueEnabled.
     */
    private fun renderFormState(form: SignupFormState?) {
        form?.let {
            if (it.repeatPassword.isNotEmpty()) {
                binding?.repeatPassword?.editText?.setText(it.repeatPassword)
                setLoadingEnabled(true)
            }

            if (it.username.isNotEmpty()) {
                binding?.username?.editText?.setText(it.username)
            }

            if (it.password.isNotEmpty()) {
                binding?.password?.editText?.setText(it.password)
            }

            // Only when all three saved values are present are they pushed into the view model,
            // and continue is enabled at once without waiting for revalidation; a later
            // continueEnabled update can still switch it off.
            if (it.repeatPassword.isNotEmpty() && it.username.isNotEmpty() && it.password.isNotEmpty()) {
                viewModel.updateCredentials(
                    repeatPassword = it.repeatPassword,
                    username = it.username,
                    password = it.password
                )
                binding?.continueButton?.isEnabled = true
            }
        }
    }

    private fun setContinueEnabled(enabled: Boolean) {
        binding?.continueButton?.isEnabled = enabled
    }

    /**
     * Loading reads repeatPassLoader only to show its spinner. On error the spinner is stopped,
     * the message is shown and the other fields are locked, and the icon ends as the idle arrow.
     * On success the icon becomes the enabled arrow, the error is cleared, the helper text is
     * restored and the other fields are unlocked.
     */
    private fun handleRepeatPasswordResult(result: DataResource<String>) {
        when (result) {
            DataResource.DataResourceLoading -> {
                repeatPassLoader

            }

            is DataResource.ErrorState -> {
                updateRepeatPasswordEndIcon()
                binding?.repeatPassword?.inputLayout?.error = result.message
                setLoadingEnabled(false)
                binding?.repeatPassword?.inputLayout?.endIconDrawable = ContextCompat.getDrawable(requireContext(), R.drawable.arrow_idle)
            }

            is DataResource.DataResourceSuccess -> {
                updateRepeatPasswordEndIcon()
                binding?.repeatPassword?.inputLayout?.endIconDrawable = ContextCompat.getDrawable(requireContext(), R.drawable.arrow_enabled)
                binding?.repeatPassword?.inputLayout?.error = null
                binding?.repeatPassword?.inputLayout?.helperText = getString(R.string.signup_hint_password)
                setLoadingEnabled(true)
            }
        }
    }

    private fun handleUsernameResult(result: DataResource<String>?) {
        when (result) {
            DataResource.DataResourceLoading -> {
                usernameLoader

            }

            is DataResource.ErrorState -> {
                updateUsernameEndIcon()
                // A result with no message falls back to the general signup error text.
                binding?.username?.inputLayout?.error = result.message ?: getString(R.string.signup_error_general)
            }

            is DataResource.DataResourceSuccess -> {
                updateUsernameEndIcon()
                binding?.username?.inputLayout?.error = null
                binding?.username?.inputLayout?.helperText = getString(R.string.signup_hint_username)
            }

            else -> {}
        }
    }

    /**
     * Unlike the other handlers, an error always shows the fixed setpass_info text and ignores the
     * result's message.
     */
    private fun handlePasswordResult(result: DataResource<String>?) {
        when (result) {
            DataResource.DataResourceLoading -> {
                passwordLoader

            }

            is DataResource.ErrorState -> {
                updatePasswordEndIcon()
                binding?.password?.inputLayout?.error = getString(R.string.setpass_info)
            }

            is DataResource.DataResourceSuccess -> {
                updatePasswordEndIcon()
                binding?.password?.inputLayout?.error = null
            }
            else -> {}
        }
    }

    /**
     * Only no-connection and service-unavailable get their own dialogs; any other type, including
     * null, shows the generic invalid-response dialog.
     */
    private fun showValidationError(type: SignupValidationErrorType?) {
        when (type) {
            SignupValidationErrorType.NO_CONNECTION ->
                DialogUtils.showErrorDialog(requireContext(), getString(R.string.no_connection), null)

            SignupValidationErrorType.SERVICE_UNAVAILABLE ->
                DialogUtils.showServiceUnavailableDialog()

            else -> DialogUtils.showErrorDialog(
                context = requireContext(),
                message = getString(R.string.no_valid_response),
                listener = null
            )
        }
    }

    /**
     * Stops any running spinner first, then removes the icon for blank text or shows the filled
     * icon otherwise. The two functions below do the same for the other fields, but the
     * repeat-password version shows the idle arrow instead.
     */
    private fun updateUsernameEndIcon() {
        (binding?.username?.inputLayout?.endIconDrawable as? CircularProgressDrawable)?.stop()
        binding?.username?.inputLayout?.endIconDrawable = when {
            binding?.username?.editText?.text.isNullOrBlank() -> null
            else -> ContextCompat.getDrawable(requireContext(), R.drawable.end_icon_filled)
        }
    }

    private fun updatePasswordEndIcon() {
        (binding?.password?.inputLayout?.endIconDrawable as? CircularProgressDrawable)?.stop()
        binding?.password?.inputLayout?.endIconDrawable = when {
            binding?.password?.editText?.text.isNullOrBlank() -> null
            else -> ContextCompat.getDrawable(requireContext(), R.drawable.end_icon_filled)
        }
    }

    private fun updateRepeatPasswordEndIcon() {
        (binding?.repeatPassword?.inputLayout?.endIconDrawable as? CircularProgressDrawable)?.stop()
        binding?.repeatPassword?.inputLayout?.endIconDrawable = when {
            binding?.repeatPassword?.editText?.text.isNullOrBlank() -> null
            else -> ContextCompat.getDrawable(requireContext(), R.drawable.arrow_idle)
        }
    }

    private fun setupUsernameField() {
        val input = binding?.username

        input?.editText?.apply {
            bind { state ->
                when (state) {
                    is TextInputState.TextChanged -> {
                        // Typing while focused validates the username. Otherwise, for example when
                        // the text is emptied or changed without focus, only the error is cleared.
                        if (state.text.isNotEmpty() && binding?.username?.editText?.hasFocus() == true) {
                            viewModel.updateUsername(state.text)
                        } else {
                            binding?.username?.inputLayout?.error = null
                        }
                    }

                    is TextInputState.TextCleared -> {}
                }
            }
        }

        // Leaving the field with non-empty text validates it once more, so a value entered and
        // then left is checked on blur as well as on each change.
        input?.editText?.setOnFocusChangeListener { _, hasFocus ->
            if (!hasFocus && binding?.username?.editText?.text.toString().isNotEmpty()) viewModel.updateUsername(
                binding?.username?.editText?.text.toString()
            )
        }

        binding?.username?.editText?.hint = getString(R.string.username_hint_signup)
        binding?.username?.inputLayout?.helperText = getString(R.string.signup_hint_username)
    }

    private fun setupPasswordField() {
        val input = binding?.password

        input?.editText?.hint = getString(R.string.pass_hint_signup)
        input?.editText?.apply {
            // Password changes use a 1,500 ms debounce, while the username and repeat-password
            // bindings use bind's default.
            bind(debounceMs = 1_500L) { state ->
                when (state) {
                    is TextInputState.TextChanged -> {
                        if (state.text.isNotEmpty() && binding?.password?.editText?.hasFocus() == true) {
                            viewModel.updatePassword(state.text)
                        } else {
                            // Empty or unfocused changes only clear the password error, without
                            // validating.
                            binding?.password?.inputLayout?.error = null
                        }
                    }

                    else -> {}
                }
            }
        }

        binding?.password?.editText?.hint = getString(R.string.pass_hint_signup)
        // The password field shows no helper text, while the other two fields do.
        binding?.password?.inputLayout?.helperText = null
    }
}
