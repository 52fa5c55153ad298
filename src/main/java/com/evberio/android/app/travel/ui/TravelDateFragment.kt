/*
 * Shows the form for a trip's start and end dates and its description, passing every user action
 * to an injected presenter that calls back through the view methods to update the screen. Dagger
 * fills the presenter and injector in onAttach, and the binding exists from onCreateView until
 * onDestroy, so every view method assumes it is called within that span. The presenter is started
 * on each resume and disposed in onDestroy. Date picking, error messages, delete or clear
 * confirmation and the delete menu item are all driven by presenter calls, while the cancel
 * outcome reaches a parent fragment only if that parent implements TravelDateListener.
 */
package com.evberio.android.app.travel.ui

import app.util.extensions.hide
import app.util.extensions.show
import injection.FragmentInjector
import android.content.Context
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import com.google.android.material.datepicker.CalendarConstraints
import com.google.android.material.datepicker.CompositeDateValidator
import com.google.android.material.datepicker.DateValidatorPointBackward
import com.google.android.material.datepicker.DateValidatorPointForward
import com.google.android.material.datepicker.MaterialDatePicker
import com.evberio.android.app.R
import databinding.FragmentTravelDateBinding
import com.evberio.android.app.travel.travel_overview.data.TravelLocation
import com.evberio.android.app.travel.usecases.TravelDateContract
import com.evberio.android.app.travel.usecases.TravelDateListener
import com.evberio.android.app.travel.usecases.TravelDateView
import com.evberio.android.app.core.utils.UiMessageHelper
import app.imageformat.AppUtils
import dagger.android.AndroidInjector
import dagger.android.DispatchingAndroidInjector
import dagger.android.HasAndroidInjector
import java.util.Date
import javax.inject.Inject
import org.threeten.bp.Instant
import org.threeten.bp.temporal.ChronoUnit
import app.travel.TravelAnalyticsTracker
import travel.date.formatPeriod

