/*
 * Drives the delete-travel-location dialog. On construction it subscribes to the data source's
 * stream of locations and pushes each emission to the view. deleteTravelLocation removes one
 * location and closes the dialog once the delete completes. Both subscriptions work on the IO
 * scheduler, deliver on the main thread and live in disposables, so dispose must be called when
 * the dialog goes away. Errors from either path go to the response handler with the same message
 * resource.
 */
package com.evberio.android.app.travel.usecases

import com.evberio.android.app.R
import com.evberio.android.app.network.api.ApiException
import com.evberio.android.app.travel.model.TravelLocation
import com.evberio.android.app.utils.CrashReporter
import responsehandling.ResponseHandler
import io.reactivex.rxjava3.disposables.CompositeDisposable
import io.reactivex.rxjava3.kotlin.addTo
import io.reactivex.rxjava3.kotlin.subscribeBy
import io.reactivex.rxjava3.schedulers.Schedulers
import schedulers.SchedulerProvider
import tracking.TravelTracker
import traveldata.TravelDataSource
import extensions.scheduleCompletable
import javax.inject.Inject

class DeleteTravelLocationDialogPresenter @Inject constructor(
    private val view: AboutUsViewModel,
    private val travelTracker: TravelTracker,
    private val travelDataSource: TravelDataSource,
    private val crashlyticsInterface: CrashReporter,
    private val responseHandler: ResponseHandler
) :
    TravelLocationDeletePresenter {

    /**
     * Owned by this presenter. After dispose, RxJava disposes anything added here immediately, so
     * a delete requested later is cancelled at once.
     */
    private val disposables = CompositeDisposable()

    init {
        travelDataSource.travelLocations()
            .subscribeOn(Schedulers.io())
            .observeOn(SchedulerProvider.mainThread())
            .subscribeBy(
                onError = {
                    responseHandler.handleError(
                        it,
                        R.string.delete_travel_location_dialog_message
                    )
                },
                onNext = {
                    view.showTravelLocations(it)
                }
            )
            .addTo(disposables)
    }

    override fun dispose() {
        disposables.dispose()
    }

    override fun deleteTravelLocation(travelLocation: TravelLocation) {
        travelDataSource.deleteLocation(travelLocation)
            .scheduleCompletable(Schedulers.io(), SchedulerProvider.mainThread())
            .subscribeBy(
                onError = {
                    if (it is ApiException.PrException) {
                        // Only PrException is recorded, wrapped with a fixed message. Every error
                        // still reaches the response handler.
                        crashlyticsInterface.recordException(
                            Throwable(
                                "DeleteTravelLocationDialogPresenter.onTravelLocationDeleted deleteBookedTravelLocation onDeleteFailed",
                                it
                            )
                        )
                    }
                    responseHandler.handleError(
                        it,
                        R.string.delete_travel_location_dialog_message
                    )
                },
                onComplete = {
                    closeDialog()
                }
            )
            .addTo(disposables)
        // Tracking and the booking reset below run right after subscribing, without waiting for
        // the delete to complete or fail.
        travelTracker.trackDelete()

        // Clears booking status and id on the passed TravelLocation object itself, so any caller
        // holding it sees the change.
        travelLocation.setBookingStatus(null)
        travelLocation.setBookingId(null)
    }

    private fun closeDialog() {
        view.closeDialog()
    }
}
