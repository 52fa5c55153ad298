/*
 * Drives the first sign-up step, where the user enters an email, picks a birth date and accepts
 * the terms. onViewCreated gets a fragment-scoped LetsStartViewModel and an activity-scoped
 * SignupActivityViewModel, then seeds the local model from the shared signup data. It then wires
 * listeners that push input into the local model, and observers that push its LiveData back into
 * the views: Next button state, date text, email spinner and error, and error dialogs. Next copies
 * email, date and terms into the shared signup data and saves the next screen name. Both view
 * models must be assigned before the setup calls, because every listener and observer uses them.
 */
package com.evberio.android.app.authentication.romeosignup.letsstart

import android.content.Context
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import com.google.android.material.datepicker.CalendarConstraints
import com.google.android.material.datepicker.CompositeDateValidator
import com.google.android.material.datepicker.DateValidatorPointBackward
import com.google.android.material.datepicker.DateValidatorPointForward
import com.google.android.material.datepicker.MaterialDatePicker
import com.evberio.android.app.R
import com.evberio.android.app.authentication.romeosignup.SignupActivityViewModel
import com.evberio.android.app.authentication.romeosignup.SignupScreenName
import com.evberio.android.app.authentication.romeosignup.utils.SignupValidationErrorType
import com.evberio.android.app.core.model.data.Resource
import com.evberio.android.app.utils.DialogUtils
import com.evberio.android.app.widget.newSignupWidgets.CustomTextInputLayout
import com.evberio.android.app.widget.newSignupWidgets.InputState
import com.evberio.android.app.widget.newSignupWidgets.observeInputState
import navigation.MessageStore
import dagger.android.AndroidInjector
import dagger.android.DispatchingAndroidInjector
import dagger.android.HasAndroidInjector
import javax.inject.Inject
import databinding.FragmentLetsStartBinding
import org.threeten.bp.LocalDateTime
import org.threeten.bp.ZoneOffset
import injection.AndroidSupportInjection
import tracking.SignupTracker

/**
 * Acts as the injector host for anything injected beneath this fragment, by handing out the
 * injected DispatchingAndroidInjector.
 */
class LetsStartFragment : Fragment(), HasAndroidInjector {
    @Inject
    lateinit var injector: DispatchingAndroidInjector<Any>

    @Inject
    lateinit var viewModelFactory: ViewModelProvider.Factory

    @Inject
    lateinit var signupTracker: SignupTracker

    private var binding: FragmentLetsStartBinding? = null
    /**
     * Non-null view of binding; it throws if read before onCreateView has assigned it.
     */
    private val fragmentBinding: FragmentLetsStartBinding get() = binding!!

    private lateinit var viewModel: LetsStartViewModel
    /**
     * Obtained through requireActivity(), so other fragments of the same activity that ask for
     * SignupActivityViewModel share this instance and its signupData.
     */
    private lateinit var activityViewModel: SignupActivityViewModel

    override fun androidInjector(): AndroidInjector<Any> = injector

    override fun onAttach(context: Context) {
        // Injection runs before super.onAttach so that the @Inject fields are set before any later
        // lifecycle callback reads them.
        AndroidSupportInjection.inject(this)
        super.onAttach(context)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // attachToParent is false because the fragment manager adds the returned root view itself.
        binding = FragmentLetsStartBinding.inflate(inflater, container, false)
        return fragmentBinding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Runs on every view creation, including when the view is rebuilt after coming back from
        // the back stack.
        signupTracker.trackStart()

        viewModel = ViewModelProvider(viewModelStore, viewModelFactory).get(LetsStartViewModel::class.java)
        activityViewModel = ViewModelProvider(requireActivity(), viewModelFactory).get(SignupActivityViewModel::class.java)
        // LiveData delivers to this observer only once the view lifecycle is started, so the setup
        // calls below are already in place when saved data is restored.
        activityViewModel.signupData.observe(viewLifecycleOwner) {
            it?.let {
                viewModel.bindSignupModel(it)
                if (it.email.isNotBlank()) fragmentBinding.signupEmailInputField.etTextInputField.setText(it.email)
                if (it.dateOfBirth.isNotBlank()) setButtonPadding()
                // This only switches Next on, when all three saved fields are present; elsewhere
                // the button follows validationMediator.
                if (it.email.isNotBlank() && it.dateOfBirth.isNotBlank() && it.termsAccepted) {
                    fragmentBinding.signupNext.isEnabled = true
                }
            }
        }

        // All of these read viewModel, which was assigned above.
        setupNextButton()
        observeViewModel()
        setupTermsText()
        setupTermsCheckbox()
        setupBirthdayClick()
        setupEmailField()
    }

