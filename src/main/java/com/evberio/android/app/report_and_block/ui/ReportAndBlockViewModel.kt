/*
 * Holds the state of three network flows as LiveData for an activity to observe: fetching report
 * reasons, reporting a user, and blocking or unblocking. Each action sets its LiveData to Loading,
 * runs an Rx call on the io scheduler, and returns to the main thread. It then publishes Success
 * or Error and, on success of a report, block or unblock, records a tracker event. The reasons
 * fetch starts by itself when the ViewModel is created, and every subscription goes into one
 * CompositeDisposable that is disposed when the ViewModel is cleared.
 */
package com.evberio.android.app.report_and_block.ui

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.evberio.android.app.contacts.data.contacts.ContactsDataSource
import com.evberio.android.app.core.network.ApiException
import com.evberio.android.app.profile.data.ProfileService
import com.evberio.android.app.report_and_block.data.ReportReasonsService
import com.evberio.android.app.report_and_block.data.model.ReportProfileRequest
import com.evberio.android.app.report_and_block.data.model.ReportReason
import app.core.ui.ApiResult
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import response.ResponseHandler
import io.reactivex.rxjava3.disposables.CompositeDisposable
import io.reactivex.rxjava3.kotlin.addTo
import io.reactivex.rxjava3.kotlin.subscribeBy
import io.reactivex.rxjava3.schedulers.Schedulers
import javax.inject.Inject
import com.evberio.android.app.report_and_block.tracking.ReportAndBlockTracker

class ReportAndBlockViewModel @Inject constructor(
    private val reportReasonsService: ReportReasonsService,
    private val contactsDataSource: ContactsDataSource,
    private val compositeDisposable: CompositeDisposable,
    private val responseHandler: ResponseHandler,
    private val profileService: ProfileService,
    private val reportAndBlockTracker: ReportAndBlockTracker
) : ViewModel() {

    /**
     * These fields must stay declared above the init block, because init already writes
     * reportReasonsState and property initializers run in declaration order.
     */
    private val reportReasonsState = MutableLiveData<ApiResult<List<ReportReason>>>()
    private val blockStatus = MutableLiveData<ApiResult<Unit>>()
    private val reportStatus = MutableLiveData<ApiResult<Unit>>()

    /**
     * Category sent to getReportReasons; for the same ordering reason it must be initialized
     * before init runs.
     */
    private var reasonsCategory = "ROMEO"

    init {
        fetchReportReasons()
    }

    fun getReportReasons(): LiveData<ApiResult<List<ReportReason>>> = reportReasonsState

    fun getBlockStatus(): LiveData<ApiResult<Unit>> = blockStatus

    fun getReportStatus(): LiveData<ApiResult<Unit>> = reportStatus

    /**
     * Disposing cancels pending requests, so no callback writes LiveData after the owner is gone;
     * a disposed composite also disposes anything added to it later.
     */
    override fun onCleared() {
        super.onCleared()
        compositeDisposable.dispose()
    }

    fun reportUser(userId: String, reason: ReportReason, description: String?, sourceScreen: Int) {
        // setValue is used, so callers must be on the main thread; the observeOn below lets the
        // callbacks use setValue too. A null description is sent as an empty string.
        reportStatus.value = ApiResult.Loading
        profileService.createReportProfile(userId, ReportProfileRequest(reason.name, description ?: ""))
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeBy(
                onError = { onReportFailed(it) },
                onComplete = { onReportCompleted(sourceScreen) }
            )
            .addTo(compositeDisposable)
    }

    fun blockUser(userId: String, sourceScreen: Int) {
        blockStatus.value = ApiResult.Loading
        // Blocking updates the contact with a null status. Block and unblock both report into
        // blockStatus, so one observer sees either.
        contactsDataSource.updateContactStatus(userId, null)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeBy(
                onError = { onBlockFailed(it) },
                onComplete = { onBlockCompleted(sourceScreen) }
            )
            .addTo(compositeDisposable)
    }

    fun unblockUser(userId: String, sourceScreen: Int) {
        blockStatus.value = ApiResult.Loading
        // Unblocking deletes the contact record; its failures share onBlockFailed with blocking.
        contactsDataSource.deleteContact(userId)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeBy(
                onError = { onBlockFailed(it) },
                onComplete = { onUnblockCompleted(sourceScreen) }
            )
            .addTo(compositeDisposable)
    }

    private fun fetchReportReasons() {
        reportReasonsState.value = ApiResult.Loading
        reportReasonsService.getReportReasons(reasonsCategory)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeBy(
                onSuccess = { onReportReasonsSuccess(it) },
                onError = { onReportReasonsFailed(it) }
            )
            .addTo(compositeDisposable)
    }

    private fun onReportReasonsFailed(throwable: Throwable) {
        reportReasonsState.value = ApiResult.Error()
        responseHandler.handleError(throwable, 2132017715)
    }

    private fun onReportReasonsSuccess(reasons: List<ReportReason>) {
        reportReasonsState.value = ApiResult.Success(reasons)
    }

    private fun onReportCompleted(sourceScreen: Int) {
        reportStatus.value = ApiResult.Success()
        trackReportOutcome(sourceScreen)
    }

    private fun trackReportOutcome(sourceScreen: Int) {
        // 1 is the value ReportCommentActivity supplies when the source-screen extra is missing,
        // so a report without one counts as coming from the default screen.
        if (sourceScreen == 1)
            reportAndBlockTracker.trackReportFromDefaultScreen()
        else
            reportAndBlockTracker.trackReportFromOtherScreen()
    }

    private fun onReportFailed(error: Throwable) {
        //show nothing when user not allowed to report
        if (error is ApiException.PrException && error.errorCode != "AUTH_REPORTING_NOT_ALLOWED") {
            responseHandler.handleError(error, 2132019454)
            reportStatus.value = ApiResult.Error()
        } else if (error is ApiException.PrException && error.errorCode == "AUTH_REPORTING_NOT_ALLOWED")
            reportStatus.value = ApiResult.Success()
        else {
            responseHandler.handleError(error, 2132017715)
            reportStatus.value = ApiResult.Error()
        }
    }

    private fun onBlockCompleted(sourceScreen: Int) {
        // the source screen is given as a resource id
        if (sourceScreen == 2131361798)
            reportAndBlockTracker.trackBlockFromSourceScreen()
        else
            reportAndBlockTracker.trackBlockFromOtherScreen()
        blockStatus.value = ApiResult.Success()
    }

    private fun onBlockFailed(error: Throwable) {
        // A limit-exceeded PrException is passed on only as an error type for the screen to
        // handle, with no responseHandler call. Every other failure carries its message and also
        // goes through responseHandler.
        if (error is ApiException.PrException && error.isLimitExceeded()) {
            blockStatus.value = ApiResult.Error(errorType = "ERROR_TYPE_LIMIT_EXCEEDED")
        } else {
            blockStatus.value = ApiResult.Error(error.message, 2132017715)
            responseHandler.handleError(error, 2132017715)
        }
    }

    private fun onUnblockCompleted(sourceScreen: Int) {
        // the source screen is given as a resource id
        if (sourceScreen == 2131361798)
            reportAndBlockTracker.trackUnblockFromSourceScreen()
        else
            reportAndBlockTracker.trackUnblockFromOtherScreen()
        blockStatus.value = ApiResult.Success()
    }
}
