/*
 * Acts as the view for a travel-form controller. It forwards user actions to the injected
 * TravelCountdownController: date dropdown taps, comment edits, and the toolbar's save, delete and
 * back actions. It then renders whatever the controller pushes back through the TravelOverviewView
 * methods. Injection runs in onAttach before super, the binding exists from onCreateView until
 * onDestroy, and the controller is started on each resume and disposed in onDestroy. Dates come
 * from a MaterialDatePicker bounded by the range the controller supplies, and the parent fragment
 * is told when the form closes if it implements MapHostCallbacks.
 */
package app.travel.date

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

import app.databinding.FormBinding
import app.imageformat.AppUtils
import app.travel.TravelAnalyticsTracker
import app.travel.ui.MapHostCallbacks
import app.travel.overview.TravelLocationDeleteDialog
import app.util.extensions.setGone
import app.util.extensions.setVisible
import com.evberio.android.app.R
import com.evberio.android.app.core.utils.UiMessageHelper
import com.evberio.android.app.travel.travel_overview.data.TravelLocation

import com.google.android.material.datepicker.CalendarConstraints
import com.google.android.material.datepicker.CompositeDateValidator
import com.google.android.material.datepicker.DateValidatorPointBackward
import com.google.android.material.datepicker.DateValidatorPointForward
import com.google.android.material.datepicker.MaterialDatePicker

import dagger.android.AndroidInjector
import dagger.android.DispatchingAndroidInjector
import dagger.android.HasAndroidInjector

import injection.FragmentInjector

import travel.date.formatPeriod

import java.util.Date

import javax.inject.Inject

import org.threeten.bp.Instant
import org.threeten.bp.temporal.ChronoUnit

