/*
 * Drives a screen for editing the start date, end date and comment of the travel location that the
 * data source reports as active, and for booking or deleting that location. start() must run
 * first: it fills the shared activeTravelLocation, which the other handlers read or change, and it
 * closes the view if there is no location. Date and comment handlers only change that in-memory
 * object. onConfirm then chooses between booking and showing a prompt. bookTravel and
 * deleteBooking run on the io scheduler, report back on the main thread and stay in
 * compositeDisposable until dispose().
 */
package com.evberio.android.app.travel.usecases

import com.evberio.android.app.R
import com.evberio.android.app.content.UserPreferences
import com.evberio.android.app.network.api.ApiException
import com.evberio.android.app.travel.model.TravelLocation
import com.evberio.android.app.utils.CrashReporter
import com.evberio.android.app.utils.TimeProvider
import response.ResponseHandler
import io.reactivex.rxjava3.disposables.CompositeDisposable
import io.reactivex.rxjava3.kotlin.addTo
import io.reactivex.rxjava3.kotlin.subscribeBy
import io.reactivex.rxjava3.schedulers.Schedulers
import java.text.DateFormat
import java.util.Calendar
import java.util.Date
import javax.inject.Inject
import schedulers.SchedulerProvider
import account.AccountProvider
import tracking.TravelTracker
import traveldata.TravelDataSource
import traveldata.TravelDateUtils
import rxutils.applySchedulers

