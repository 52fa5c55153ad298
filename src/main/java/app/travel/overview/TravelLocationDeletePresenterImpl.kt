/*
 * Links the delete dialog to TravelDataSource. Construction subscribes to the stored locations,
 * and each list is passed to the view on the main thread. A delete runs on the io scheduler and
 * returns on the main thread, where success calls view.onLocationDeleted and failure goes to the
 * error handling. Both subscriptions sit in one CompositeDisposable, and the view must call
 * dispose to end them.
 */
package app.travel.overview

import com.evberio.android.app.R
import com.evberio.android.app.core.network.ApiException
import response.ResponseHandler
import app.crashlytics.CrashlyticsInterface
import app.travel.TravelAnalyticsTracker
import travel.repository.TravelDataSource
import com.evberio.android.app.travel.travel_overview.data.TravelLocation
import app.util.extensions.applyCompletableSchedulers
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.disposables.CompositeDisposable
import io.reactivex.rxjava3.kotlin.addTo
import io.reactivex.rxjava3.kotlin.subscribeBy
import io.reactivex.rxjava3.schedulers.Schedulers
import javax.inject.Inject

class TravelLocationDeletePresenterImpl @Inject constructor(
    private val view: TravelLocationDeleteView,
    private val travelTracker: TravelAnalyticsTracker,
    private val travelDataSource: TravelDataSource,
    private val crashlyticsInterface: CrashlyticsInterface,
    private val responseHandler: ResponseHandler
) : TravelLocationDeletePresenter {

    private val disposables = CompositeDisposable()

    /**
     * The subscription starts as soon as the presenter is constructed, not on a later call. An
     * error ends the stream, and nothing resubscribes.
     */
    init {
        travelDataSource.observeTravelLocations()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeBy(
                onError = {
                    responseHandler.handleError(it, R.string.connection_error)
                },
                onNext = {
                    view.showTravelLocations(it)
                }
            ).addTo(disposables)
    }

    /**
     * The analytics event is sent right after the delete is subscribed, before it finishes, so it
     * is also counted for deletes that fail. The date clearing then changes the caller's own
     * TravelLocation object.
     */
    override fun deleteTravelLocation(travelLocation: TravelLocation) {
        travelDataSource.deleteLocation(travelLocation)
            .applyCompletableSchedulers(Schedulers.io(), AndroidSchedulers.mainThread())
            .subscribeBy(onError = ::handleDeleteError, onComplete = ::notifyViewOnDelete)
            .addTo(disposables)
        travelTracker.trackItineraryItemDeleted()
        travelLocation.setStartDate(null as String?)
        travelLocation.setEndDate(null as String?)
    }

    private fun notifyViewOnDelete() {
        view.onLocationDeleted()
    }

    /**
     * Only ApiException.PrException is recorded to Crashlytics, wrapped with a message around the
     * original error. Every error, recorded or not, goes on to responseHandler with the
     * connection_error string.
     */
    private fun handleDeleteError(error: Throwable) {
        if (error is ApiException.PrException) {

            crashlyticsInterface.recordException(
                Throwable(
                    "DeleteTravelLocationDialogPresenter.onTravelLocationDeleted deleteBookedTravelLocation onDeleteFailed. Error: $error",
                    error
                )
            )
        }

        responseHandler.handleError(error, R.string.connection_error)
    }

    /**
     * Ends the location stream and any delete still running.
     */
    override fun dispose() {
        disposables.dispose()
    }
}
