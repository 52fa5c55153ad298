/*
 * Drives the report-and-block screens through three LiveData states: the report reasons, the block
 * state and the report state. Each request first sets its state to Loading, runs on the io
 * scheduler and writes Success or ErrorState back on the main thread. The report reasons are
 * fetched once, when the ViewModel is built. Block and unblock share one state. After a block,
 * unblock or report succeeds, the source screen decides which tracker event fires. Every
 * subscription is added to the injected CompositeDisposable, which onCleared disposes.
 */
package com.evberio.android.app.reportandblock

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.evberio.android.app.R
import com.evberio.android.app.content.model.ReportProfileRequest
import com.evberio.android.app.content.model.ReportReason
import com.evberio.android.app.core.model.data.DataResource
import com.evberio.android.app.datasources.contact.ContactDataSource
import com.evberio.android.app.network.api.ApiException
import com.evberio.android.app.network.api.services.ProfileService
import com.evberio.android.app.network.api.services.ReportReasonsService
import handler.ResponseHandler
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.disposables.CompositeDisposable
import io.reactivex.rxjava3.kotlin.addTo
import io.reactivex.rxjava3.kotlin.subscribeBy
import io.reactivex.rxjava3.schedulers.Schedulers
import javax.inject.Inject

class ReportAndBlockViewModel @Inject constructor(
    private val reportReasonsService: ReportReasonsService,
    private val contactsDataSource: ContactDataSource,
    private val compositeDisposable: CompositeDisposable,
    private val responseHandler: ResponseHandler,
    private val profileService: ProfileService,
    private val reportAndBlockTracker: ReportAndBlockTracker
) : ViewModel() {

    /**
     * Set to Loading in init, so an observer that attaches later still gets the latest value
     * rather than nothing.
     */
    private val mutableReportReasonsState = MutableLiveData<DataResource<List<ReportReason>>>()

    /**
     * Shared by blockUser and unblockUser, so an observer cannot tell from this state alone which
     * of the two actions finished.
     */
    private val mutableBlockState = MutableLiveData<DataResource<Unit>>()

    private val mutableReportState = MutableLiveData<DataResource<Unit>>()

    /**
     * Passed unchanged to getReportReasons; nothing in this class reassigns it.
     */
    private var platform = "ROMEO"

    val reportReasonsState: LiveData<DataResource<List<ReportReason>>>
        get() = mutableReportReasonsState

    val blockState: LiveData<DataResource<Unit>>
        get() = mutableBlockState

    val reportState: LiveData<DataResource<Unit>>
        get() = mutableReportState

    init {
        // Runs once per ViewModel instance, and the ViewModel outlives configuration changes, so
        // rotating the screen does not fetch the reasons again.
        fetchReportReasons()
    }

    private fun fetchReportReasons() {
        mutableReportReasonsState.value = DataResource.DataResourceLoading
        // Results are observed on the main thread because the LiveData value setter must be called
        // there.
        reportReasonsService.getReportReasons(platform)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeBy(onError = ::onReportReasonsFailed, onSuccess = ::onReportReasonsSuccess)
            .addTo(compositeDisposable)
    }

    fun blockUser(userId: String, sourceScreen: Int) {
        mutableBlockState.value = DataResource.DataResourceLoading
        // Success is signalled through onComplete, so the stream emits no value, and
        // applyBlockAction chooses the tracker event.
        contactsDataSource.blockContact(userId, null)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeBy(onError = ::onBlockFailed, onComplete = { applyBlockAction(sourceScreen) })
            .addTo(compositeDisposable)
    }

    fun reportUser(userId: String, reason: ReportReason, comment: String?, sourceScreen: Int) {
        mutableReportState.value = DataResource.DataResourceLoading
        // A null comment is sent as an empty string, and the reason goes to the server by its enum
        // name.
        profileService.createReportProfile(userId, ReportProfileRequest(reason.name, comment
            ?: ""))
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeBy(onError = ::onReportFailed, onComplete = { onReportComplete(sourceScreen) })
            .addTo(compositeDisposable)
    }

    fun unblockUser(userId: String, sourceScreen: Int) {
        mutableBlockState.value = DataResource.DataResourceLoading
        contactsDataSource.deleteContact(userId)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeBy(onError = ::onBlockFailed, onComplete = { applyUnblockAction(sourceScreen) })
            .addTo(compositeDisposable)
    }

    override fun onCleared() {
        super.onCleared()
        // Disposing cancels pending requests so that no callback writes state after the ViewModel
        // is cleared; any disposable added to this composite afterwards is disposed at once.
        compositeDisposable.dispose()
    }

    private fun onBlockFailed(e: Throwable) {
        // A limit-exceeded error sets only a tag, with no message, and skips responseHandler, so
        // the observer decides how to present it; every other error goes through the generic error
        // path.
        if (e is ApiException.PrException && e.isLimitExceeded) {
            mutableBlockState.value = DataResource.ErrorState(errorTypeTag = "ERROR_TYPE_LIMIT_EXCEEDED")
        } else {
            mutableBlockState.value = DataResource.ErrorState(e.message, R.string.error_unknown)
            responseHandler.handleError(e, R.string.error_unknown)
        }
    }

    private fun applyBlockAction(sourceScreen: Int) {
        // If sourceScreen equals this action id, trackBlockConfirmed fires; any other value, such
        // as 1, fires trackBlockDismissed. Tracking happens before the success state is posted.
        if (sourceScreen == R.id.action_block_or_report_user_to_block) {
            reportAndBlockTracker.trackBlockConfirmed()
        } else {
            reportAndBlockTracker.trackBlockDismissed()
        }
        mutableBlockState.value = DataResource.DataResourceSuccess()
    }

    private fun onReportFailed(e: Throwable) {
        // This takes three paths: a PrException with any other code shows report_not_accepted;
        // AUTH_REPORTING_NOT_ALLOWED sets Success with no error shown and without calling
        // trackReportSource; any other throwable shows the generic error.
        if (e is ApiException.PrException && e.errorCode != "AUTH_REPORTING_NOT_ALLOWED") {
            responseHandler.handleError(e, R.string.report_not_accepted)
            mutableReportState.value = DataResource.ErrorState()
        } else if (e is ApiException.PrException && e.errorCode == "AUTH_REPORTING_NOT_ALLOWED") {
            mutableReportState.value = DataResource.DataResourceSuccess()
        } else {
            responseHandler.handleError(e, R.string.error_unknown)
            mutableReportState.value = DataResource.ErrorState()
        }
    }

    private fun onReportComplete(sourceScreen: Int) {
        // The state is set first, so observers such as ReportCommentActivity may finish before the
        // tracking call runs.
        mutableReportState.value = DataResource.DataResourceSuccess()
        trackReportSource(sourceScreen)
    }

    private fun onReportReasonsFailed(e: Throwable) {
        // No retry is started here and the fetch runs only from init, so this error state persists
        // for the life of the ViewModel.
        mutableReportReasonsState.value = DataResource.ErrorState()
        responseHandler.handleError(e, R.string.error_unknown)
    }

    private fun onReportReasonsSuccess(reasons: List<ReportReason>) {
        mutableReportReasonsState.value = DataResource.DataResourceSuccess(reasons)
    }

    private fun applyUnblockAction(sourceScreen: Int) {
        // Mirrors applyBlockAction, using the unblock tracker events.
        if (sourceScreen == R.id.action_block_or_report_user_to_block) {
            reportAndBlockTracker.trackUnblockConfirmed()
        } else {
            reportAndBlockTracker.trackUnblockDismissed()
        }
        mutableBlockState.value = DataResource.DataResourceSuccess()
    }

    private fun trackReportSource(sourceScreen: Int) {
        // Source screen 1 is also the default when no source screen was passed
        if (sourceScreen == 1) {
            reportAndBlockTracker.trackReportSubmitted()
        } else {
            reportAndBlockTracker.trackReportCancelled()
        }
    }

    companion object
}
