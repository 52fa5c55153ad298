/*
 * Drives the travel-date form for the data source's current travel location. start() loads that
 * location into activeTravelLocation, restoring an unsaved comment when the same location is
 * reloaded, and then fills the view. The view's callbacks change the dates and comment in place.
 * saveTrip() and deleteTrip() send the location to TravelDataSource as Completables and route each
 * result to the view, the tracker or the response handler. Every subscription goes into the shared
 * CompositeDisposable, which dispose() releases. start() must assign the location before the date,
 * save, delete and pick methods run, or the lateinit property throws.
 */
package app.travel.date

import app.account.db.AccountProvider
import app.crashlytics.CrashlyticsInterface
import app.imageformat.Clock
import response.ResponseHandler
import app.travel.TravelAnalyticsTracker
import app.util.extensions.applyCompletableSchedulers
import com.evberio.android.app.R
import com.evberio.android.app.core.data.preferences.AppPreferences
import com.evberio.android.app.core.network.ApiException
import com.evberio.android.app.travel.travel_overview.data.TravelLocation
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.disposables.CompositeDisposable
import io.reactivex.rxjava3.kotlin.addTo
import io.reactivex.rxjava3.kotlin.subscribeBy
import io.reactivex.rxjava3.schedulers.Schedulers
import java.text.DateFormat
import java.util.Calendar
import java.util.Date
import javax.inject.Inject
import travel.date.isExpired
import travel.date.minusPeriod
import travel.date.plusPeriod
import travel.repository.TravelDataSource

/**
 * Each view callback reads or changes the single activeTravelLocation held here, and results are
 * reported only through the view and tracker.
 */
