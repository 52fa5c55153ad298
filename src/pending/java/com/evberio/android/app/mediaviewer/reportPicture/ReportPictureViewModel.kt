/*
 * Sends picture reports through the album data source and publishes the outcome for the UI as
 * Idle, then Success or Error. Work runs on the IO scheduler with results on the main thread. Each
 * subscription goes into the injected CompositeDisposable, which is disposed when the view model
 * is cleared.
 */
package com.evberio.android.app.mediaviewer.reportPicture

import album.AlbumDataSource
import androidx.lifecycle.C_2
import androidx.lifecycle.ViewModel
import androidx.lifecycle.z_2
import com.evberio.android.app.core.model.data.Resource
import com.evberio.android.app.firebase.RemoteConfig
import com.evberio.android.app.network.api.ApiException
import com.evberio.android.app.utils.CrashReporter
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.disposables.CompositeDisposable
import io.reactivex.rxjava3.kotlin.addTo
import io.reactivex.rxjava3.kotlin.subscribeBy
import io.reactivex.rxjava3.schedulers.Schedulers
import javax.inject.Inject
import response.ResponseHandler
import scheduling.ObservableSchedulers
import tracking.MediaViewerFeedTracker

class ReportPictureViewModel @Inject constructor(
    private val albumDataSource: AlbumDataSource,
    private val compositeDisposable: CompositeDisposable,
    private val responseHandler: ResponseHandler,
    private val remoteConfig: RemoteConfig,
    private val mediaViewerFeedTracker: MediaViewerFeedTracker,
    private val crashlytics: CrashReporter
) : ViewModel() {

    /**
     * The writable holder stays private and is exposed read-only through resultLiveData, so only
     * this class sets report state.
     */
    private val _resultLiveData = C_2<Resource<Unit>>()
    val resultLiveData: z_2<Resource<Unit>> get() = _resultLiveData

    override fun onCleared() {
        super.onCleared()
        // Disposing cancels a report still in progress, so its callbacks cannot publish state or
        // show messages after the view model is gone.
        compositeDisposable.dispose()
    }

    fun isReportEnabled(): Boolean {
        return remoteConfig.isReportPictureEnabled()
    }

    fun reportPicture(token: String?, ownerId: String?) {
        // If either value is null, the call is silently skipped and no state is published.
        if (token != null && ownerId != null) {
            // Idle is set before the request starts, replacing any earlier Success or Error.
            _resultLiveData.p(Resource.Idle)
            ObservableSchedulers.applySchedulers(
                albumDataSource.reportPicture(token, ownerId),
                Schedulers.io(),
                AndroidSchedulers.mainThread()
            ).subscribeBy(
                onError = {
                    _resultLiveData.p(Resource.Error())
                    responseHandler.handleError(it, 2132017885)
                    if (it is ApiException.PrException) {
                        // Only ApiException.PrException failures are also sent to the crash
                        // reporter, wrapped with a message; every error still goes to the response
                        // handler.
                        crashlytics.logException(Throwable("New media viewer reportPicture onFailure", it))
                    }
                },
                onComplete = {
                    _resultLiveData.p(Resource.Success())
                    responseHandler.showMessage(2132017886)
                }
            ).addTo(compositeDisposable)
        }
    }

    fun trackReportClick() {
        mediaViewerFeedTracker.trackReportClick()
    }
}