class TravelDateFragment : Fragment(), TravelDateView, DeleteTravelDialog.DeleteTravelDialogListener,
    HasAndroidInjector {

    @Inject
    lateinit var presenter: TravelDateContract

    @Inject
    lateinit var injector: DispatchingAndroidInjector<Any>

    /**
     * Stays null when the parent fragment is missing or does not implement TravelDateListener, and
     * then notifyListenerCancel does nothing.
     */
    private var listener: TravelDateListener? = null
    private var binding: FragmentTravelDateBinding? = null

    private fun resolveParentListener() {
        parentFragment?.let {
            if (it is TravelDateListener) {
                listener = it
            }
        }
    }

    override fun onAttach(context: Context) {
        // Injection runs before super.onAttach, so the presenter and injector are set before any
        // later lifecycle callback uses them.
        FragmentInjector.inject(this)
        super.onAttach(context)
        resolveParentListener()
    }

    override fun onCancel() {
        notifyListenerCancel()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = FragmentTravelDateBinding.inflate(inflater, container, false)
        return binding!!.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Binding was set in onCreateView, which runs before this callback, so the non-null
        // assertion holds here.
        binding!!.let { binding ->
            binding.startLocation.setOnClickListener {
                presenter.onStartDateRequested()
            }
            binding.endLocation.setOnClickListener {
                presenter.onEndDateRequested()
            }
            binding.description.addTextChangedListener(
                object : TextWatcher {
                    // Each edit first updates the length error and then forwards the text to the
                    // presenter, so both see the same string.
                    override fun afterTextChanged(s: Editable?) {
                        s?.toString()?.let { showDescriptionError(it) }
                        s?.toString()?.let { presenter.onDescriptionChanged(it) }
                    }

                    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

                    override fun onTextChanged(
                        s: CharSequence?,
                        start: Int,
                        before: Int,
                        count: Int
                    ) {}
                }
            )

            // Matches the 50-character threshold in showDescriptionError, so the counter and the
            // error turn on together.
            binding.descriptionLayout.counterMaxLength = 50
            setupToolbar()
        }
    }

    private fun setupToolbar() {
        binding!!.let { binding ->
            binding.toolbar.inflateMenu(R.menu.menu_travel_back_delete)
            binding.toolbar.setOnMenuItemClickListener { return@setOnMenuItemClickListener onMenuItemSelected(it) }
            binding.toolbar.setNavigationOnClickListener {
                AppUtils.hideKeyboardFromFocus(activity)
                presenter.onNavigateBack()
            }
            // The delete item starts hidden, and only showDeleteMenuItem makes it visible.
            binding.toolbar.menu.findItem(R.id.menu_delete).isVisible = false
        }
    }

    private fun onMenuItemSelected(item: MenuItem): Boolean {
        // The keyboard is hidden before any item is handled, including items this method does not
        // recognise.
        AppUtils.hideKeyboardFromFocus(activity)
        return when (item.itemId) {
            R.id.menu_delete -> {
                presenter.onDeleteClicked()
                true
            }
            R.id.menu_back -> {
                presenter.onCloseClicked()
                true
            }
            else -> false
        }
    }

    override fun onResume() {
        super.onResume()
        // Start runs on every resume, not only the first, so the presenter gets a chance to push
        // its state again each time the screen returns.
        presenter.start()
    }

    override fun onDestroy() {
        super.onDestroy()
        presenter.dispose()
        // Clearing the binding here means any view method called after onDestroy fails on its
        // non-null assertion.
        binding = null
    }

    override fun showLocationName(locationName: String) {
        binding!!.locationName.text = locationName
    }

    override fun showStartLocation(location: TravelLocation?) {
        val description = location?.getStartDateString(requireContext()) ?: ""
        val isInfo = description.isNotBlank()
        // A blank or missing date leaves whatever text the field already shows, rather than
        // clearing it.
        if (isInfo) {
            binding!!.startLocation.text = description
        }
    }

    override fun showEndLocation(location: TravelLocation?) {
        val description = location?.getEndDateString(requireContext()) ?: ""
        val isInfo = description.isNotBlank()
        if (isInfo) {
            binding!!.endLocation.text = description
        }
    }

    override fun showDatePicker(
        minDate: Long,
        maxDate: Long,
        openAt: Long?,
        isStartDate: Boolean
    ) {

        val minDateValidator = DateValidatorPointForward.from(minDate)
        val maxDateValidator = DateValidatorPointBackward.before(maxDate)
        // CompositeDateValidator.allOf below requires a day to pass both validators, so only days
        // from minDate up to maxDate can be picked.
        val listOfValidator = listOf(minDateValidator, maxDateValidator)

        val openAtAdjusted =
            openAt?.let { Instant.ofEpochMilli(openAt).plus(2, ChronoUnit.HOURS).toEpochMilli() }
        val constraints = CalendarConstraints.Builder().setStart(minDate).setEnd(maxDate)

        openAtAdjusted?.let {
            // The calendar opens at the shifted day only when it lies strictly between minDate and
            // maxDate; otherwise it opens where the picker chooses by default.
            if (it > minDate && it < maxDate) {
                constraints.setOpenAt(it)
            }
        }

        val builder =
            MaterialDatePicker.Builder.datePicker().setTheme(R.style.ThemeOverlay_Travel_MaterialCalendar)
                .setCalendarConstraints(
                    constraints
                        .setValidator(CompositeDateValidator.allOf(listOfValidator))
                        .build()
                )
        // Unlike the open-at month, the selection is set from the shifted value even when it falls
        // outside the allowed range.
        openAtAdjusted?.let {
            builder.setSelection(openAtAdjusted)
        }

        val picker = builder.build()

        picker.addOnPositiveButtonClickListener {
            // The picker hands back the chosen day as epoch milliseconds, which is wrapped in a
            // Date and tagged with whether the start or end field asked for it.
            presenter.onDateSelected(Date(it), isStartDate)
        }

        picker.show(childFragmentManager, "materialDatePicker")
    }

    override fun goBack() {
        // Goes through the presenter, so going back and the menu's back item both trigger the same
        // close handling.
        presenter.onCloseClicked()
    }

    override fun notifyListenerCancel() {
        listener?.onTravelDateCancelled()
    }

    override fun showDisplayInfo(travelDisplayPeriod: String) {
        binding!!.travelDisplayInfo.also {
            it.text = getString(
                R.string.info_travel_display_period,
                travelDisplayPeriod.formatPeriod(it.resources)
            )
            // Uses a different colour from the placeholder shown by showEmptyDisplayInfo, so the
            // two states look distinct.
            it.setTextColor(ContextCompat.getColor(requireContext(), R.color.red_purple))
            it.show()
        }
    }

    override fun hideDisplayInfo() {
        binding!!.travelDisplayInfo.hide()
    }

    override fun showDescriptionHint() {
        binding!!.descriptionLayout.hint = getString(R.string.label_description_hint)
    }

    override fun clearErrors() {
        binding!!.startDateLayout.isErrorEnabled = false
        binding!!.startDateLayout.isErrorEnabled = false
        binding!!.durationLayout.isErrorEnabled = false
    }

    override fun showStartDateError(travelTracker: TravelAnalyticsTracker) {
        binding!!.startDateLayout.error = context?.getString(R.string.message_travel_to_the_past)
        // Besides showing the past-date message on the start field, it reports the same text to
        // the tracker.
        travelTracker.trackError(getResources().getString(R.string.message_travel_to_the_past))
        binding!!.startDateLayout.isErrorEnabled = true
    }

    override fun showErrorMessage(messageRes: Int) {
        UiMessageHelper.showBlockingErrorByResId(context, messageRes, null)
    }

    override fun showMaxDurationError(maxDurationIsoPeriod: String) {
        binding!!.durationLayout.isErrorEnabled = true

        // When a context is present, the maximum period is formatted with its resources into the
        // duration message; otherwise a generic trip-length message is used.
        context?.let {
            binding!!.durationLayout.error = getString(
                R.string.message_travel_max_duration_reached,
                maxDurationIsoPeriod.formatPeriod(it.resources)
            )
        } ?: run {
            binding!!.durationLayout.error = getString(R.string.message_max_trip_length)
        }
    }

    override fun showMaxStartDateError(maxStartDate: String) {
        binding!!.startDateLayout.isErrorEnabled = true
        binding!!.startDateLayout.error = getString(
            R.string.message_travel_start_more_days_in_future,
            maxStartDate
        )
    }

    override fun showDeleteMenuItem() {
        binding!!.toolbar.menu.findItem(R.id.menu_delete).isVisible = true
    }

    override fun showDeleteDialog() {
        val dialog = DeleteTravelDialog()
        // The dialog is shown through this fragment's child fragment manager with an empty
        // argument bundle.
        dialog.arguments = Bundle()
        dialog.show(childFragmentManager, "deleteTravelLocation")
    }

    override fun showConfirmDelete() {
        UiMessageHelper.showConfirmDialogByResId(requireContext(), R.string.message_confirm_delete,
            object : UiMessageHelper.ConfirmationListener {
                override fun onResult(result: Boolean) {
                    // Only a positive answer reaches the presenter; a dismissal or refusal does
                    // nothing.
                    if (result) presenter.onDeleteConfirmed()
                }
            }
        )
    }

    override fun confirmClearTravel(travelTracker: TravelAnalyticsTracker) {
        UiMessageHelper.showConfirmDialogByResId(
            requireContext(),
            R.string.message_confirm_clear_travel,
            object : UiMessageHelper.ConfirmationListener {
                override fun onResult(result: Boolean) {
                    if (result) {
                        // After a confirmed clear, the presenter is told first and then the
                        // tracker receives the confirmation text.
                        presenter.onClearConfirmed()
                        travelTracker.trackError(getResources().getString(R.string.message_confirm_clear_travel))
                    }
                }
            }
        )
    }

    override fun setDescription(description: String?) {
        // Calling setText fires the TextWatcher set up in onViewCreated, so the presenter also
        // receives this value through onDescriptionChanged.
        binding!!.description.setText(description)
    }

    override fun hideDeleteMenuItem() {
        binding!!.toolbar.menu.findItem(R.id.menu_delete).isVisible = false
    }

    override fun showEmptyDisplayInfo() {
        binding!!.travelDisplayInfo.also {
            it.setText(R.string.message_select_location)
            it.setTextColor(ContextCompat.getColor(requireContext(), R.color.minsk))
            it.show()
        }
    }

    override fun androidInjector(): AndroidInjector<Any> {
        // Returning the injected dispatcher lets Dagger inject child fragments through this
        // fragment as a HasAndroidInjector.
        return injector
    }

    // The error is only shown once the description exceeds the counter limit
    private fun showDescriptionError(description: String?) {
        binding!!.descriptionLayout.error = getString(R.string.error_travel_description_length)
        // The message is always assigned, but it only shows while the text is longer than 50
        // characters; for example 51 characters show it, 50 hide it, and null counts as 0.
        binding!!.descriptionLayout.isErrorEnabled = (description?.length ?: 0) > 50
    }
}
