/*
 * Runs the first signup screen, which collects an address in a debounced text field, a date of
 * birth from a picker dialog and a terms checkbox, then moves on to the describe-yourself step.
 * User input goes into LetsStartViewModel through its setters. The screen redraws only from that
 * view model's LiveData, so the observers in observeViewModel control the end icon, the error
 * text, the date label and the button state. Each time the view is created, the activity-scoped
 * SignupActivityViewModel seeds the fragment view model and pre-fills the fields, and the button
 * copies the collected values back into it before saving and navigating. Injection in onAttach
 * must come before onViewCreated, which creates both view models before wiring any listener or
 * observer.
 */
package com.evberio.android.app.authentication.signup.lets_start

import injection.FragmentInjector
import app.core.support.Navigator2
import app.core.ui.ApiResult
import com.evberio.android.app.R
import com.evberio.android.app.core.utils.UiMessageHelper
import com.evberio.android.app.core.ui.dialogs.highlight_alert_dialog.HighlightAlertDialogMode
import com.evberio.android.app.authentication.signup.data.SignupValidationErrorType
import com.evberio.android.app.authentication.signup.data.model.SignupScreenName
import com.evberio.android.app.authentication.signup.ui.SignupActivityViewModel
import com.evberio.android.app.authentication.signup.ui.components.CustomTextInputLayout
import app.databinding.CheckboxRowBinding
import app.databinding.DatePickerBinding
import app.imageformat.AppUtils
import app.signup.tracking.SignUpTracker
import app.util.resources.TextEvent
import textinput.debounce
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.swiperefreshlayout.widget.CircularProgressDrawable
import dagger.android.AndroidInjector
import dagger.android.DispatchingAndroidInjector
import dagger.android.HasAndroidInjector
import android.content.Context
import android.content.DialogInterface
import android.os.Bundle
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.DatePicker
import android.widget.LinearLayout
import java.util.Calendar
import javax.inject.Inject

@Suppress("ReplaceNotNullAssertionWithElvisReturn")
class LetsStartFragment : Fragment(), HasAndroidInjector {
    /**
     * androidInjector() returns this, so the fragment's children are injected from the same graph.
     */
    @Inject
    lateinit var injector: DispatchingAndroidInjector<Any>

    /**
     * Builds both view models, for this fragment's own store and for the activity's store.
     */
    @Inject
    lateinit var viewModelFactory: ViewModelProvider.Factory

    @Inject
    lateinit var signupTracker: SignUpTracker

    private lateinit var viewModel: LetsStartViewModel
    /**
     * This is set only in onCreateView, and binding throws a NullPointerException through !! if it
     * is read before then.
     */
    private var _binding: CheckboxRowBinding? = null
    private val binding get() = _binding!!
    /**
     * This comes from the activity's ViewModelStore, so any other code that asks that store for
     * this class gets the same instance.
     */
    private lateinit var activityViewModel: SignupActivityViewModel

    /**
     * Joins four string resources with single spaces and makes only the terms and privacy words
     * clickable.
     */
    private fun setupTermsText() {
        val termsFirstPart = resources.getString(R.string.agree_to_romeo)
        val termsTerms = resources.getString(R.string.terms)
        val termsSecondPart = resources.getString(R.string.and_acknowledge)
        val termsPrivacy = resources.getString(R.string.privacy)

        val spannableBuilder = SpannableStringBuilder()
        spannableBuilder.append(termsFirstPart)

        spannableBuilder.append(" " + termsTerms)
        // The span starts after the added space. With a 10-char first part and a 5-char terms
        // word, the builder is 16 long, so the span covers 11 to 16 and the space stays unlinked.
        val startTerms = spannableBuilder.length - termsTerms.length
        val endTerms = spannableBuilder.length
        // Exclusive ends keep the text appended directly after this word on the next append from
        // joining the link.
        spannableBuilder.setSpan(createTermsLinkSpan(), startTerms, endTerms, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)

        spannableBuilder.append(" " + termsSecondPart)

        spannableBuilder.append(" " + termsPrivacy)
        val startPrivacy = spannableBuilder.length - termsPrivacy.length
        val endPrivacy = spannableBuilder.length
        spannableBuilder.setSpan(createPrivacyLinkSpan(), startPrivacy, endPrivacy, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)

        binding.statusText.text = spannableBuilder
        // Without LinkMovementMethod, the ClickableSpan onClick handlers never receive touches.
        binding.statusText.movementMethod = LinkMovementMethod.getInstance()
    }

