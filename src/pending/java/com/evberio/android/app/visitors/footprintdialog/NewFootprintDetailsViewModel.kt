/*
 * Loads one footprint for the footprint details dialog and publishes it, the matching profile and
 * an error flag as LiveData. load checks its inputs, stores the profile and starts an asynchronous
 * fetch, whose result or error is written on the main thread. Subscriptions go into the injected
 * CompositeDisposable, which onCleared disposes. The track methods pass dialog events straight to
 * FootprintDetailsTracker.
 */
package com.evberio.android.app.visitors.footprintdialog

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.evberio.android.app.content.model.profile.ProfileDom
import com.evberio.android.app.datalocal.footprints.FootprintEntity
import com.evberio.android.app.network.api.ApiException
import com.evberio.android.app.utils.CrashReporter
import datasource.FootprintDataSource
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.disposables.CompositeDisposable
import io.reactivex.rxjava3.kotlin.addTo
import io.reactivex.rxjava3.kotlin.subscribeBy
import io.reactivex.rxjava3.schedulers.Schedulers
import javax.inject.Inject
import tracking.FootprintDetailsTracker

class NewFootprintDetailsViewModel @Inject constructor(
    private val footprintDataSource: FootprintDataSource,
    private val crashlyticsInterface: CrashReporter,
    private val footprintDetailsTracker: FootprintDetailsTracker,
    private val compositeDisposable: CompositeDisposable
) : ViewModel() {
    private val _footprint = MutableLiveData<FootprintEntity>()
    val footprint: LiveData<FootprintEntity> = _footprint

    private val _loading = MutableLiveData<Boolean>()
    val loading: LiveData<Boolean> = _loading

    private val _profile = MutableLiveData<ProfileDom?>()
    val profile: LiveData<ProfileDom?> = _profile

    /**
     * Starts as false so observers get a defined value; either failure path sets it to true, and
     * nothing here sets it back.
     */
    private val _error = MutableLiveData<Boolean>(false)
    val error: LiveData<Boolean> = _error

    private fun fetchFootprint(footprintId: String) {
        _loading.value = false
        // The work runs on the io scheduler and results come back on the Android main thread,
        // which setting LiveData value requires.
        footprintDataSource.getFootprint(footprintId)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeBy(
                onSuccess = { _footprint.value = it },
                onError = {
                    _error.value = true

                    if (it is ApiException.PrException) {
                        // Only ApiException.PrException is reported, wrapped with a message naming
                        // this call; any other error only sets the error flag.
                        crashlyticsInterface.recordException(
                            Throwable(
                                "NewFootprintDetailsViewModel getFootprint",
                                it
                            )
                        )
                    }
                })
            .addTo(compositeDisposable)
    }

    fun load(footprintId: String?, profile: ProfileDom?) {
        // Both inputs are required: for example, a profile with a null footprintId logs the
        // problem, sets error to true and starts no fetch. Either way the dialog is tracked as
        // shown, once for each call.
        if (profile !== null && footprintId !== null) {
            _profile.value = profile
            fetchFootprint(footprintId)
        } else {
            crashlyticsInterface.log("Missing required data to display footprint details dialog")
            _error.value = true
        }

        trackDialogShown()
    }

    fun trackDialogShown() = footprintDetailsTracker.trackDialogShown()

    fun trackDialogDismissed() = footprintDetailsTracker.trackDialogDismissed()

    fun trackPrimaryAction() = footprintDetailsTracker.trackPrimaryAction()

    fun trackSecondaryAction() = footprintDetailsTracker.trackSecondaryAction()

    override fun onCleared() {
        super.onCleared()
        // Disposing cancels a pending fetch, so its callbacks cannot write to LiveData after the
        // view model is cleared.
        compositeDisposable.dispose()
    }
}
