/*
 * Backs the quick-share picture screen with two observable values: the picture owner's profile and
 * a timer value. setupForOwner is the entry point. It loads the profile through ProfileDataSource
 * and hands timerLiveData to ExpiryTimer.startTimer, and both subscriptions go into the shared
 * compositeDisposable. Callers observe only the read-only profile and timer views, and onCleared
 * disposes every subscription.
 */
package com.evberio.android.app.picturemanagement.mediaviewer.quickshare

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import app.profile.album.ExpiryTimer
import app.util.extensions.applySingleSchedulers
import com.evberio.android.app.core.network.ApiException
import com.evberio.android.app.profile.data.model.ProfileDom
import com.evberio.android.app.utils.CrashReporter
import profile.items.ProfileDataSource
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.disposables.CompositeDisposable
import io.reactivex.rxjava3.kotlin.addTo
import io.reactivex.rxjava3.kotlin.subscribeBy
import io.reactivex.rxjava3.schedulers.Schedulers
import javax.inject.Inject

class QuicksharePictureScreenViewModel @Inject constructor(
    private val profileDataSource: ProfileDataSource,
    private val quickshareTimerDataSource: ExpiryTimer,
    private val crashlytics: CrashReporter,
    private val compositeDisposable: CompositeDisposable,
) : ViewModel() {

    /**
     * These mutable backing fields are written only inside this class; callers see them through
     * the LiveData getters below.
     */
    private val profileLiveData = MutableLiveData<ProfileDom>()
    private val timerLiveData = MutableLiveData<Int>()

    private var currentOwnerId: String? = null

    val profile: LiveData<ProfileDom>
        get() = profileLiveData

    val timer: LiveData<Int>
        get() = timerLiveData

    /**
     * Loads one profile and posts it to profileLiveData on success. On failure nothing is posted,
     * so profile keeps its previous value or stays unset.
     */
    private fun fetchBasicProfile(profileId: String) {
        profileDataSource.getProfile(profileId)
            .applySingleSchedulers(Schedulers.io(), AndroidSchedulers.mainThread())
            .subscribeBy(
                onError = { throwable ->
                    if (throwable !is ApiException.PrException) {
                        return@subscribeBy
                    }

                    crashlytics.logException(
                        Throwable(
                            "QuicksharePictureScreenViewModel fetchBasicProfile for profile id $profileId onError",
                            throwable
                        )
                    )
                },
                onSuccess = { profileDom ->
                    profileLiveData.postValue(profileDom)
                }
            ).addTo(compositeDisposable)
    }

    private fun startTimer(timerId: Long) =
        quickshareTimerDataSource.startTimer(timerId, timerLiveData).addTo(compositeDisposable)

    override fun onCleared() {
        super.onCleared()
        // dispose is final, unlike clear: any disposable added to this CompositeDisposable
        // afterwards is disposed at once.
        compositeDisposable.dispose()
    }

    /**
     * Each call adds another profile fetch and another startTimer subscription without cancelling
     * earlier ones. All of them stay active until onCleared.
     */
    fun setupForOwner(ownerId: String, timerId: Long) {
        currentOwnerId = ownerId
        fetchBasicProfile(ownerId)
        startTimer(timerId)
    }
}