    override fun androidInjector(): AndroidInjector<Any> {
        return injector
    }

    override fun onAttach(context: Context) {
        // Injection runs before super so that the lateinit fields are set before any later
        // callback reads them.
        FragmentInjector.inject(this)
        super.onAttach(context)
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // The root is not attached here because the fragment manager adds it to the container
        // itself.
        _binding = CheckboxRowBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        binding.apply {
            // Starts with left-aligned text. setupInputField switches this to centered once a date
            // exists.
            nameView.gravity = Gravity.START
        }

        // This fires every time onViewCreated runs, not once per signup.
        signupTracker.trackSignUpStarted()
        // The view model must exist before the observer below and the setup calls, because they
        // all read it.
        viewModel = ViewModelProvider(viewModelStore, viewModelFactory).get(LetsStartViewModel::class.java)
        activityViewModel = ViewModelProvider(requireActivity(), viewModelFactory).get(SignupActivityViewModel::class.java)

        activityViewModel.getSignupModel().observe(viewLifecycleOwner) { state ->
            state?.let {
                // The model is pushed into the fragment view model before the fields are filled
                // from it.
                viewModel.setSignupModel(it)

                if (!state.emailAddress.isBlank()) {
                    binding.includedRow.editTextInputField.setText(state.emailAddress)
                }
                if (!state.dateOfBirth.isBlank()) {
                    setupInputField()
                }
                // This only ever enables the button. Disabling it is left to the getNextEnabled
                // observer.
                if (!state.emailAddress.isBlank() && !state.dateOfBirth.isBlank() && state.termsAccepted) {
                    binding.labelText.isEnabled = true
                }
            }
        }

        setupNextButton()
        observeViewModel()
        setupTermsText()
        setupCheckboxListener()
        setupInputClickListener()
        setupEditText()
    }

    private fun showLoadingIndicator() {
        val spinnerDrawable = CustomTextInputLayout.createLoadingProgressDrawable(requireContext())
        (binding.includedRow.textInputLayout.endIconDrawable as? CircularProgressDrawable)?.stop()
        binding.includedRow.textInputLayout.endIconDrawable = spinnerDrawable
        spinnerDrawable.start()
    }

    private fun showApiKeyError() {
        // Uses childFragmentManager, so the dialog is tied to this fragment and not to the
        // activity.
        UiMessageHelper.showHighlightAlertDialog(
            R.string.signup_update_available_for_romeo_title,
            R.string.signup_update_available_for_romeo_target_site,
            R.string.signup_update_available_for_romeo_message,
            R.string.app_name,
            HighlightAlertDialogMode.WRONG_API_KEY_DIALOG,
            childFragmentManager,
            "com.evberio.android.app.widget.highlightAlertDialog"
        )

    }
    /**
     * Called both when the model already holds a date and after the date dialog is confirmed. One
     * dimension pads both the top and the bottom.
     */
    private fun setupInputField() {
        val topPadding = resources.getDimension(R.dimen.spacing_normal).toInt()
        binding.nameView.setPadding(0, topPadding, 0, topPadding)
        binding.nameView.gravity = Gravity.CENTER
        binding.nameView.isSelected = true
    }

