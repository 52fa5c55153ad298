/*
 * Loads one message and its chat partner, keeps the message's image attachments as the viewer
 * state, and tracks which picture is selected. loadMessagePictures runs both lookups on the io
 * scheduler. On the main thread it then publishes a success state, followed by the starting index.
 * Errors go to the response handler, and neither LiveData is set in that case. selectPicture only
 * changes the index afterwards, and every subscription is added to the injected disposable
 * container.
 */
package app.messages.chat

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import response.ResponseHandler
import app.core.ui.ApiResult
import app.cruise.likes.CruiseLikesTracker
import app.util.extensions.applySingleSchedulers
import com.evberio.android.app.R
import com.evberio.android.app.messages.data.MessageDataSource
import com.evberio.android.app.messages.data.model.MessageAttachmentDom
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.disposables.CompositeDisposable
import io.reactivex.rxjava3.kotlin.addTo
import io.reactivex.rxjava3.kotlin.subscribeBy
import io.reactivex.rxjava3.schedulers.Schedulers
import javax.inject.Inject

class ChatViewModel2 @Inject constructor(
    private val messageDataSource: MessageDataSource,
    private val compositeDisposable: CompositeDisposable,
    private val mediaViewerFeedTracker: CruiseLikesTracker,
    private val responseHandler: ResponseHandler,
) : ViewModel() {

    private val pictureUiState = MutableLiveData<ApiResult<ChatScreenUiState>>()
    private val selectedPictureIndex = MutableLiveData<Int>()

    val uiState: LiveData<ApiResult<ChatScreenUiState>>
        get() = pictureUiState

    fun getSelectedPictureIndex(): LiveData<Int> = selectedPictureIndex

    /**
     * The partner lookup needs the partner id from the message, so it is chained with flatMap
     * after the message arrives; a failure in either lookup ends in onError.
     */
    fun loadMessagePictures(messageId: String, selectedPictureUrlToken: String) {
        messageDataSource
            .getMessage(messageId)
            .flatMap { messageDom ->
                messageDataSource
                    .getChatPartner(messageDom.chatPartner.id)
                    .map(ChatPartnerPairer(messageDom))
            }
            .applySingleSchedulers(Schedulers.io(), AndroidSchedulers.mainThread())
            .subscribeBy(
                onError = {
                    responseHandler.handle(it, R.string.error_general_error)
                },
                onSuccess = { (messageDom, chatPartner) ->
                    val pictures = messageDom.attachments
                        ?.filterIsInstance<MessageAttachmentDom.Image>()
                        ?.map { it.picture }
                        .orEmpty()

                    pictureUiState.setValue(
                        ApiResult.Success(
                            ChatScreenUiState(
                                pictures = pictures.toMutableList(),
                                username = chatPartner.name,
                                isReceivedMessage = messageDom.isReceived
                            )
                        )
                    )

                    selectedPictureIndex.setValue(
                        pictures.indexOfFirst { it.urlToken == selectedPictureUrlToken }
                    )
                }
            )
            .addTo(compositeDisposable)
    }

    /**
     * The index is taken as given, with no range check against the picture list.
     */
    fun selectPicture(index: Int) {
        selectedPictureIndex.setValue(index)
    }

    fun trackViewerClosed() {
        mediaViewerFeedTracker.trackFeedPictureReported()
    }
}
