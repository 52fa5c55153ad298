/*
 * Drives the signup step that collects a nickname, a birthday and acceptance of the terms. The
 * entered values live in a fragment-scoped LetsStartViewModel and are handed to the
 * activity-scoped SignupActivityViewModel when the user continues. onViewCreated creates both view
 * models before wiring observers and listeners, because every setup helper reads them. LiveData
 * from the view model drives the continue button, the nickname field's end icon and error, the
 * birthday text, the checkbox and the error dialogs. User input flows back through updateNickname,
 * updateTermsAccepted and the birthday picker, and the nickname end icon serves as a loading
 * spinner during requests and as a clear button otherwise.
 */
package com.evberio.android.app.authentication.signup.letsstart

import viewmodels.LetsStartViewModel
import links.LinkDialogUtils
import injection.FragmentInjection
import android.content.Context
import android.content.DialogInterface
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
import android.widget.DatePicker
import android.widget.LinearLayout
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.swiperefreshlayout.widget.CircularProgressDrawable
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.evberio.android.app.R
import com.evberio.android.app.authentication.signup.SignupActivityViewModel
import com.evberio.android.app.authentication.signup.SignupFormState
import com.evberio.android.app.authentication.signup.SignupScreenName
import com.evberio.android.app.authentication.signup.utils.SignupValidationErrorType
import com.evberio.android.app.core.model.data.DataResource
import com.evberio.android.app.core.model.data.DataResource.DataResourceLoading
import com.evberio.android.app.core.model.data.DataResource.DataResourceSuccess
import com.evberio.android.app.core.model.data.DataResource.ErrorState
import com.evberio.android.app.utils.DensityUtils
import com.evberio.android.app.utils.DialogUtils
import com.evberio.android.app.widget.highlightAlertDialog.HighlightAlertDialogMode
import com.evberio.android.app.widget.newSignupWidgets.CustomTextInputLayout
import com.evberio.android.app.widget.newSignupWidgets.TextInputBinder
import com.evberio.android.app.widget.newSignupWidgets.TextInputState
import dagger.android.AndroidInjector
import dagger.android.DispatchingAndroidInjector
import dagger.android.HasAndroidInjector
import java.util.Calendar
import javax.inject.Inject
import bindings.DatePickerDialogBinding
import bindings.LetsStartBinding
import tracking.SignupTracker

class LetsStartFragment : Fragment(), HasAndroidInjector {

    /**
     * Filled by FragmentInjection in onAttach, so none of the injected lateinit fields may be read
     * before that callback.
     */
    @Inject
    lateinit var injector: DispatchingAndroidInjector<Any>

    @Inject
    lateinit var viewModelFactory: ViewModelProvider.Factory

    /**
     * Holds the inflated view binding and is set in onCreateView.
     */
    private var bindingOrNull: LetsStartBinding? = null
    /**
     * Non-null view of the binding that throws if read before onCreateView has inflated it.
     */
    private val binding: LetsStartBinding
        get() = bindingOrNull!!

    /**
     * Per-fragment view model holding this step's inputs, created in onViewCreated before any
     * helper that reads it.
     */
    private lateinit var viewModel: LetsStartViewModel
    /**
     * Taken from the activity's store, so other fragments of the same activity share this instance
     * and the data pushed into it.
     */
    private lateinit var activityViewModel: SignupActivityViewModel

    @Inject
    lateinit var signupTracker: SignupTracker

    override fun androidInjector(): AndroidInjector<Any> = injector

    companion object