    private fun showDatePickerDialog() {
        // Converts 20 dp to pixels for the side padding of the dialog content.
        val horizontalPadding = AppUtils.dpToPx(requireContext(), 20)
        val contentView = LinearLayout(requireContext()).apply {
            orientation = LinearLayout.VERTICAL
            layoutParams = ConstraintLayout.LayoutParams(
                ConstraintLayout.LayoutParams.WRAP_CONTENT,
                ConstraintLayout.LayoutParams.WRAP_CONTENT
            )
            id = -389087554  // Use a unique ID
            gravity = Gravity.CENTER_HORIZONTAL
            setPadding(horizontalPadding, 0, horizontalPadding, 0)
        }
        // Inflate the DatePicker using ViewBinding
        val datePickerBinding = DatePickerBinding.inflate(layoutInflater)
        val datePicker = datePickerBinding.picker

        // Keeps the picker's child views from taking focus, so the date is changed only through
        // the picker controls.
        datePickerBinding.picker.descendantFocusability = DatePicker.FOCUS_BLOCK_DESCENDANTS
        val calendar = Calendar.getInstance()
        calendar.add(Calendar.YEAR, -18)
        val maxMillis = calendar.timeInMillis // Latest possible date (18 years ago)
        // This subtracts from the calendar that was already moved back, so minDate ends up 117
        // years before now.
        calendar.add(Calendar.YEAR, -99)
        val minMillis = calendar.timeInMillis // Earliest possible date (99 years before the latest one)
        datePickerBinding.picker.maxDate = maxMillis
        datePickerBinding.picker.minDate = minMillis
        val cal = viewModel.getCalendar()
        // Calendar.MONTH is zero-based like DatePicker's month, so the value passes through
        // unchanged.
        datePicker.init(
            cal[Calendar.YEAR],
            cal[Calendar.MONTH],
            cal[Calendar.DAY_OF_MONTH],
            createDateChangedListener()
        )
        contentView.addView(datePickerBinding.root)
        // Create and show the dialog
        val dialog = MaterialAlertDialogBuilder(requireContext(), R.style.customDatePickerDialog)
            .setTitle(R.string.signup_step_2_date_picker_dialog_title)
            .setPositiveButton(R.string.yes) { dialogInterface, i ->
                if (i == DialogInterface.BUTTON_POSITIVE) {
                    // confirmDate runs only here. The calendar itself has already been updated
                    // live by the change listener.
                    setupInputField()
                    viewModel.confirmDate()
                }
            }
            .setNegativeButton(R.string.no, null)
            .setView(contentView).create()

        dialog.show()
    }

    /**
     * Runs on every scroll of the picker, not only when the dialog is confirmed.
     */
    private fun createDateChangedListener() = DatePicker.OnDateChangedListener { _, year, monthOfYear, dayOfMonth ->
        val calendar = Calendar.getInstance().also {
            it[Calendar.YEAR] = year
            it[Calendar.MONTH] = monthOfYear
            it[Calendar.DAY_OF_MONTH] = dayOfMonth
        }
        // Copies the millis into the Calendar that getCalendar() returns instead of replacing that
        // object.
        viewModel.getCalendar().timeInMillis = calendar.timeInMillis
    }

    private fun createPrivacyLinkSpan() = object : ClickableSpan() {
        override fun onClick(widget: View) {
            Navigator2.openCustomTabOrRomeoWebView(requireContext(),
                requireContext().getString(R.string.signup_privacy_policy_url),
                requireContext().getString(R.string.website_url))
        }

        override fun updateDrawState(ds: TextPaint) {
            // Keeps the theme's link color but drops the default underline.
            ds.color = ds.linkColor
            ds.isUnderlineText = false
        }
    }

    private fun createTermsLinkSpan() = object : ClickableSpan(

    ) {
        override fun onClick(widget: View) {
            // Opens the first URL resource through Navigator2 and passes the second one alongside
            // it.
            Navigator2.openCustomTabOrRomeoWebView(requireContext(),
                requireContext().getString(R.string.signup_transparency_url),
                requireContext().getString(R.string.signup_terms_conditions_url))
        }

        override fun updateDrawState(ds: TextPaint) {
            ds.color = ds.linkColor
            ds.isUnderlineText = false
        }
    }

    /**
     * Stops a running spinner, then shows a check icon if the field has non-blank text and no icon
     * otherwise.
     */
    private fun updateEndIcon() {
        (binding.includedRow.textInputLayout.endIconDrawable as? CircularProgressDrawable)?.stop()
        if (!binding.includedRow.editTextInputField.text.isNullOrBlank()) {
            binding.includedRow.textInputLayout.endIconDrawable =
                ContextCompat.getDrawable(requireContext(), R.drawable.material_ic_menu_check)
        } else {
            binding.includedRow.textInputLayout.endIconDrawable = null
        }
    }

    private fun setupCheckboxListener() {
        // Programmatic isChecked changes from the termsAccepted observer also reach this listener
        // when they flip the state.
        binding.checkBox.setOnCheckedChangeListener { _, isChecked ->
            viewModel.setTermsAccepted(isChecked)
        }
    }

