/*
 * Submits a picture report and publishes its progress as LiveData. submitReport posts Loading,
 * starts the albumDataSource call and, when it ends, handleCompletion or handleFailure posts
 * Success or Error and shows a message through responseHandler. Each subscription goes into
 * compositeDisposable, which onCleared empties.
 */
package com.evberio.android.app.media_viewer.report_picture

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.evberio.android.app.R
import com.evberio.android.app.core.network.ApiException
import com.evberio.android.app.core.remote_config.RemoteConfig
import com.evberio.android.app.media_viewer.picture_management.albums.data.AlbumDataSource
import app.crashlytics.CrashlyticsInterface
import app.util.extensions.applyCompletableSchedulers
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.disposables.CompositeDisposable
import io.reactivex.rxjava3.kotlin.addTo
import io.reactivex.rxjava3.kotlin.subscribeBy
import io.reactivex.rxjava3.schedulers.Schedulers
import javax.inject.Inject
import response.ResponseHandler
import app.core.ui.ApiResult
import app.cruise.likes.CruiseLikesTracker

class ReportPictureViewModel @Inject constructor(
    private val albumDataSource: AlbumDataSource,
    private val compositeDisposable: CompositeDisposable,
    private val responseHandler: ResponseHandler,
    private val remoteConfig: RemoteConfig,
    private val mediaViewerFeedTracker: CruiseLikesTracker,
    private val crashlytics: CrashlyticsInterface
) : ViewModel() {

    /**
     * Holds the latest step of the most recent submit. postValue lets the callbacks set it from
     * any thread.
     */
    private val reportState = MutableLiveData<ApiResult<Unit>>()

    private fun handleFailure(throwable: Throwable) {
        reportState.postValue(ApiResult.Error())
        responseHandler.showError(throwable, R.string.error)
        // Every failure shows an error, but only ApiException.PrException is also recorded,
        // wrapped with a message and the original as cause.
        if (throwable is ApiException.PrException) {
            crashlytics.recordException(
                Throwable("New media viewer reportPicture onFailure. Error: $throwable",
                        throwable))
        }
    }

    private fun handleCompletion() {
        reportState.postValue(ApiResult.Success())
        responseHandler.showMessage(
            R.string.dialog_abuse_success
        )
    }

    /**
     * Clearing drops in-flight requests, so no state or message is posted after the ViewModel is
     * gone.
     */
    override fun onCleared() {
        super.onCleared()
        compositeDisposable.clear()
    }

    /**
     * Returns the mutable field typed as read-only LiveData, so observers can't post states.
     */
    fun getReportState(): LiveData<ApiResult<Unit>> = reportState

    fun isCaptchaEnabled() = remoteConfig.isShowReportPictureOnFeed()

    fun submitReport(senderUuid: String?, pictureUuid: String?) {
        // A null id returns before Loading is posted, so observers see no state change.
        if (senderUuid == null || pictureUuid == null) return
        reportState.postValue(ApiResult.Loading)
        albumDataSource.moveAlbum(senderUuid, pictureUuid)
            .applyCompletableSchedulers(Schedulers.io(), AndroidSchedulers.mainThread())
            .subscribeBy(
                onError = this@ReportPictureViewModel::handleFailure,
                onComplete = this@ReportPictureViewModel::handleCompletion
            )
            .addTo(compositeDisposable)
    }

    fun trackReportDialogShown() = mediaViewerFeedTracker.trackFullScreenPictureReported()
}
