/*
 * Backs the footprint details dialog by exposing profile, footprint, loading and error state as
 * LiveData. The entry point is showFootprint: it checks its inputs, publishes the profile and
 * starts loadFootprint. loadFootprint fetches on the io scheduler and writes the result or the
 * error flag on the main thread. Each showFootprint call also records a dialog-shown event, and
 * the other tracking methods forward directly to the tracker. Subscriptions collect in the
 * injected CompositeDisposable, which onCleared disposes.
 */
package com.evberio.android.app.cruise.visitors.footprintdialog

import footprints.FootprintDataSource
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.evberio.android.app.content.model.profile.ProfileDom
import com.evberio.android.app.datalocal.footprints.FootprintEntity
import com.evberio.android.app.network.api.ApiException
import com.evberio.android.app.utils.CrashReporter
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.disposables.CompositeDisposable
import io.reactivex.rxjava3.kotlin.addTo
import io.reactivex.rxjava3.kotlin.subscribeBy
import io.reactivex.rxjava3.schedulers.Schedulers
import tracking.FootprintDetailsTracker
import javax.inject.Inject

class NewFootprintDetailsViewModel @Inject constructor(
    private val footprintDataSource: FootprintDataSource,
    private val crashlyticsInterface: CrashReporter,
    private val footprintDetailsTracker: FootprintDetailsTracker,
    private val compositeDisposable: CompositeDisposable,
) : ViewModel() {

    private val _footprint = MutableLiveData<FootprintEntity>()
    val footprint: LiveData<FootprintEntity>
        get() = _footprint

    private val _isLoading = MutableLiveData<Boolean>()
    val isLoading: LiveData<Boolean>
        get() = _isLoading

    private val _profile = MutableLiveData<ProfileDom>()
    val profile: LiveData<ProfileDom>
        get() = _profile

    /**
     * Starts as false, while the other LiveData fields hold no value until they are first set.
     */
    private val _hasError = MutableLiveData(false)
    val hasError: LiveData<Boolean>
        get() = _hasError

    private fun loadFootprint(userId: String) {
        _isLoading.value = false
        // observeOn mainThread is required because the callbacks assign MutableLiveData.value,
        // which must be set on the main thread.
        footprintDataSource.getFootprint(userId)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeBy(
                onError = {
                    _hasError.value = true
                    if (it is ApiException.PrException) {
                        // Only PrException failures reach the crash reporter, wrapped with a fixed
                        // message. Any other error only sets hasError.
                        crashlyticsInterface.recordException(Throwable("NewFootprintDetailsViewModel getFootprint", it))
                    }
                },
                onSuccess = {
                    _footprint.value = it
                }
            ).addTo(compositeDisposable)
    }

    fun trackPrimaryAction() {
        footprintDetailsTracker.trackPrimaryAction()
    }

    fun trackSecondaryAction() {
        footprintDetailsTracker.trackSecondaryAction()
    }

    fun trackTertiaryAction() {
        footprintDetailsTracker.trackTertiaryAction()
    }

    override fun onCleared() {
        super.onCleared()
        // Disposing cancels an in-flight fetch, so no callback writes LiveData after the view
        // model is cleared.
        compositeDisposable.dispose()
    }

    fun showFootprint(userId: String?, profile: ProfileDom?) {
        // If either argument is null, no fetch starts. The failure is logged and flagged instead,
        // and the dialog-shown event is still tracked below.
        if (profile == null || userId == null) {
            crashlyticsInterface.logMessage("Missing required data to display footprint details dialog")
            _hasError.value = true
        } else {
            // The profile is published before the fetch starts, so observers can see the profile
            // while footprint is still empty.
            _profile.value = profile
            loadFootprint(userId)
        }
        trackDialogShown()
    }

    fun trackDialogShown() {
        footprintDetailsTracker.trackDialogShown()
    }
}