    private fun setupInputClickListener() {
        binding.nameView.setOnClickListener { _ ->
            binding.includedRow.editTextInputField.clearFocus()
            showDatePickerDialog()
        }
    }

    private fun setupEditText() {
        // Only Debounced events matter here. Immediate events are ignored, so the view model sees
        // text only after typing pauses.
        binding.includedRow.editTextInputField.debounce { event ->
            when (event) {
                // Text emptied with the keyboard drops the checked address, as the clear icon does.
                is TextEvent.Debounced -> if (event.text.isNotEmpty()) {
                    // Surrounding whitespace is trimmed before setName receives the text.
                    viewModel.setName(event.text.trim().toString())
                } else {
                    viewModel.clearName()
                }
                is TextEvent.Immediate -> {}
            }
        }
        // The clear icon empties the field, drops the name in the view model and removes any error
        // shown.
        binding.includedRow.textInputLayout.setEndIconOnClickListener {
            binding.includedRow.editTextInputField.text?.clear()
            viewModel.clearName()
            binding.includedRow.textInputLayout.error = null
        }
        binding.includedRow.editTextInputField.hint = getString(R.string.let_start_name_hint)
    }

    private fun setupNextButton() {
        binding.labelText.setOnClickListener {
            // Copies the screen's values into the activity view model, then saves and moves to
            // DESCRIBE_YOURSELF.
            signupTracker.trackSignUpEmailDateOfBirth()
            activityViewModel.setPicUri(viewModel.getPicUri())
            // Expects getDateOfBirth() to hold a value, because !! throws if it is null.
            activityViewModel.setDateOfBirth(viewModel.getDateOfBirth().value!!)
            // Terms count as not accepted when the LiveData is still empty.
            activityViewModel.setEnabledFlag(viewModel.getTermsAccepted().value ?: false)
            activityViewModel.saveSignupDataAndNavigate(SignupScreenName.DESCRIBE_YOURSELF)
        }
    }

    private fun observeViewModel() {
        // This is the only place that can disable the button again after the seed observer enabled
        // it.
        viewModel.getNextEnabled().observe(viewLifecycleOwner) { isEnabled ->
            binding.labelText.isEnabled = isEnabled
        }
        viewModel.getSignupState().observe(viewLifecycleOwner) { state ->
            when (state) {
                // Loading puts a spinner in the end-icon slot, and every other state replaces it
                // through updateEndIcon.
                ApiResult.Loading -> showLoadingIndicator()
                is ApiResult.Error -> {
                    updateEndIcon()
                    signupTracker.trackSignUpEmailError()
                    // A null message falls back to the generic name error string.
                    if (state.message == null) {
                        binding.includedRow.textInputLayout.error = getString(R.string.let_start_name_error)
                    } else {
                        binding.includedRow.textInputLayout.error = state.message
                    }
                    // Removes the error icon that TextInputLayout would draw, so it does not
                    // replace the field's end icon.
                    binding.includedRow.textInputLayout.errorIconDrawable = null
                }
                is ApiResult.Success<*> -> {
                    updateEndIcon()
                    binding.includedRow.textInputLayout.error = null
                }
                // clearName() drops the checked address.
                null -> updateEndIcon()
            }
        }
        viewModel.getInputText().observe(viewLifecycleOwner) { text ->
            binding.nameView.text = text
        }
        viewModel.getTermsAccepted().observe(viewLifecycleOwner) { isAccepted ->
            binding.checkBox.isChecked = isAccepted
        }
        viewModel.getValidationError().observe(viewLifecycleOwner) { error ->
            when(error){
                SignupValidationErrorType.SERVICE_UNAVAILABLE -> {
                    // context?.let skips the call when the fragment is detached. The other
                    // branches use requireContext, which throws in that case.
                    context?.let(UiMessageHelper::openServiceUnavailable)
                }
                SignupValidationErrorType.NO_CONNECTION -> {
                    UiMessageHelper.showBlockingError(requireContext(), getString(R.string.signup_connect_to_internet), null)
                }
                else -> {
                    UiMessageHelper.showBlockingError(requireContext(), getString(R.string.something_went_wrong), null)
                }
            }

        }
        viewModel.getShowApiKeyDialog().observe(viewLifecycleOwner) { showError ->
            if (showError) {
                showApiKeyError()
            }
        }
    }

    companion object
}