    private fun setupTermsText() {
        val agreeTerms = resources.getString(R.string.signup_terms_and_conditions_i_agree)
        val terms = resources.getString(R.string.signup_terms_and_conditions)
        val and = resources.getString(R.string.signup_terms_and_conditions_and)
        val privacyStatement = resources.getString(R.string.signup_private_statement)

        val builder = SpannableStringBuilder().apply {
            append(agreeTerms)
            append(" $terms")
            // The offset skips the leading space: say agreeTerms is 10 characters and terms is 5,
            // then length becomes 16 and the link covers 11 to 16.
            setSpan(createTermsLinkSpan(), length - terms.length, length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            append(" $and")
            append(" $privacyStatement")
            // The same arithmetic puts the second link on the privacy text alone, so the word from
            // "and" stays plain.
            setSpan(createPrivacyLinkSpan(), length - privacyStatement.length, length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        }

        fragmentBinding.signupTermsDescription.apply {
            text = builder
            // Without LinkMovementMethod the TextView would not pass taps to the ClickableSpans.
            movementMethod = LinkMovementMethod.getInstance()
        }
    }

    private fun createTermsLinkSpan(): ClickableSpan {
        return object : ClickableSpan() {
            override fun onClick(widget: View) {
                MessageStore.openLink(
                    requireContext(),
                    requireContext().getString(R.string.url_terms_conditions_localised),
                    requireContext().getString(R.string.terms_of_use)
                )
            }

            /**
             * Keeps the theme's link colour but drops the default underline.
             */
            override fun updateDrawState(ds: TextPaint) {
                ds.color = ds.linkColor
                ds.isUnderlineText = false
            }
        }
    }

    private fun createPrivacyLinkSpan(): ClickableSpan {
        return object : ClickableSpan() {
            override fun onClick(widget: View) {
                MessageStore.openLink(
                    requireContext(), requireContext().getString(R.string.url_privacy_and_cookie_statement),
                    requireContext().getString(R.string.privacy_statement)
                )
            }

            /**
             * Same styling as the terms link, so both links look alike.
             */
            override fun updateDrawState(ds: TextPaint) {
                ds.color = ds.linkColor
                ds.isUnderlineText = false
            }
        }
    }

    private fun setupTermsCheckbox() {
        fragmentBinding.termsAndPrivacyCheckbox.apply {
            // The observer on termsAccepted writes isChecked back. CompoundButton only notifies
            // when the state actually changes, so this round trip does not loop.
            setOnCheckedChangeListener { _, isChecked ->
                viewModel.setTermsAccepted(isChecked)
            }
        }
    }

    /**
     * Validation is driven by the input state, while the end icon clears both the text and any
     * stored result.
     */
    private fun setupEmailField() {
        fragmentBinding.signupEmailInputField.etTextInputField.apply {
            // Empty input resets the validation, as the clear icon does.
            observeInputState { state ->
                when (state) {
                    is InputState.Empty -> viewModel.clearEmailValidationResult()

                    is InputState.Text -> if (state.text.isNotEmpty()) viewModel.validateEmail2(state.text)
                }
            }
        }
        fragmentBinding.signupEmailInputField.apply {
            tilCustomTextInputLayout.setEndIconOnClickListener {
                // Clearing the text alone would leave a stale success or error; the next two lines
                // reset the model and the visible error.
                fragmentBinding.signupEmailInputField.etTextInputField.text?.clear()
                viewModel.clearEmailValidationResult()
                tilCustomTextInputLayout.error = null
            }
            etTextInputField.hint = requireContext().getString(R.string.signup_email)
        }
    }

    private fun setupBirthdayClick() {
        fragmentBinding.selectBirthDate.setOnClickListener {
            // Drops focus from the email field so its keyboard and focus state do not stay active
            // while the picker is open.
            fragmentBinding.signupEmailInputField.etTextInputField.clearFocus()
            showDatePicker()
        }
    }

    private fun setupNextButton() {
        fragmentBinding.signupNext.setOnClickListener {
            signupTracker.trackNextClicked()
            // Changing a property of the current value does not call setValue, so signupData
            // observers are not notified by this line or by the terms line below.
            activityViewModel.signupData.value?.email = viewModel.email
            // Assumes a date has been chosen; the !! throws if date holds null.
            activityViewModel.setDateOfBirth(viewModel.date.value!!)
            activityViewModel.signupData.value?.termsAccepted = viewModel.termsAccepted.value ?: false
            // Saving the screen name happens last, after all three fields have been copied into
            // the shared data.
            activityViewModel.saveSignupScreen(SignupScreenName.DESCRIBE_YOURSELF)
        }
    }

    private fun observeViewModel() {
        viewModel.remoteConfigFlag.observe(viewLifecycleOwner) {
            // The remote flag chooses between the background image and the gradient.
            setBackgroundMode(it)
        }
        viewModel.validationMediator.observe(viewLifecycleOwner) {
            // The combined validation result decides whether Next can be pressed.
            fragmentBinding.signupNext.isEnabled = it
        }
        viewModel.emailValidationResultLiveData.observe(viewLifecycleOwner) {
            when (it) {
                Resource.Loading -> {
                    // A spinning progress drawable takes the end icon slot while the check runs.
                    // Success and Error swap it back through refreshEmailClearIcon.
                    startEmailCheck()
                }
                is Resource.Success -> {
                    refreshEmailClearIcon()
                    fragmentBinding.signupEmailInputField.tilCustomTextInputLayout.error = null
                }
                is Resource.Error -> {
                    refreshEmailClearIcon()
                    signupTracker.trackEmailError()
                    it.message?.let { message ->
                        fragmentBinding.signupEmailInputField.tilCustomTextInputLayout.error = message
                    } ?: let {
                        // fall back to a generic message when none is provided
                        fragmentBinding.signupEmailInputField.tilCustomTextInputLayout.error =
                            getString(R.string.signup_email_error)
                    }
                    // remove "X" if exists
                    fragmentBinding.signupEmailInputField.tilCustomTextInputLayout.errorIconDrawable = null
                }
            }
        }
        viewModel.displayDate.observe(viewLifecycleOwner) { value -> fragmentBinding.selectBirthDate.text = value }
        viewModel.termsAccepted.observe(viewLifecycleOwner) { value -> fragmentBinding.termsAndPrivacyCheckbox.isChecked = value }
        viewModel.validationError.observe(viewLifecycleOwner) { validationError ->
            when (validationError) {
                SignupValidationErrorType.NO_CONNECTION -> {
                    DialogUtils.showDialog(
                        requireContext(),
                        getString(R.string.error_check_internet_connection_try_again),
                        null
                    )
                }
                SignupValidationErrorType.SERVICE_UNAVAILABLE -> {
                    DialogUtils.showServiceUnavailable()
                }
                else -> {
                    DialogUtils.showDialog(requireContext(), getString(R.string.error_unknown), null)
                }
            }
        }
    }

    private fun refreshEmailClearIcon() {
        // Keep "X" if email is filled
        if (fragmentBinding.signupEmailInputField.etTextInputField.text.isNullOrBlank())
            // A blank field gets no end icon; otherwise the clear icon is restored.
            fragmentBinding.signupEmailInputField.tilCustomTextInputLayout.endIconDrawable = null
        else
            fragmentBinding.signupEmailInputField.tilCustomTextInputLayout.endIconDrawable =
                ContextCompat.getDrawable(
                    requireContext(),
                    R.drawable.ic_clear
                )
    }

    private fun startEmailCheck() {
        val progressDrawable = CustomTextInputLayout.createProgressDrawable(requireContext())
        fragmentBinding.signupEmailInputField.tilCustomTextInputLayout.endIconDrawable = progressDrawable
        // The animation must be started explicitly, or the drawable shows a still frame.
        progressDrawable.start()
    }

    /**
     * Used both when restored data already holds a birth date and when the picker's OK is pressed.
     * Selected state lets the view's drawables show the filled style.
     */
    private fun setButtonPadding() {
        //Add extra vertical padding once a date is set
        val marginPixels = resources.getDimension(R.dimen.signup_padding_vertical).toInt()
        fragmentBinding.selectBirthDate.setPadding(0, marginPixels, 0, marginPixels)
        fragmentBinding.selectBirthDate.gravity = Gravity.CENTER
        fragmentBinding.selectBirthDate.isSelected = true
    }

    private fun showDatePicker() {
        // The local wall-clock time is read as if it were UTC, giving millis on the same scale as
        // the picker's UTC day values. This bound allows only dates up to 18 years ago.
        val minAgeValidator = DateValidatorPointBackward.before(
            LocalDateTime
                .now().minusYears(18)
                .toInstant(ZoneOffset.UTC)
                .toEpochMilli()
        )
        // This bound allows only dates from 99 years ago onward. allOf below accepts a day only if
        // both validators pass, so the open range runs from 99 to 18 years back.
        val maxAgeValidator = DateValidatorPointForward.from(
            LocalDateTime
                .now().minusYears(99)
                .toInstant(ZoneOffset.UTC)
                .toEpochMilli()
        )

        //Set possible date range from 99 years ago till 18 years ago
        val constraintsBuilder = CalendarConstraints.Builder()
            .setValidator(
                CompositeDateValidator.allOf(listOf(minAgeValidator, maxAgeValidator))
            )

        val datePicker = MaterialDatePicker.Builder.datePicker()
            .setTitleText(getString(R.string.signup_date_of_birth_picker))
            .setCalendarConstraints(constraintsBuilder.build())
            .setInputMode(1)
            .setNegativeButtonText(getString(R.string.btn_cancel))
            .setPositiveButtonText(getString(R.string.btn_ok))
            .setTheme(R.style.ThemeOverlay_App_DatePicker)
            .build()

        // The callback receives the chosen day as UTC epoch millis, which the view model turns
        // into date and displayDate.
        datePicker.addOnPositiveButtonClickListener {
            setButtonPadding()
            viewModel.setDateFromMillis(it)
        }
        // Shown in the parent fragment manager under a fixed tag.
        datePicker.show(parentFragmentManager, DATE_OF_BIRTH_TAG)
    }

    private fun setBackgroundMode(isActive: Boolean) {
        if (isActive) {
            // Exactly one of the image and the gradient is visible at any time.
            fragmentBinding.signupBackgroundImageView.visibility = View.VISIBLE
            fragmentBinding.signupBackgroundGradient.visibility = View.GONE
        } else {
            fragmentBinding.signupBackgroundImageView.visibility = View.GONE
            fragmentBinding.signupBackgroundGradient.visibility = View.VISIBLE
        }
    }

    companion object {
        /**
         * Fragment tag under which the date picker dialog is added.
         */
        const val DATE_OF_BIRTH_TAG = "dateOfBirthTag"
    }
}
