/*
 * Loads a chat message and its chat partner, then publishes the message's image attachments and
 * the index of the picture to show first as read-only LiveData. loadPictureDetails fetches the
 * message on the io scheduler and then the partner it names, and delivers the pair on the main
 * thread. A failure only reaches responseHandler with a string resource and leaves both LiveData
 * values as they were. setSelectedPictureIndex lets the UI overwrite the index later. Each
 * subscription goes into the injected CompositeDisposable, which owns its disposal.
 */
package com.evberio.android.app.mediaviewer.chat

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.evberio.android.app.R
import com.evberio.android.app.core.model.data.Resource
import com.evberio.android.app.data.message.model.MessageAttachmentDom
import com.evberio.android.app.messenger.data.MessageDataSource
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.disposables.CompositeDisposable
import io.reactivex.rxjava3.kotlin.addTo
import io.reactivex.rxjava3.kotlin.subscribeBy
import io.reactivex.rxjava3.schedulers.Schedulers
import javax.inject.Inject
import network.ResponseHandler
import rxutil.ObservableSchedulers

class ChatPictureViewModel @Inject constructor(
    private val messageDataSource: MessageDataSource,
    private val compositeDisposable: CompositeDisposable,
    private val responseHandler: ResponseHandler,
) : ViewModel() {

    /**
     * Kept private and mutable; observers get the read-only views below, so only this class writes
     * values.
     */
    private val pictureDetails = MutableLiveData<Resource<PictureDetails>>()
    private val selectedPictureIndex = MutableLiveData<Int?>()

    val pictureDetailsLiveData get() = pictureDetails as LiveData<Resource<PictureDetails>>
    val selectedPictureIndexLiveData get() = selectedPictureIndex as LiveData<Int?>

    fun loadPictureDetails(messageId: String, selectedPictureUrlToken: String) {
        // flatMap runs the partner lookup only after the message arrives, because the partner id
        // comes from messageDom.chatPartner.
        ObservableSchedulers.applySchedulers(
            messageDataSource.getMessage(messageId)
                .flatMap { messageDom ->
                    messageDataSource.getChatPartner(messageDom.chatPartner.id)
                        .map { chatPartnerEntity ->
                            messageDom to chatPartnerEntity
                        }
                },
            Schedulers.io(),
            AndroidSchedulers.mainThread(),
        )
            .subscribeBy(
                onError = {
                    responseHandler.handleError(it, R.string.photo_data_loading_error_message)
                },
                onSuccess = { (messageDom, chatPartnerEntity) ->
                    val pictures = messageDom.attachments?.map {
                        (it as MessageAttachmentDom.Image).picture
                    }
                    pictureDetails.value =
                        pictures?.let {
                            // Any non-null attachment list gives Success, an empty one too, which
                            // leaves no pictures to show.
                            Resource.Success(
                                PictureDetails(
                                    pictures = pictures.toList(),
                                    chatPartnerName = chatPartnerEntity.name,
                                    isReceivedMessage = messageDom.isReceivedMessage(),
                                ),
                            )
                        } ?: run {
                            // Reached only when attachments is null.
                            Resource.Error()
                        }
                    // -1 when no picture matches the token, null when there are no attachments
                    selectedPictureIndex.value = pictures?.indexOfFirst {
                        // For pictures with tokens [a, b, c] and selectedPictureUrlToken b, the
                        // index is 1.
                        it.urlToken == selectedPictureUrlToken
                    }
                },
            )
            .addTo(compositeDisposable)
    }

    /**
     * No range check here; the caller must pass an index within the published picture list.
     */
    fun setSelectedPictureIndex(index: Int) {
        selectedPictureIndex.value = index
    }
}
