/*
 * Loads the profile for an album owner and exposes it as LiveData, together with whether
 * interaction is allowed. Callers must set the owner id first, because that call stores the id and
 * starts an Rx fetch whose result is delivered on the main thread. Subscriptions are added to the
 * injected CompositeDisposable, which is cleared together with the view model.
 */
package com.evberio.android.app.picturemanagement.mediaviewer.album

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import com.evberio.android.app.content.model.profile.ProfileDom
import com.evberio.android.app.network.api.ApiException
import com.evberio.android.app.profile.model.ProfileDataSource
import com.evberio.android.app.utils.CrashReporter

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.disposables.CompositeDisposable
import io.reactivex.rxjava3.kotlin.addTo
import io.reactivex.rxjava3.kotlin.subscribeBy
import io.reactivex.rxjava3.schedulers.Schedulers

import account.AccountProvider

import javax.inject.Inject

class TheirPictureScreenViewModel @Inject constructor(
    private val profileDataSource: ProfileDataSource,
    private val crashlytics: CrashReporter,
    private val compositeDisposable: CompositeDisposable,
    private val accountProvider: AccountProvider,
) : ViewModel() {

    /**
     * This field is read only in fetchBasicProfile, which is reached only through setAlbumOwnerId
     * after the assignment.
     */
    private lateinit var albumOwnerId: String

    private val _profileData: MutableLiveData<ProfileDom> = MutableLiveData<ProfileDom>()
    val profileData: LiveData<ProfileDom>
        get() = _profileData

    private val _canInteract: MutableLiveData<Boolean> = MutableLiveData<Boolean>()
    val canInteract: LiveData<Boolean>
        get() = _canInteract

    /**
     * Each call starts a new fetch.
     */
    fun setAlbumOwnerId(albumOwnerId: String) {
        this.albumOwnerId = albumOwnerId
        fetchBasicProfile()
    }

    private fun fetchBasicProfile() {
        profileDataSource.fetchProfile(albumOwnerId)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeBy(
                onError = { throwable ->
                    if (throwable is ApiException.PrException) {
                        // Only PrException failures are reported. Other errors are dropped, and
                        // both LiveData values keep their earlier state, which is unset after a
                        // first failed call.
                        crashlytics.logException(
                            Throwable(
                                "${javaClass.simpleName}" +
                                        " fetchBasicProfile for profile id $albumOwnerId onFailure",
                                throwable
                            )
                        )
                    }
                },
                onSuccess = { profile ->
                    _profileData.value = profile
                    _canInteract.value = profile.interactionInformation?.let {
                        // The result is true only when the profile's interaction information
                        // allows it, the current account's capabilities allow it and the account
                        // is verified. Null interaction information, a null account or null
                        // capabilities give false.
                        it.allowsInteraction()
                                && accountProvider.getAccount()?.capabilities?.allowsInteraction() == true
                                && accountProvider.getAccount()?.isVerified() == true
                    } ?: false
                }
            )
            .addTo(compositeDisposable)
    }

    override fun onCleared() {
        super.onCleared()
        // Disposes pending fetches, so their callbacks stop writing to the LiveData once the view
        // model is cleared.
        compositeDisposable.clear()
    }
}