class TravelDatePresenter @Inject constructor(
    private val view: TravelDateView,
    private val travelDataSource: TravelDataSource,
    private val crashlyticsInterface: CrashReporter,
    private val responseHandler: ResponseHandler,
    private val travelTracker: TravelTracker,
    private val accountProvider: AccountProvider,
    private val time: TimeProvider,
    private val compositeDisposable: CompositeDisposable,
    private val userPreferences: UserPreferences
) : TravelDateContract {

    /**
     * Set only by loadActiveLocation. Methods that don't check isInitialized read it directly, so
     * calling them before a successful start() throws UninitializedPropertyAccessException.
     */
    private lateinit var activeTravelLocation: TravelLocation
    /**
     * Becomes true on the first date pick and is never reset, so from then on onClose asks before
     * discarding instead of closing.
     */
    private var dateSelected = false

    private fun loadActiveLocation() {
        travelDataSource.activeLocation()?.let {
            // The description is resolved before the assignment on the next line, because
            // resolveDescription compares the fresh location with the previous one.
            val description = resolveDescription(it)
            activeTravelLocation = it
            activeTravelLocation.comment = description
        } ?: run {
            // With no active location the field stays uninitialized; start() checks for that and
            // stops.
            crashlyticsInterface.logException(
                IllegalStateException("activeLocation was null at initialization in TravelDatePresenter")
            )
            view.close()
        }
    }

    /**
     * Returns the in-memory comment only when a location is already loaded, its city equals the
     * new one and the comments differ. Otherwise it returns the new location's comment, which is
     * always the case on the first load.
     */
    private fun resolveDescription(travelLocation: TravelLocation): String? {
        // Keep the comment already entered while the city stays the same
        return if (this::activeTravelLocation.isInitialized && travelLocation.city == activeTravelLocation.city &&
            travelLocation.comment != activeTravelLocation.comment
        ) {
            activeTravelLocation.comment
        } else {
            travelLocation.comment
        }
    }

    override fun onDateSelected(date: Date, isStart: Boolean) {
        dateSelected = true
        view.showLoading()
        if (isStart) {
            // sets the start date
            activeTravelLocation.startDate = date
            // A missing end date is compared against now. Example: picking 10 March as the start
            // with an end of 5 March moves the end to 10 March; with an end of 20 March the end
            // stays put. Both labels are then refreshed.
            activeTravelLocation.endDate =
                laterDate(date, activeTravelLocation.endDate ?: currentDate())
            view.showTravelStartDate(activeTravelLocation)
            view.showTravelEndDate(activeTravelLocation)
        } else {
            // The end date is stored exactly as picked, with no comparison against the start date.
            activeTravelLocation.endDate = date
            view.showTravelEndDate(activeTravelLocation)
        }
    }

    override fun onConfirm() {
        // Comments of up to 50 characters pass, and a null comment counts as empty.
        if (activeTravelLocation.comment.orEmpty().length > 50) {
            view.showError(R.string.travel_location_comment_limit_exceeded)
        } else {
            // Booked locations are re-booked from now, locked ones show a prompt, valid ones save
            // directly, and any other location asks the user to confirm first.
            if (activeTravelLocation.isBooked) {
                travelTracker.trackExtended()
                onBookTravel()
            } else if (activeTravelLocation.isLocked) {
                view.showBookedByOther(travelTracker)
            } else {
                if (activeTravelLocation.isValid) {
                    view.showLoading()
                    saveBookedLocation()
                } else {
                    view.showConfirmBooking(travelTracker)
                }
            }
        }
    }

    override fun onDelete() {
        // On completion the deletion is tracked and the view closes; a failure goes to
        // onDeleteFailed.
        travelDataSource.deleteBooking(activeTravelLocation)
            .applySchedulers(Schedulers.io(), SchedulerProvider.mainThread())
            .subscribeBy(
                onError = { onDeleteFailed(it) },
                onComplete = { onDeleteComplete() }
            )
            .addTo(compositeDisposable)
    }

    override fun onClose() {
        if (dateSelected) {
            view.showDiscardDialog()
        } else {
            view.close()
        }
    }

    override fun dispose() {
        // A disposed CompositeDisposable disposes anything added to it later at once, so a booking
        // or deletion started after this call is cancelled immediately.
        compositeDisposable.dispose()
    }

    override fun onCommentChanged(comment: String) {
        // Ignored until start() has loaded a location.
        if (::activeTravelLocation.isInitialized)
            activeTravelLocation.comment = comment
    }

    override fun showStartDatePicker() {
        val maxOffset = userPreferences.travelSettings.earliestOffset
        val startDate = activeTravelLocation.startDate?.time ?: System.currentTimeMillis()
        // The picker is seeded with the current start date or now. The second argument is
        // latestAllowed applied to that start with earliestOffset, and the third is the end date
        // or now.
        view.showDatePicker(
            startDate,
            TravelDateUtils.latestAllowed(startDate, maxOffset),
            activeTravelLocation.endDate?.time ?: System.currentTimeMillis(),
            false
        )
    }

    override fun showEndDatePicker() {
        val maxOffset = userPreferences.travelSettings.maxOffset
        val startDate = System.currentTimeMillis()
        // Unlike the start picker, the first two arguments are computed from now with maxOffset,
        // and the third is the start date or now. The final flag tells the two pickers apart.
        view.showDatePicker(
            startDate,
            TravelDateUtils.latestAllowed(System.currentTimeMillis(), maxOffset),
            activeTravelLocation.startDate?.time ?: System.currentTimeMillis(),
            true
        )
    }

    /**
     * Requires an end date, because endDate!! throws when it is null. The start moves to now, and
     * the end is raised to now only if it has already passed.
     */
    override fun onBookTravel() {
        val now = currentDate()
        activeTravelLocation.startDate = now
        if (now.after(activeTravelLocation.endDate!!))
            activeTravelLocation.endDate = now
        saveBookedLocation()
    }

    override fun onCancel() {
        travelTracker.trackCancelled()
        view.close()
    }

    override fun start() {
        loadActiveLocation()
        // When there was no location, loadActiveLocation has already closed the view, so nothing
        // more is shown.
        if (!this::activeTravelLocation.isInitialized) {
            return
        }
        view.showTitle(activeTravelLocation.name.orEmpty())
        showTravelStatus()
        if (activeTravelLocation.city.isNullOrEmpty()) {
            view.showNoDestination()
        } else {
            view.showDestinationSet()
        }

        if (activeTravelLocation.comment.isNullOrEmpty()) {
            view.hideComment()
        } else {
            view.showComment(activeTravelLocation.comment)
        }
        view.showTravelStartDate(activeTravelLocation)
        view.showTravelEndDate(activeTravelLocation)
    }

    /**
     * Runs only for logged-in accounts. It queries the data source again instead of using the
     * in-memory copy, so locally edited dates don't affect it. Expiry is checked before activity:
     * an end date before now, or a missing end date read as 0, shows the expired state.
     */
    private fun showTravelStatus() {
        if (!accountProvider.isLoggedIn()) {
            return
        }

        val localeId = userPreferences.travelSettings.localeId
        val travelStatus =
            travelDataSource.activeLocation()?.let { TravelDateUtils.isTravelActive(it, localeId, time.currentTime()) }
                ?: false

        val endDate = travelDataSource.activeLocation()?.endDate?.time ?: 0L
        val isExpired = endDate < System.currentTimeMillis()
        if (isExpired) {
            view.showExpired()
        } else if (travelStatus) {
            view.showActiveTravel()
        } else {
            view.showUpcomingTravel(userPreferences.travelSettings.localeId)
        }
    }

    /**
     * Reads the system clock, not the injected TimeProvider.
     */
    private fun currentDate(): Date {
        val now = Calendar.getInstance().apply {
            timeInMillis = System.currentTimeMillis()
        }.time
        return now
    }

    private fun laterDate(date1: Date, date2: Date): Date {
        // Date.compareTo returns 1 only when date1 is after date2, so for equal or earlier dates
        // date2 is returned.
        return if (date1.compareTo(date2) != 1) date2 else date1
    }

    private fun saveBookedLocation() {
        // Used by both onConfirm and onBookTravel; on success onSaveComplete reloads the location
        // and closes the view.
        travelDataSource.bookTravel(activeTravelLocation)
            .applySchedulers(Schedulers.io(), SchedulerProvider.mainThread())
            .subscribeBy(
                onError = { handleError(it) },
                onComplete = { onSaveComplete() }
            )
            .addTo(compositeDisposable)
    }

    private fun handleError(error: Throwable) {
        // For ARGUMENT_INVALID, the start date is checked against the later bound first and then
        // the earlier one. If neither is crossed, the general error is shown.
        if (error is ApiException.PrException && error.errorCode == "AUTH_LIMIT_EXCEEDED") {
            view.showAuthLimitExceeded()
        } else if (error is ApiException.PrException && error.errorCode == "ARGUMENT_INVALID") {
            if (isAfterThreshold()) {
                showEarliestDate()
            } else if (isBeforeThreshold()) {
                showMaxDateMessage()
            } else {
                responseHandler.showError(error, R.string.error_general)
            }
        } else {
            responseHandler.showError(error, R.string.error_general)
        }
    }

    private fun isBeforeThreshold(): Boolean {
        // Returns false when either date is missing; otherwise returns true when the start lies
        // before earliestAllowed(end, earliestOffset).
        val startDate = activeTravelLocation.startDate ?: return false
        val endDate = activeTravelLocation.endDate ?: return false
        return startDate.time < TravelDateUtils.earliestAllowed(
            endDate.time,
            userPreferences.travelSettings.earliestOffset
        )
    }

    /**
     * A missing start date counts as 0 ms and is compared against latestAllowed(now, maxOffset).
     */
    private fun isAfterThreshold() = (activeTravelLocation.startDate?.time ?: 0L) > TravelDateUtils.latestAllowed(
        System.currentTimeMillis(),
        userPreferences.travelSettings.maxOffset
    )

    private fun showMaxDateMessage() {
        view.showMaxDate(userPreferences.travelSettings.earliestOffset)
    }

    private fun showEarliestDate() {
        // Formats that same latestAllowed(now, maxOffset) instant in the default locale's medium
        // date style.
        val date = DateFormat.getDateInstance().format(
            Date(
                TravelDateUtils.latestAllowed(
                    System.currentTimeMillis(),
                    userPreferences.travelSettings.maxOffset
                )
            )
        )
        view.showEarliestDate(date)
    }

    private fun onSaveComplete() {
        // Reloading refreshes the field from the data source, while resolveDescription keeps the
        // in-memory comment when the city is unchanged.
        loadActiveLocation()
        travelTracker.trackSaved()
        view.close()
    }

    private fun onDeleteComplete() {
        travelTracker.trackDeleted()
        view.close()
    }

    private fun onDeleteFailed(error: Throwable) {
        // Only PrException failures go to the crash reporter, wrapped with a fixed message; every
        // failure shows the general error.
        if (error is ApiException.PrException) {
            crashlyticsInterface.logException(
                Throwable("TravelDatePresenter deleteBookedTravelLocation onDeleteFailed", error)
            )
        }
        responseHandler.showError(error, R.string.error_general)
    }
}
