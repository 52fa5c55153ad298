/*
 * Holds the state for the chat picture screen. setAttachments maps image attachments to UI state
 * and, given a profile id, starts a profile fetch that runs on the IO scheduler and posts its
 * result to profile on the main thread. The message is a plain field, not observable.
 * Subscriptions go into the injected CompositeDisposable, which is disposed when the ViewModel is
 * cleared.
 */
package com.evberio.android.app.picturemanagement.mediaviewer.chatpicture

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.evberio.android.app.content.model.PictureDom
import com.evberio.android.app.content.model.profile.ProfileDom
import com.evberio.android.app.data.message.model.MessageAttachmentDom
import com.evberio.android.app.data.message.model.MessageDom
import com.evberio.android.app.network.api.ApiException
import com.evberio.android.app.profile.model.ProfileDataSource
import com.evberio.android.app.utils.CrashReporter
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.disposables.CompositeDisposable
import io.reactivex.rxjava3.kotlin.addTo
import io.reactivex.rxjava3.kotlin.subscribeBy
import io.reactivex.rxjava3.schedulers.Schedulers
import javax.inject.Inject
import rxextensions.applySchedulers

class ChatPictureScreenViewModel @Inject constructor(
    private val profileDataSource: ProfileDataSource,
    private val crashlytics: CrashReporter,
    private val compositeDisposable: CompositeDisposable
) : ViewModel() {

    private val _profile = MutableLiveData<ProfileDom>()
    val profile: LiveData<ProfileDom> get() = _profile

    private var _message: MessageDom? = null
    val message get() = _message
    fun setMessage(message: MessageDom?) {
        _message = message
    }

    /**
     * Null items set attachments to null. A null profileId skips the fetch, and each call with an
     * id starts a new one.
     */
    fun setAttachments(items: List<MessageAttachmentDom.Image>?, profileId: String?) {
        _attachments.value = items?.map { item ->
            ChatPictureUiState(item.picture)
        }
        profileId?.let { fetchBasicProfile(it) }
    }

    private val _attachments = MutableLiveData<List<ChatPictureUiState>?>()
    val attachments: LiveData<List<ChatPictureUiState>?> = _attachments

    private fun fetchBasicProfile(profileId: String) {
        profileDataSource.getBasicProfile(profileId)
            .applySchedulers(Schedulers.io(), AndroidSchedulers.mainThread())
            .subscribeBy(
                onError = { exception ->
                    if (exception is ApiException.PrException) {
                        // Only PrException failures are reported. Any other error leaves profile
                        // unchanged and logs nothing.
                        crashlytics.logException(
                            Throwable(
                                "ChatPictureScreenViewModel fetchBasicProfile for profile id $profileId onFailure",
                                exception
                            )
                        )
                    }
                }, onSuccess = {
                    _profile.value = it
                }
            )
            .addTo(compositeDisposable)
    }

    override fun onCleared() {
        super.onCleared()
        // A disposed CompositeDisposable disposes anything added to it later, so this instance
        // must not be reused after clearing.
        compositeDisposable.dispose()
    }

    /**
     * reportWasSuccessful stays false here because setAttachments builds each item with only the
     * picture.
     */
    data class ChatPictureUiState(
        val picture: PictureDom,
        val reportWasSuccessful: Boolean = false
    )
}