class TravelFormFragment : Fragment(),
    TravelOverviewView,
    TravelLocationDeleteDialog.DeleteDialogListener,
    HasAndroidInjector {

    /**
     * This receives every user action from the view. FragmentInjector sets it in onAttach, so
     * reading it before then throws.
     */
    @Inject
    lateinit var presenter: TravelCountdownController

    @Inject
    lateinit var injector: DispatchingAndroidInjector<Any>

    /**
     * This stays null when there is no parent fragment or the parent does not implement
     * MapHostCallbacks. In that case closeForm does nothing.
     */
    private var listener: MapHostCallbacks? = null
    private var binding: FormBinding? = null

    /**
     * This non-null accessor is only valid from onCreateView until onDestroy clears binding. A
     * controller callback arriving outside that window throws here.
     */
    private val viewBinding: FormBinding get() = binding!!

    override fun androidInjector(): AndroidInjector<Any> = injector

    override fun onAttach(context: Context) {
        // Injection runs before super.onAttach, so both lateinit fields are filled before any
        // later lifecycle step reads them.
        FragmentInjector.inject(this)
        super.onAttach(context)
        parentFragment?.let {
            if (it is MapHostCallbacks) listener = it
        }
    }

    override fun closeForm() {
        listener?.onTravelFormClosed()
    }

    /**
     * Cancelling takes the same path as closeForm and notifies the parent host.
     */
    override fun onCancel() {
        closeForm()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = FormBinding.inflate(inflater, container, false)
        return viewBinding.root
    }

    override fun onDestroy() {
        super.onDestroy()
        // The controller is disposed first, then the binding is dropped. Any viewBinding access
        // after this point throws.
        presenter.dispose()
        binding = null
    }

    override fun onResume() {
        super.onResume()
        // start runs on every resume, not only the first, so the controller sees each return to
        // this screen.
        presenter.start()
    }

    override fun onViewCreated(
        view: View,
        savedInstanceState: Bundle?
    ) {
        super.onViewCreated(view, savedInstanceState)

        // dropdownSecond opens the start-date flow and dropdownFirst the end-date flow.
        // showStartDate and showEndDate write results back into this same pair.
        viewBinding.dropdownSecond.setOnClickListener {
            presenter.pickStartDate()
        }
        viewBinding.dropdownFirst.setOnClickListener {
            presenter.pickEndDate()
        }

        viewBinding.inputText.addTextChangedListener(object : TextWatcher {

            override fun beforeTextChanged(
                text: CharSequence?,
                start: Int,
                count: Int,
                after: Int
            ) = Unit

            override fun onTextChanged(
                text: CharSequence?,
                start: Int,
                before: Int,
                count: Int
            ) = Unit

            // Every edit revalidates the length error and then pushes the full text to the
            // controller. A null Editable is ignored.
            override fun afterTextChanged(editable: Editable?) {
                editable?.toString()?.let {
                    showNameError(it)
                    presenter.setComment(it)
                }
            }
        })

        // The counter shows the 50-character limit used by showNameError. The counter alone does
        // not stop longer input.
        viewBinding.layoutThird.counterMaxLength = 50

        setupToolbar()
    }

    private fun onMenuItemSelected(item: MenuItem): Boolean {
        // The keyboard is hidden for every menu item, including ones this method does not handle.
        AppUtils.hideKeyboardFromFocus(activity)
        return when (item.itemId) {
            R.id.action_save_tooltip -> {
                presenter.saveTrip()
                true
            }
            // This menu id triggers deleteTrip. It is the same item that showDeleteAction and
            // hideDeleteAction toggle.
            R.id.action_save_progress -> {
                presenter.deleteTrip()
                true
            }
            else -> false
        }
    }

    private fun setupToolbar() {
        viewBinding.toolbar.inflateMenu(R.menu.menu_travel_list)

        viewBinding.toolbar.setOnMenuItemClickListener { item -> onMenuItemSelected(item) }

        viewBinding.toolbar.setNavigationOnClickListener {
            AppUtils.hideKeyboardFromFocus(activity)
            presenter.leaveForm()
        }

        // Hidden at first. showDeleteAction makes it visible, and hideDeleteAction hides it again.
        viewBinding.toolbar.menu.findItem(R.id.action_save_progress).setVisible(false)
    }

    private fun showNameError(name: String?) {
        viewBinding.layoutThird.error = getString(R.string.travel_location_name)
        // The message is always set but only shown above 50 characters. For example, 51 characters
        // enables it, while 50 characters or a null name (treated as length 0) disables it.
        viewBinding.layoutThird.isErrorEnabled = name?.length ?: 0 > 50
    }

    override fun showCommentHint() {
        viewBinding.layoutThird.hint = getString(R.string.title_destination_hint)
    }

    override fun showLocationName(locationName: String) {
        viewBinding.labelText.text = locationName
    }

    override fun showDateRange(
        startMillis: Long,
        endMillis: Long,
        defaultPreferenceMillis: Long?,
        singleDaySelection: Boolean
    ) {
        // CompositeDateValidator.allOf below requires both validators to accept a day, which
        // limits selectable days to the window between startMillis and endMillis.
        val allOfValidators = listOf(DateValidatorPointForward.from(startMillis), DateValidatorPointBackward.before(endMillis))

        // default selection, shifted by two hours
        val defaultDatePickerMillis = defaultPreferenceMillis?.let { preferenceMillis ->
            val preferenceDate = Instant.ofEpochMilli(preferenceMillis).plus(2, ChronoUnit.HOURS)
            preferenceDate.toEpochMilli()
        }

        // Only a shifted default strictly between start and end sets the month the calendar opens
        // at. For example, with start 0, end 86,400,000 and a preference of 0, the shifted value
        // is 7,200,000, which lies inside and is used.
        val initialMillis = if (defaultDatePickerMillis != null && defaultDatePickerMillis > startMillis && defaultDatePickerMillis < endMillis) {
            defaultDatePickerMillis
        } else {
            null
        }

        var builder = CalendarConstraints.Builder()
            .setStart(startMillis)
            .setEnd(endMillis)

        if (initialMillis != null) {
            builder = builder.setOpenAt(initialMillis)
        }

        builder = builder.setValidator(CompositeDateValidator.allOf(allOfValidators))
        val constraintsBuilder = builder.build()

        val datePickerBuilder =
            MaterialDatePicker.Builder.datePicker()
                .setTheme(R.style.ThemeOverlay_App_DatePicker)
                .setCalendarConstraints(constraintsBuilder)
        // The selection comes from the shifted default whenever one exists, regardless of the
        // range check that gated setOpenAt.
        if (defaultDatePickerMillis != null) {
            datePickerBuilder.setSelection(defaultDatePickerMillis)
        }
        val picker = datePickerBuilder.build()


        // The positive result is in epoch millis. It goes back wrapped in a Date, together with
        // the singleDaySelection flag this call received.
        picker.addOnPositiveButtonClickListener {
            presenter.setTravelDate(Date(it), singleDaySelection)
        }
        picker.show(childFragmentManager, "materialDatePicker")
    }

    override fun showSelectionError(travelTracker: TravelAnalyticsTracker) {
        // The same message text is set on layoutSecond and reported to the tracker, and the error
        // display is enabled last.
        viewBinding.layoutSecond.error = context?.getString(R.string.msg_select_travel_location)
        travelTracker.trackError(resources.getString(R.string.msg_select_travel_location))

        viewBinding.layoutSecond.isErrorEnabled = true
    }

    override fun confirmRestartNow(travelTracker: TravelAnalyticsTracker) {
        UiMessageHelper.showConfirmDialogByResId(
            requireContext(),
            R.string.title_update_travel_error,
            object : UiMessageHelper.ConfirmationListener {
                override fun onResult(positive: Boolean) {
                    // Only a positive answer restarts the trip and logs the error title. A
                    // negative answer does nothing.
                    if (positive == true) {
                        presenter.restartTripNow()

                        travelTracker.trackError(
                            resources.getString(R.string.title_update_travel_error)
                        )
                    }
                }
            }
        )
    }

    override fun onDeleteSucceeded() {
        // A successful delete reported by the dialog is followed by saveTrip.
        presenter.saveTrip()
    }

    override fun showDeleteDialog() {
        val dialog = TravelLocationDeleteDialog()
        // The arguments bundle is empty, so the dialog receives no data from here.
        dialog.arguments = Bundle()
        dialog.show(childFragmentManager, "deleteTravelLocation")
    }

    override fun showDurationLimitError(
        maxDurationIsoPeriod: String
    ) {
        viewBinding.layoutFirst.isErrorEnabled = true

        // This local shadows the Fragment's context property, so the null check below also covers
        // the formatting call that follows it.
        val context = context

        if (context == null) {
            viewBinding.layoutFirst.error = getString(R.string.msg_not_selected)
        } else {
            viewBinding.layoutFirst.error =
                getString(
                    R.string.msg_travel_location_country,
                    maxDurationIsoPeriod.formatPeriod(context.resources)
                )
        }
    }

    override fun showFutureDateError(maxStartDate: String) {
        viewBinding.layoutSecond.isErrorEnabled = true
        viewBinding.layoutSecond.error =
            getString(R.string.msg_travel_location_city, maxStartDate)
    }

    override fun showStartDate(location: TravelLocation?) {
        val granularity = location?.let {
            // A null location or a blank string leaves the field's current text unchanged, so an
            // earlier date is never cleared here.
            it.getStartDateString(requireContext())
        }.orEmpty()

        if (granularity.isNotBlank()) {
            viewBinding.dropdownSecond.setText(granularity)
        }
    }

    override fun showEndDate(location: TravelLocation?) {
        val granularity = location?.let {
            it.getEndDateString(requireContext())
        }.orEmpty()

        if (granularity.isNotBlank()) {
            viewBinding.dropdownFirst.setText(granularity)
        }
    }

    override fun showComment(title: String?) {
        // setText fires the TextWatcher. Showing a comment therefore also runs showNameError and
        // sends the text back through setComment.
        viewBinding.inputText.setText(title)
    }

    override fun hideDeleteAction() {
        viewBinding.toolbar.menu.findItem(R.id.action_save_progress).setVisible(false)
    }

    override fun hideSummary() {
        viewBinding.summaryText.setGone()
    }

    override fun showLocationSummary() {
        viewBinding.summaryText.apply {
            setText(R.string.msg_travel_location)
            // The text colour here is onSurfaceVariant, while showDateSummary uses onBackground on
            // the same view. The colour reflects which of the two messages is showing.
            setTextColor(ContextCompat.getColor(requireContext(), R.color.md_theme_onSurfaceVariant))
            setVisible()
        }
    }

    override fun showDateSummary(travelDisplayPeriod: String) {
        viewBinding.summaryText.apply {
            // The period string is formatted with the same formatPeriod used by
            // showDurationLimitError before being inserted into the message.
            text = getString(R.string.msg_travel_location_date,
                travelDisplayPeriod.formatPeriod(resources)
            )
            setTextColor(ContextCompat.getColor(requireContext(), R.color.md_theme_onBackground))
            setVisible()
        }
    }

    override fun clearErrors() {
        // This turns off the error display on layoutSecond and layoutFirst.
        viewBinding.layoutSecond.isErrorEnabled = false
        viewBinding.layoutSecond.isErrorEnabled = false
        viewBinding.layoutFirst.isErrorEnabled = false
    }

    override fun confirmCancel() {
        UiMessageHelper.showConfirmDialogByResId(
            requireContext(),
            R.string.title_request_location,
            object : UiMessageHelper.ConfirmationListener {
                override fun onResult(positive: Boolean) {
                    // Only a positive answer cancels the edit. Any other answer leaves the form as
                    // it is.
                    if (positive) {
                        presenter.cancelEdit()
                    }
                }
            }
        )
    }

    override fun showDeleteAction() {
        viewBinding.toolbar.menu.findItem(R.id.action_save_progress).setVisible(true)
    }

    override fun showErrorMessage(messageResId: Int) {
        // The nullable context is passed straight through, unlike the confirm dialogs here, which
        // use requireContext.
        UiMessageHelper.showBlockingErrorByResId(context, messageResId, null)
    }
}