    override fun onAttach(context: Context) {
        // Injection runs before super.onAttach so the lateinit fields are set before any later
        // lifecycle callback uses them.
        FragmentInjection.inject(this)
        super.onAttach(context)
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View {
        bindingOrNull = LetsStartBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // left aligned until a birthday is set
        binding.birthdayView.gravity = Gravity.START

        signupTracker.trackScreenView()
        // Both view models must exist before the observe and setup calls below, which all read
        // them.
        viewModel = ViewModelProvider(viewModelStore, viewModelFactory).get(LetsStartViewModel::class.java)
        activityViewModel = ViewModelProvider(requireActivity(), viewModelFactory).get(SignupActivityViewModel::class.java)
        // Each time the shared signup data changes, it is copied back into the fields, and the
        // observation ends with the view's lifecycle.
        activityViewModel.signupData.observe(viewLifecycleOwner, ObserverAdapter<SignupFormState?> { onProfileLoaded(it) })
        setupContinueButton()
        observeViewModel()
        setupLinkText()
        setupCheckboxListener()
        setupActionButton()
        setupInputField()
    }

    private fun setupContinueButton() {
        binding.continueButton.setOnClickListener {
            // Pushes nickname, birthday and terms flag into the shared view model, then saves and
            // completes the step with DESCRIBE_YOURSELF; a missing terms value is sent as false.
            signupTracker.trackContinue()

            activityViewModel.run {
                updateOptionalField(viewModel.nickname)
                updateDateOfBirth(viewModel.birthdayDate.value!!)
                updateFlag(viewModel.termsAccepted.value ?: false)
                saveSignupDataAndCompleteStep(SignupScreenName.DESCRIBE_YOURSELF)
            }
        }
    }

    private fun observeViewModel() {
        with(viewModel) {
            // All observers are bound to viewLifecycleOwner, so they stop delivering once the view
            // is destroyed and never touch a stale binding.
            continueEnabled.observe(viewLifecycleOwner, ObserverAdapter<Boolean> { binding.continueButton.isEnabled = it })
            requestState.observe(viewLifecycleOwner, ObserverAdapter<DataResource> { this@LetsStartFragment.handleRequestState(it) })
            birthdayText.observe(viewLifecycleOwner, ObserverAdapter<String> { applyNickname(it) })
            termsAccepted.observe(viewLifecycleOwner, ObserverAdapter<Boolean> { applyCheckedState(it) })
            // A null error still reaches showValidationError and lands in its generic branch.
            validationError.observe(viewLifecycleOwner, ObserverAdapter<SignupValidationErrorType?> { showValidationError(it) })
        }

        viewModel.run {
            wrongApiKey.observe(viewLifecycleOwner, ObserverAdapter<Boolean> { onWrongApiKeyChanged(it) })
        }
    }

    /**
     * Loading shows the spinner icon, success restores the end icon and clears the error, and an
     * error restores the icon, tracks it and shows a message.
     */
    private fun handleRequestState(requestState: DataResource) = when (requestState) {
        DataResourceLoading -> showLoadingIndicator()
        is DataResourceSuccess -> updateEndIcon().also { binding.nicknameInput.textInputLayout.error = null }
        is ErrorState -> {
            updateEndIcon()
            signupTracker.trackError()
            // A missing server message falls back to the generic unknown-error string.
            if (requestState.message == null) {
                binding.nicknameInput.textInputLayout.error = getString(R.string.signup_error_unknown)
            } else {
                binding.nicknameInput.textInputLayout.error = requestState.message
            }
            // Removes the error icon so only the error text is shown next to the field.
            binding.nicknameInput.textInputLayout.setErrorIconDrawable(null)
        }
    }

    private fun applyCheckedState(checked: Boolean) {
        binding.termsCheckBox.isChecked = checked
    }

    private fun showValidationError(validationError: SignupValidationErrorType?) {
        when (validationError) {
            SignupValidationErrorType.NO_CONNECTION -> DialogUtils.showMessageDialog(
                requireContext(), getString(R.string.no_connection), null
            )

            SignupValidationErrorType.SERVICE_UNAVAILABLE -> DialogUtils.showServiceUnavailableDialog()
            else -> DialogUtils.showMessageDialog(requireContext(), getString(R.string.invalid), null)
        }
    }

    private fun onWrongApiKeyChanged(wrongApiKey: Boolean) {
        // Only true opens the dialog, and false is ignored rather than closing an open one.
        if (wrongApiKey) {
            showWrongApiKeyDialog()
        }
    }

    private fun applyNickname(nickname: String) {
        binding.birthdayView.text = nickname
    }

    private fun showWrongApiKeyDialog() {
        DialogUtils.showHighlightAlertDialog(
            R.string.signup_start_wrong_api_key_headline,
            R.string.signup_start_wrong_api_key_top_text,
            R.string.signup_start_wrong_api_key_center_text_1,
            R.string.signup_start_wrong_api_key_link_text,
            HighlightAlertDialogMode.WRONG_API_KEY_DIALOG,
            childFragmentManager,
            "com.evberio.android.app.widget.highlightAlertDialog"
        )
    }

    private fun onProfileLoaded(state: SignupFormState?) {
        // A null state is ignored. Otherwise the view model is restored first, and blank nickname
        // or birthday values leave their fields untouched.
        state?.let { signupData ->
            viewModel.restoreState(signupData)

            if (signupData.nickname.isNotBlank()) {
                binding.nicknameInput.editText.setText(signupData.nickname)
            }
            if (signupData.birthday.isNotBlank()) {
                styleNicknameField()
            }
            // Enables continue only when both values are present and the saved state is valid, and
            // this path never disables the button.
            if (signupData.nickname.isNotBlank() && signupData.birthday.isNotBlank()) {
                if (signupData.isValid) {
                    binding.continueButton.isEnabled = true
                }
            }
        }
    }

    /**
     * Gives birthdayView its vertical padding and centred look, replacing the left alignment set
     * in onViewCreated once a birthday exists.
     */
    private fun styleNicknameField() {
        val paddingInPixels = resources.getDimension(R.dimen.letsStartNicknameFieldPadding).toInt()
        with(binding.birthdayView) {
            setPadding(0, paddingInPixels, 0, paddingInPixels)
            gravity = Gravity.CENTER
            isSelected = true
        }
    }

    private fun showLoadingIndicator() {
        val loadingDrawable = CustomTextInputLayout.createLoadingDrawable(requireContext())
        (binding.nicknameInput.textInputLayout.endIconDrawable as? CircularProgressDrawable)?.stop()
        binding.nicknameInput.textInputLayout.endIconDrawable = loadingDrawable
        loadingDrawable.start()
    }

    /**
     * Builds a dialog around a DatePicker limited to ages 18 to 117, starting at the view model's
     * current birthdayCalendar.
     */
    private fun showBirthdayPicker() {
        val paddingLayoutWidth = DensityUtils.dpToPx(requireContext(), 20)

        // container
        val layout = LinearLayout(requireContext())
        layout.orientation = LinearLayout.VERTICAL
        layout.layoutParams = ConstraintLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        layout.id = -389087554
        layout.gravity = Gravity.CENTER_HORIZONTAL

        // 20dp horizontal padding
        layout.setPadding(paddingLayoutWidth, 0, paddingLayoutWidth, 0)

        val datePickerBinding = DatePickerDialogBinding.inflate(layoutInflater)
        val datePicker = datePickerBinding.datePicker

        // Blocks focus in the picker's children so its fields cannot be typed into.
        datePicker.descendantFocusability = ViewGroup.FOCUS_BLOCK_DESCENDANTS
        val calendarNow = Calendar.getInstance()
        // maximum date is today - 18 year
        calendarNow.add(Calendar.YEAR, -18)
        datePicker.maxDate = calendarNow.timeInMillis

        // minimum date is 99 years before the maximum date
        calendarNow.add(Calendar.YEAR, (-99))
        // Both limits come from the same calendar, so the earliest selectable date is 117 years
        // before today.
        datePicker.minDate = calendarNow.timeInMillis

        // initialize the picker based on the currently selected date
        val selectedCal = viewModel.birthdayCalendar
        // Calendar and DatePicker both count months from zero, so MONTH is passed through
        // unchanged.
        datePicker.init(
            selectedCal.get(Calendar.YEAR),
            selectedCal.get(Calendar.MONTH),
            selectedCal.get(Calendar.DATE),
            createDateChangedListener()
        )

        // add calendar to the container
        layout.addView(datePickerBinding.root)

        // date picker dialog
        val dialogBuilder = MaterialAlertDialogBuilder(requireContext(), R.style.LockDirectionOverlay)
        dialogBuilder.setTitle(R.string.signup_birthdate_choose_date)
            .setPositiveButton(R.string.ok) { _, button ->
                if (button == DialogInterface.BUTTON_POSITIVE) {
                    styleNicknameField()
                    // save the picked birthday
                    viewModel.saveBirthday()
                }
            }
            .setNegativeButton(R.string.cancel, null)
            .setView(layout)
            .create().show()
    }

    /**
     * Builds a calendar from the picked year, month and day; fields not set keep the current time
     * of day.
     */
    private fun createDateChangedListener() =
        DatePicker.OnDateChangedListener { _, year, month, day ->
            val dateTimeFromYearMonthDay = Calendar.getInstance().apply {
                set(Calendar.YEAR, year)
                set(Calendar.MONTH, month)
                set(Calendar.DATE, day)
            }
            // Writes into the view model's existing calendar instead of replacing it, so later
            // reads of birthdayCalendar see the new date.
            viewModel.birthdayCalendar.timeInMillis = dateTimeFromYearMonthDay.timeInMillis
        }

    /**
     * Opens the privacy link dialog when the privacy phrase is tapped.
     */
    private fun createPrivacyLinkSpan() = object : ClickableSpan() {
        override fun onClick(widget: View) {
            LinkDialogUtils.showLinkDialog(
                requireContext(),
                requireContext().getString(R.string.dialog_link_title_datenschutz_i_phone),
                requireContext().getString(R.string.signup_personal_link_privacy)
            )
        }

        // Uses the link colour without underline for both link phrases.
        override fun updateDrawState(ds: TextPaint) {
            ds.color = ds.linkColor
            ds.isUnderlineText = false
        }
    }

    private fun createTermsLinkSpan() = object : ClickableSpan() {
        override fun onClick(widget: View) {
            LinkDialogUtils.showLinkDialog(
                requireContext(),
                requireContext().getString(R.string.dialog_link_title_agbi_phone),
                requireContext().getString(R.string.signup_personal_link_terms)
            )
        }

        override fun updateDrawState(ds: TextPaint) {
            ds.color = ds.linkColor
            ds.isUnderlineText = false
        }
    }

    /**
     * Builds the consent sentence so that only the terms word and the privacy phrase are tappable,
     * each opening its own link dialog.
     */
    private fun setupLinkText() {
        val iHaveReadText = resources.getString(R.string.signup_personal_i_have_read)
        val agb = resources.getString(R.string.signup_personal_agb)
        val andt = resources.getString(R.string.signup_personal_and)
        val dataPrivacy = resources.getString(R.string.signup_personal_data_privacy)

        val stringToSpan = SpannableStringBuilder()
        stringToSpan.append(iHaveReadText)
        stringToSpan.append(" $agb")
        val agbSpan = createTermsLinkSpan()
        // Spans only the last agb.length characters, skipping the leading space. For example, with
        // a 10-character intro and a 3-character word, the length is 14 and the span is 11 to 14.
        stringToSpan.setSpan(
            agbSpan, stringToSpan.length - agb.length, stringToSpan.length,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        // Because the span is exclusive at both ends, the text appended here does not extend the
        // terms link.
        stringToSpan.append(" $andt")
        stringToSpan.append(" $dataPrivacy")
        val dataPrivacySpan = createPrivacyLinkSpan()
        stringToSpan.setSpan(
            dataPrivacySpan, stringToSpan.length - dataPrivacy.length, stringToSpan.length,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )

        binding.linkText.run {
            text = stringToSpan
            // Without LinkMovementMethod the TextView would not pass taps on to the
            // ClickableSpans.
            movementMethod = LinkMovementMethod.getInstance()
        }
    }

    /**
     * Stops any running spinner, then shows the clear icon only when the field has non-blank text
     * and no icon otherwise.
     */
    private fun updateEndIcon() = with(binding.nicknameInput) {
        (textInputLayout.endIconDrawable as? CircularProgressDrawable)?.stop()
        if (editText.text.isNullOrBlank()) {
            textInputLayout.endIconDrawable = null
        } else {
            textInputLayout.endIconDrawable = ContextCompat.getDrawable(
                requireContext(), R.drawable.ic_nickname_text_field_end_icon_clear_default_dark
            )
        }
    }

    private fun setupCheckboxListener() {
        // Each toggle is reported to the view model, which feeds termsAccepted back to the
        // checkbox through applyCheckedState.
        binding.termsCheckBox.setOnCheckedChangeListener { _, isChecked ->
            viewModel.updateTermsAccepted(isChecked)
        }
    }

    private fun setupActionButton() {
        binding.birthdayView.setOnClickListener {
            // Drops focus from the nickname field before the picker dialog opens.
            binding.nicknameInput.editText.clearFocus()
            showBirthdayPicker()
        }
    }

    private fun setupInputField() {
        // with an actual value, send it to the VM
        TextInputBinder.bind(binding.nicknameInput.editText) { state ->
            when (state) {
                is TextInputState.TextChanged -> {
                    // Empty text resets the nickname in the model. Text is trimmed first, so
                    // "  bob " is sent as "bob".
                    if (state.text.isNotEmpty()) {
                        viewModel.updateNickname(state.text.trim().toString())
                    } else {
                        viewModel.clearNickname()
                    }
                }

                is TextInputState.TextCleared -> {
                    // do nothing
                }
            }
        }

        // handle when the clear button is pressed
        binding.nicknameInput.textInputLayout.setEndIconOnClickListener { _ ->
            binding.nicknameInput.editText.text?.clear()
            // The clear button resets text, the model's nickname and any shown error together.
            viewModel.clearNickname()
            binding.nicknameInput.textInputLayout.error = null
        }

        binding.nicknameInput.editText.setHint(getString(R.string.nickname_hint))
    }
}
