/*
 * Holds the state behind the footprint details dialog. showFootprintDetails checks its two inputs
 * and publishes the profile. It then has loadFootprint fetch the footprint from the repository on
 * an IO thread and post it to LiveData on the main thread. A failure sets the error flag, and only
 * ApiException.PrException failures go to crashlytics. Every subscription is added to the injected
 * CompositeDisposable, which onCleared disposes. The track methods forward dialog events one to
 * one to the analytics object.
 */
package com.evberio.android.app.footprints.ui.new_footprint_details

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.evberio.android.app.core.network.ApiException
import app.footprints.analytics.VisitorsAnalytics
import app.footprints.FootprintRepository
import com.evberio.android.app.footprints.data.local.model.FootprintEntity
import app.crashlytics.CrashlyticsInterface
import com.evberio.android.app.profile.data.model.ProfileDom
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.disposables.CompositeDisposable
import io.reactivex.rxjava3.kotlin.addTo
import io.reactivex.rxjava3.kotlin.subscribeBy
import io.reactivex.rxjava3.schedulers.Schedulers
import javax.inject.Inject

class FootprintDetailsViewModel @Inject constructor(
    private val footprintDataSource: FootprintRepository,
    private val crashlyticsInterface: CrashlyticsInterface,
    private val footprintDetailsTracker: VisitorsAnalytics,
    private val compositeDisposable: CompositeDisposable
) : ViewModel() {

    private val _footprint = MutableLiveData<FootprintEntity>()
    val footprint: LiveData<FootprintEntity> = _footprint

    private val _loading = MutableLiveData<Boolean>()
    val loading: LiveData<Boolean> = _loading

    /**
     * Starts as false, so observers see no error until a check or a load fails.
     */
    private val _error = MutableLiveData(false)
    val error: LiveData<Boolean> = _error

    private val _profile = MutableLiveData<ProfileDom>()
    val profile: LiveData<ProfileDom> = _profile

    /**
     * Must be called on the main thread, because it sets LiveData values directly with value. The
     * results are delivered back to the main thread for the same reason.
     */
    private fun loadFootprint(footprintId: String) {
        _loading.value = false

        footprintDataSource.getFootprint(footprintId)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeBy(
                onError = {
                    _error.value = true
                    // Only API errors are reported to crashlytics
                    if (it is ApiException.PrException)
                        crashlyticsInterface.recordException(
                            Throwable(
                                message = "NewFootprintDetailsViewModel getFootprint error: $it",
                                cause = it
                            )
                        )
                },
                onSuccess = { _footprint.value = it }
            ).addTo(compositeDisposable)
    }

    fun trackDialogOpened() {
        footprintDetailsTracker.trackFullScreen()
    }

    fun trackDialogClosed() {
        footprintDetailsTracker.trackBackToVisits()
    }

    fun trackFootprintAction() {
        footprintDetailsTracker.trackSendMessage()
    }

    fun trackProfileAction() {
        footprintDetailsTracker.trackViewProfile()
    }

    override fun onCleared() {
        super.onCleared()
        // After dispose, the composite disposes anything added to it right away. A load started
        // after clearing would therefore be cancelled at once.
        compositeDisposable.dispose()
    }

    /**
     * If either argument is null, only the error flag is set and nothing is loaded. Otherwise the
     * profile is published before the footprint request starts. In both cases the dialog-opened
     * event is tracked.
     */
    fun showFootprintDetails(footprintId: String?, dom: ProfileDom?) {
        if (dom == null || footprintId == null) {
            crashlyticsInterface.log("Missing required data to display footprint details dialog")
            _error.value = true
        } else {
            _profile.value = dom

            loadFootprint(footprintId)
        }

        trackDialogOpened()
    }
}