class TravelDatePresenter @Inject constructor(
    private val view: TravelOverviewView,
    private val travelDataSource: TravelDataSource,
    private val crashlyticsInterface: CrashlyticsInterface,
    private val responseHandler: ResponseHandler,
    private val travelTracker: TravelAnalyticsTracker,
    private val accountProvider: AccountProvider,
    private val time: Clock,
    private val compositeDisposable: CompositeDisposable,
    private val userPreferences: AppPreferences
) : TravelCountdownController {

    /**
     * Stays uninitialized when start() finds no active location, and then only setComment() and
     * start() check for that before using it.
     */
    private lateinit var activeTravelLocation: TravelLocation
    /**
     * Only setTravelDate() sets this, and nothing here resets it, so after one date change every
     * later leaveForm() asks for confirmation.
     */
    private var dateEdited = false

    /**
     * On a null location this logs, closes the form and returns without assigning, so the property
     * keeps its earlier value or stays uninitialized on the first call.
     */
    private fun initActiveLocation() {
        val loadedLocation = travelDataSource.currentLocation()
        if (loadedLocation == null) {
            crashlyticsInterface.logException(
                IllegalStateException("activeLocation was null at initialization in TravelDatePresenter")
            )
            view.closeForm()
            return
        }
        // The label is resolved before the assignment because resolveLocationLabel() compares
        // against the previous location; assigning first would compare the location with itself.
        val comment = resolveLocationLabel(loadedLocation)
        activeTravelLocation = loadedLocation
        activeTravelLocation.setComment(comment)
    }

    /**
     * Reads the system clock directly, not the injected Clock that updateStartState() uses.
     */
    private fun currentDate(): Date {
        return Calendar.getInstance().also {
            it.timeInMillis = System.currentTimeMillis()
        }.time
    }

    /**
     * Equal dates return dateB, which has the same value.
     */
    private fun maxDate(dateA: Date, dateB: Date): Date {
        return if (dateA > dateB) dateA else dateB
    }

    private fun showBookingLimit() {
        val preferences = userPreferences.travelSettings
        view.showDurationLimitError(preferences.maxDurationIsoPeriod)
    }

    private fun showFormattedDate() {
        val preferences = userPreferences.travelSettings
        // The latest allowed start is now plus maxStartTimeFromNowIsoPeriod, formatted with the
        // default locale's date style.
        val dateTo = plusPeriod(System.currentTimeMillis(), preferences.maxStartTimeFromNowIsoPeriod)
        val dateFormatted = DateFormat.getDateInstance().format(Date(dateTo))
        view.showFutureDateError(dateFormatted)
    }

    private fun updateStartState() {
        // Without an account or session id the summary area is left as it is.
        if (accountProvider.getAccount()?.hasSessionId() != true) return
        val expiryPeriod = userPreferences.travelSettings.displayTimeBeforeStartIsoPeriod
        val isExpiredPeriod = travelDataSource.currentLocation()?.let {
            isExpired(it, expiryPeriod, time.now())
        } ?: false
        // A missing end time becomes 0L, which is always earlier than now, so a location without
        // an end date also hides the summary.
        if ((travelDataSource.currentLocation()?.getEndDateTime()?.time ?: 0L) < System.currentTimeMillis()) {
            view.hideSummary()
        } else if (isExpiredPeriod) {
            view.showLocationSummary()
        } else {
            view.showDateSummary(userPreferences.travelSettings.displayTimeBeforeStartIsoPeriod)
        }
    }

    /**
     * True when the trip is longer than allowed: with end on the 10th and a P7D limit the cutoff
     * is the 3rd, and a start on the 1st is before it. A missing start or end returns false.
     */
    private fun isBeforeLimit(): Boolean {
        val dateFrom = activeTravelLocation.getStartDateTime()?.time ?: return false
        val dateTo = activeTravelLocation.getEndDateTime()?.time ?: return false
        val bookingPeriod = minusPeriod(dateTo, userPreferences.travelSettings.maxDurationIsoPeriod)
        return dateFrom < bookingPeriod
    }

    private fun isFutureTravelDate(): Boolean {
        // A missing start becomes 0, which is not later than the future cutoff, so such a location
        // is never reported as too far ahead.
        val dateFrom = activeTravelLocation.getStartDateTime()?.time ?: 0
        val futureDate = plusPeriod(System.currentTimeMillis(), userPreferences.travelSettings.maxStartTimeFromNowIsoPeriod)
        return dateFrom > futureDate
    }

    // Keeps a comment edited on the current location when the same location is loaded again.
    private fun resolveLocationLabel(loadedLocation: TravelLocation): String? {
        // Only a reload of the same id whose stored comment differs from the one being edited
        // keeps the edited comment; a first load or a different location takes the loaded comment.
        return if (::activeTravelLocation.isInitialized &&
            loadedLocation.getId() == activeTravelLocation.getId() &&
            loadedLocation.getComment() != activeTravelLocation.getComment()
        ) {
            activeTravelLocation.getComment()
        } else {
            loadedLocation.getComment()
        }
    }

    private fun handleSaveError(error: Throwable) {
        when (error) {
            is ApiException.PrException -> {
                when {
                    // Hitting this limit offers the delete dialog instead of an error message.
                    error.errorCode == "AUTH_LIMIT_EXCEEDED" -> {
                        view.showDeleteDialog()
                    }

                    error.errorCode == "ARGUMENT_INVALID" -> {
                        when {
                            // The future-date check wins over the booking-limit check when both
                            // apply. Other error codes and other error types go to the response
                            // handler.
                            isFutureTravelDate() -> showFormattedDate()
                            isBeforeLimit() -> showBookingLimit()
                            else -> responseHandler.handleError(error, R.string.prg_error_unexpected)
                        }
                    }

                    else -> responseHandler.handleError(error, R.string.prg_error_unexpected)
                }
            }

            else -> responseHandler.handleError(error, R.string.prg_error_unexpected)
        }
    }

    /**
     * Reloads the location from the data source, so the copy held here matches what was saved
     * before the form closes.
     */
    private fun handleSaveSuccess() {
        initActiveLocation()
        travelTracker.trackItineraryItemAdded()
        view.closeForm()
    }

    private fun handleDeleteSuccess() {
        travelTracker.trackItineraryItemDeleted()
        view.closeForm()
    }

    /**
     * Only PrException is logged to crash reporting, wrapped with the error text, but every error
     * type is then passed to the response handler.
     */
    private fun handleDeleteError(error: Throwable) {
        when (error) {
            is ApiException.PrException -> {
                crashlyticsInterface.logException(
                    Throwable(
                        "TravelDatePresenter " +
                            "deleteBookedTravelLocation onDeleteFailed. " +
                            "Error: $error",
                        error
                    )
                )
            }
        }
        responseHandler.handleError(error, R.string.prg_error_unexpected)
    }

    /**
     * The save uses the io and main-thread schedulers given to applyCompletableSchedulers, and
     * adding the subscription to the composite lets dispose() cancel a pending save.
     */
    private fun saveTravelLocation() {
        travelDataSource.saveTravelLocation(activeTravelLocation)
            .applyCompletableSchedulers(Schedulers.io(), AndroidSchedulers.mainThread())
            .subscribeBy(
                onError = { handleSaveError(it) },
                onComplete = { handleSaveSuccess() }
            )
            .addTo(compositeDisposable)
    }

    override fun setTravelDate(date: Date, isStartDate: Boolean) {
        // Makes leaveForm() ask for confirmation instead of closing the form.
        dateEdited = true
        view.clearErrors()
        if (isStartDate) {
            activeTravelLocation.setStartDate(date)
            // With no end date, now is used, and taking the later of the two keeps the end from
            // falling before the new start: a start on the 5th with an end on the 3rd moves the
            // end to the 5th.
            val dateTo = activeTravelLocation.getEndDateTime() ?: currentDate()
            activeTravelLocation.setEndDate(maxDate(date, dateTo))
            view.showStartDate(activeTravelLocation)
            view.showEndDate(activeTravelLocation)
        } else {
            // The end date is stored as chosen; this branch does not compare it with the start.
            activeTravelLocation.setEndDate(date)
            view.showEndDate(activeTravelLocation)
        }
    }

    override fun saveTrip() {
        when {
            // The checks run in order and the first match wins: comment length first, with a null
            // comment counted as empty.
            activeTravelLocation.getComment().orEmpty().length > 50 ->
                view.showErrorMessage(R.string.prg_error_location_field)

            // A current trip restarts at once and a started one asks first, while only one with
            // both dates is saved directly.
            activeTravelLocation.isCurrent -> {
                travelTracker.trackItineraryItemEdited()
                restartTripNow()
            }

            activeTravelLocation.hasStarted() ->
                view.confirmRestartNow(travelTracker)

            activeTravelLocation.hasDates() -> {
                view.clearErrors()
                saveTravelLocation()
            }
            else -> view.showSelectionError(travelTracker)
        }
    }

    /**
     * Success and failure are handled on the main thread and tracked like a save, and the
     * subscription is held for dispose().
     */
    override fun deleteTrip() {
        travelDataSource.deleteLocation(activeTravelLocation)
            .applyCompletableSchedulers(Schedulers.io(), AndroidSchedulers.mainThread())
            .subscribeBy(
                onError = { handleDeleteError(it) },
                onComplete = { handleDeleteSuccess() }
            ).addTo(compositeDisposable)
    }

    override fun leaveForm() {
        when {
            dateEdited -> view.confirmCancel()
            else -> view.closeForm()
        }
    }

    override fun setComment(comment: String) {
        if (::activeTravelLocation.isInitialized) {
            activeTravelLocation.setComment(comment)
        }
    }

    override fun pickEndDate() {
        // The end picker spans from the start to the start plus the max duration, for example the
        // 1st to the 8th for P7D; a missing start anchors the range at now.
        val dateFrom = activeTravelLocation.getStartDateTime()?.time ?: System.currentTimeMillis()
        val dateTo = plusPeriod(dateFrom, userPreferences.travelSettings.maxDurationIsoPeriod)
        val minDate = activeTravelLocation.getEndDateTime()?.time ?: System.currentTimeMillis()
        view.showDateRange(dateFrom, dateTo, minDate, false)
    }

    override fun pickStartDate() {
        val dateFrom = System.currentTimeMillis()
        // Unlike pickEndDate(), the range is always anchored at now and extends futurePeriod ahead.
        val dateTo = plusPeriod(dateFrom, userPreferences.travelSettings.maxStartTimeFromNowIsoPeriod)
        // The current start, or now when there is none, becomes the picker's minDate.
        val minDate = activeTravelLocation.getStartDateTime()?.time ?: System.currentTimeMillis()
        view.showDateRange(dateFrom, dateTo, minDate, true)
    }

    override fun restartTripNow() {
        val now = currentDate()
        activeTravelLocation.setStartDate(now)
        var end = activeTravelLocation.getEndDateTime()
        // The end moves to now only when it lies before now, so the restarted trip does not end
        // before it starts.
        if (now.after(end)) {
            end = now
            activeTravelLocation.setEndDate(end)
        }
        saveTravelLocation()
    }

    override fun cancelEdit() {
        travelTracker.trackItineraryItemCancelled()
        view.closeForm()
    }

    override fun dispose() {
        // After this the composite disposes any subscription added later at once, so saves and
        // deletes started afterwards deliver no result.
        compositeDisposable.dispose()
    }

    override fun start() {
        initActiveLocation()
        // The check is needed because initActiveLocation() may return without assigning the
        // location.
        if (::activeTravelLocation.isInitialized == true) {
            view.showLocationName(activeTravelLocation.getName().orEmpty())
            updateStartState()

            // A location without an id gets no delete action.
            if (!activeTravelLocation.getId().isNullOrEmpty()) {
                view.showDeleteAction()
            } else {
                view.hideDeleteAction()
            }

            // A null or empty comment shows the hint in place of the comment field's text.
            if (activeTravelLocation.getComment().isNullOrEmpty()) {
                view.showCommentHint()
            } else {
                view.showComment(activeTravelLocation.getComment())
            }

            view.showStartDate(activeTravelLocation)
            view.showEndDate(activeTravelLocation)
        }
    }
}
