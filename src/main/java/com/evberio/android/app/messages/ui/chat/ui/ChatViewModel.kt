/*
 * Drives a chat screen with one partner: it pages the conversation, keeps one local draft message,
 * sends it, and runs the phrase template panel's state machine. Screens call initChat to set up
 * the draft and unread ids, then openChat to start paging and compute interactionAllowed. The
 * draft is shared by the send, attach, text and icon methods through getOrCreateDraft. Each Rx
 * call runs on the io scheduler, delivers on the main thread and is added to one
 * CompositeDisposable, which is cleared in onCleared. Results reach the UI through LiveData fields
 * for state, one-shot events, toasts and navigation.
 */
package com.evberio.android.app.messages.ui.chat.ui

import app.account.AccountDataSource
import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.map
import androidx.lifecycle.viewModelScope
import androidx.paging.PagingConfig
import androidx.paging.PagingData
import androidx.paging.rxjava3.cachedIn
import com.evberio.android.app.R
import com.evberio.android.app.authentication.account.data.local.model.PRAccount
import com.evberio.android.app.core.data.model.PictureDom
import com.evberio.android.app.core.network.ApiException
import com.evberio.android.app.location.data.model.UserLocation
import com.evberio.android.app.messages.data.MessageDataSource
import com.evberio.android.app.messages.data.MessageTemplateRepository
import com.evberio.android.app.messages.data.model.MessageAttachmentDom
import com.evberio.android.app.messages.data.model.MessageDom
import com.evberio.android.app.messages.data.model.MessageTemplateDom
import com.evberio.android.app.messages.ui.chat.ui.viewholders.AddPhraseView
import com.evberio.android.app.messages.ui.chat.ui.viewholders.EditPhraseView
import com.evberio.android.app.profile.data.model.ProfileDom
import com.evberio.android.app.profile.rejected.ui.AccountRejectionViewModel
import app.crashlytics.CrashlyticsInterface
import app.imageformat.DateFormatter
import response.ResponseHandler
import app.util.extensions.applyCompletableSchedulers
import app.util.extensions.applyMaybeSchedulers
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.disposables.CompositeDisposable
import io.reactivex.rxjava3.disposables.Disposable
import io.reactivex.rxjava3.kotlin.addTo
import io.reactivex.rxjava3.kotlin.subscribeBy
import io.reactivex.rxjava3.schedulers.Schedulers
import javax.inject.Inject
import app.limits.data.AlbumViewModel

class ChatViewModel @Inject constructor(
    private val accountDataSource: AccountDataSource,
    private val limitsDataSource: AlbumViewModel,
    private val messageDataSource: MessageDataSource,
    private val messageTemplateRepository: MessageTemplateRepository,
    private val responseHandler: ResponseHandler,
    private val compositeDisposable: CompositeDisposable,
    private val crashlyticsInterface: CrashlyticsInterface,
    private val accountRejectionViewModel: AccountRejectionViewModel
) : ViewModel(), AddPhraseView.AddPhraseCallback, EditPhraseView.EditPhraseCallback {

    /**
     * Reads the data source on each access, so it always reflects the current account value and
     * can be null.
     */
    private val account: PRAccount?
        get() = accountDataSource.account.value

    /**
     * Evaluated once at construction, so it holds the user id of that moment, or an empty string
     * if no account was loaded then.
     */
    val accountId: String = account?.userId ?: ""

    /**
     * Set reference to profile that the user is chatting with.
     * @param chatPartner ProfileDom
     */
    fun initChat(chatPartner: ProfileDom) {
        // Must run before any draft, send or restriction method, because those read the lateinit
        // chatPartner.
        this.chatPartner = chatPartner

        messageDataSource.unblockPartner(chatPartner.id)

        // Only the first call assigns the unread id stream, so a later initChat with another
        // partner keeps observing the first partner's threads.
        if (!::unreadMessageIds.isInitialized) {
            unreadMessageIds = messageDataSource.observeMessageThreads(chatPartner.id)
        }
        // load draft asynchronously
        initDraft(chatPartner.id)
    }

    /**
     * Set reference to profile that the user is chatting with.
     * @param chatPartner ProfileDom
     */
    fun openChat(chatPartner: ProfileDom) {
        // Assigned again here because openChat may be reached without initChat, and paging and the
        // interaction check both read it.
        this.chatPartner = chatPartner
        // listen to paged messages
        subscribeToMessages()

        // Computed once per open; afterwards it changes only when a send fails with
        // INTERACTION_NOT_ALLOWED.
        _interactionAllowed.value = isInteractionAllowed()
    }

    /**
     * Deletes all unread messages
     */
    fun deleteUnreadMessages() {
        // Requires initChat to have run first, otherwise the lateinit unreadMessageIds throws. A
        // null or empty list starts no request.
        if (!unreadMessageIds.value.isNullOrEmpty()) {
            messageDataSource.markAllAsRead(unreadMessageIds.value!!)
                .applyCompletableSchedulers(Schedulers.io(), AndroidSchedulers.mainThread())
                .subscribeBy(
                    onError = {
                        responseHandler.handleError(it, R.string.ERROR_CANNOT_CONNECT)
                        if (it is ApiException.PrException || it !is ApiException) {
                            // Only PrException and errors that are not ApiException are recorded;
                            // other ApiException subtypes go only to the response handler.
                            crashlyticsInterface.recordException(Throwable("Message could not be deleted error: $it", it))
                        }
                    }
                ).addTo(compositeDisposable)
        }
    }

    companion object {
        /**
         * Used as page size, prefetch distance and initial load size of the paging config.
         */
        private const val PAGE_SIZE = 30
    }

    lateinit var unreadMessageIds: LiveData<List<String>>
    private lateinit var chatPartner: ProfileDom
    /**
     * Null until a stored draft loads or getOrCreateDraft builds one; sendMessage and sendPicture
     * reset it so the next edit starts a new message.
     */
    private var draftMessage: MessageDom? = null

    /**
     * Starts pinned, so until the user changes state, sendEnabled depends on whether templates
     * exist.
     */
    private val _uiState = MutableLiveData<PhraseTemplateState>(PhraseTemplateState.PinnedPhraseState())
    val uiState: LiveData<PhraseTemplateState>
        get() = _uiState

    private val _sendEnabled = MediatorLiveData<Boolean>()
    val sendEnabled: LiveData<Boolean>
        get() = _sendEnabled

    private val _syncInProgress = MutableLiveData<Boolean>()
    val syncInProgress: LiveData<Boolean>
        get() = _syncInProgress

    /**
     * hasTemplates and templatesNotEmpty use the same mapping; sendEnabled observes
     * templatesNotEmpty.
     */
    val templates: LiveData<List<MessageTemplateDom>> = messageTemplateRepository.observeMessageTemplates()
    val hasTemplates: LiveData<Boolean> = templates.map { it.isNotEmpty() }
    val noTemplates: LiveData<Boolean> = templates.map { it.isEmpty() }
    val templatesNotEmpty: LiveData<Boolean> = templates.map { it.isNotEmpty() }

    private val _interactionAllowed = MutableLiveData<Boolean>()
    val interactionAllowed: LiveData<Boolean>
        get() = _interactionAllowed

    private val _attachmentIcon = MutableLiveData<Int>()
    val attachmentIcon: LiveData<Int>
        get() = _attachmentIcon

    private val _actionEvents = MutableLiveData<PhraseTextEvent>()
    val actionEvents: LiveData<PhraseTextEvent>
        get() = _actionEvents

    private val _toastEvents = MutableLiveData<ChatCommand>()
    val toastEvents: LiveData<ChatCommand>
        get() = _toastEvents

    private val _navigationEvents = MutableLiveData<ChatEffect>()
    val navigationEvents: LiveData<ChatEffect>
        get() = _navigationEvents

    private val pagedMessages = MutableLiveData<PagingData<MessageListItem>>()
    /**
     * Kept so that a new subscription can remove and dispose of the previous paging stream.
     */
    private var messagesDisposable: Disposable? = null

    init {
        // Either source may still be null when it first emits; updateSendEnabled treats null as
        // neither pinned nor unpinned.
        _sendEnabled.addSource(_uiState) { updateSendEnabled(it.isPinned, templatesNotEmpty.value) }
        _sendEnabled.addSource(templatesNotEmpty) { updateSendEnabled(it, uiState.value?.isPinned) }
    }

    val messages: LiveData<PagingData<MessageListItem>> get() = pagedMessages
    val attachmentLimit get() = limitsDataSource.limit
    val userLocation: UserLocation?
        get() = account?.location

    /**
     * Calls getOrCreateDraft, so it creates an empty draft when none exists, which gives the
     * default icon.
     */
    private fun updateAttachmentIcon() {
        if (getOrCreateDraft().attachments.isNullOrEmpty()) {
            _attachmentIcon.value = R.drawable.icon_fill_attachment_button_default
        } else {
            _attachmentIcon.value = R.drawable.icon_fill_attachment_button_filled
        }
    }

    /**
     * Load errors are ignored, so without a stored draft the input stays unchanged and a draft is
     * created lazily later.
     */
    private fun initDraft(partnerId: String): Disposable =
        messageDataSource.observeMessages(partnerId)
            .applyMaybeSchedulers(Schedulers.io(), AndroidSchedulers.mainThread())
            .subscribeBy(
                onError = { },
                onSuccess = ::onDraftLoaded
            ).addTo(compositeDisposable)

    private fun subscribeToMessages(): Disposable {
        // CompositeDisposable.remove also disposes the old subscription, so reopening the chat
        // never leaves two paging streams writing to pagedMessages.
        messagesDisposable?.let { compositeDisposable.remove(it) }
        // Arguments are pageSize 30, prefetchDistance 30, placeholders on and initialLoadSize 30;
        // cachedIn keeps loaded pages tied to viewModelScope.
        return messageDataSource
            .getPagedMessages(PagingConfig(PAGE_SIZE, PAGE_SIZE, true, PAGE_SIZE), chatPartner)
            .cachedIn(viewModelScope)
            .subscribe(
                { pagedMessages.value = it },
                { /* no error handling */ }
            ).addTo(compositeDisposable)
            .also { messagesDisposable = it }
    }

    private fun handleTemplateSelection(templateText: String) {
        // A null account counts as not plus, so the navigation effect is emitted instead of
        // inserting the text.
        if (account?.isPlusUser == true) {
            _actionEvents.value = PhraseTextEvent.PhraseTextInput(templateText)
        } else {
            _navigationEvents.value = ChatEffect.ShowValdaZoForPhrases
        }
    }

    /**
     * True only when the current state is FlaggedPhraseState with isPinned true; every other
     * state, including null, gives false.
     */
    private fun isSelectionMode() = (_uiState.value as? PhraseTemplateState.FlaggedPhraseState)?.isPinned == true

    /**
     * A message counts as sendable with either non-empty text or at least one attachment; a null
     * text and a null list give false.
     */
    private fun hasContent(message: MessageDom) = !message.text.isNullOrEmpty() || !message.attachments.isNullOrEmpty()

    private fun onDraftLoaded(message: MessageDom) {
        draftMessage = message
        // Pushes the stored text into the input field before the icon is updated from the loaded
        // attachments.
        _actionEvents.value = PhraseTextEvent.PhraseTextEdited(message.text)
        updateAttachmentIcon()
    }

    private fun isInteractionAllowed(): Boolean {
        // A partner with no interaction information counts as allowed, while isNonContactable always
        // blocks.
        return !chatPartner.isNonContactable && (chatPartner.interactionInformation?.canSendMessage ?: true)
    }

    private fun createDraftMessage(): MessageDom {
        // A random UUID id and the DRAFT status keep it local until sendMessage switches it to
        // TRANSMITTING.
        draftMessage = MessageDom(
            id = java.util.UUID.randomUUID().toString(),
            chatPartner = chatPartner,
            text = "",
            date = DateFormatter.formatNow(),
            transmissionStatus = MessageDom.TransmissionStatus.DRAFT,
            saved = false,
            unread = false,
            attachments = null
        )
        return draftMessage!!
    }

    private fun updateSendEnabled(isPinned: Boolean?, hasTemplates: Boolean?) {
        // Enabled when there are no templates or the panel is not pinned. For example, pinned with
        // templates gives false, while pinned with none gives true; both null gives false.
        _sendEnabled.value = (hasTemplates == false) || (isPinned == false)
    }

    private fun loadTemplates() {
        // Only failures are handled; new templates arrive through the observed templates stream.
        messageTemplateRepository.refreshTemplates()
            .applyCompletableSchedulers(Schedulers.io(), AndroidSchedulers.mainThread())
            .subscribeBy(
                onError = { error ->
                    responseHandler.handleError(error, R.string.ERROR_SYNCING_PHRASES)
                    crashlyticsInterface.log("loadTemplates: syncing phrases failed: $error")
                }
            )
            .addTo(compositeDisposable)
    }

    private fun getOrCreateDraft(): MessageDom {
        // assign draft or create new draft
        val message = draftMessage ?: createDraftMessage()
        // Each access stamps the current time, so the draft carries the time of the last edit or
        // the send.
        message.date = DateFormatter.formatNow()
        return message
    }

    private fun sendMessage() =
        getOrCreateDraft().apply {
            draftMessage = null
            _actionEvents.value = PhraseTextEvent.PhraseTextEdited("")
            // With draftMessage now null this builds a fresh empty draft, so the icon resets to
            // its default state.
            updateAttachmentIcon()
        }.apply {
            transmissionStatus = MessageDom.TransmissionStatus.TRANSMITTING
        }.let { message ->
            messageDataSource.updateMessage(message)
                .andThen(
                    Completable.defer {
                        messageDataSource.refresh()
                    }
                )
        }.applyCompletableSchedulers(Schedulers.io(), AndroidSchedulers.mainThread())
            .subscribeBy(
                onError = { error ->
                    when (error) {
                        is ApiException.PrException -> {
                            // This server code also disables input for the rest of the session, in
                            // addition to the generic error handling below.
                            if (error.errorCode == "INTERACTION_NOT_ALLOWED") {
                                _interactionAllowed.value = false
                            }
                        }
                        else -> Unit
                    }
                    responseHandler.handleError(error, R.string.SEND_ERROR_CANNOT_CONNECT)
                    if (error is ApiException.PrException || error !is ApiException) {
                        crashlyticsInterface.recordException(Throwable("Sending message failed error: $error", error))
                    }
                }
            ).addTo(compositeDisposable)

    private fun setAttachments(attachments: List<MessageAttachmentDom>) {
        // Replaces any existing attachment list rather than appending to it.
        getOrCreateDraft().attachments = attachments
        updateAttachmentIcon()
    }

    /**
     * Keeps only Image attachments; location and command attachments are dropped, and a null list
     * gives an empty list.
     */
    private fun toPictures(attachments: List<MessageAttachmentDom>?): List<PictureDom> =
        attachments
            ?.filterIsInstance<MessageAttachmentDom.Image>()
            ?.map { it.picture } ?: emptyList()

    /**
     * clearAll runs only after a successful refresh. Both the error path and completion reset
     * syncInProgress to false; this method never sets it to true.
     */
    fun syncMessagesAndRefresh(): Disposable =
        messageDataSource.refresh()
            .andThen(Completable.defer { messageDataSource.clearAll() })
            .applyCompletableSchedulers(Schedulers.io(), AndroidSchedulers.mainThread())
            .subscribeBy(
                onError = { error ->
                    responseHandler.handleError(error, R.string.SYNC_ERROR_CANNOT_CONNECT)
                    if (error is ApiException.PrException || error !is ApiException) {
                        crashlyticsInterface.recordException(Throwable("Message syncing failed error: $error", error))
                    }
                    _syncInProgress.value = false
                },
                onComplete = { _syncInProgress.value = false }
            ).addTo(compositeDisposable)

    fun resetUiState() {
        _uiState.value = PhraseTemplateState.EmptyPhraseState
    }

    /**
     * Empty or Template states become FlaggedPhraseState(false, true), because isSelectionMode is
     * false outside the flagged state. A flagged state returns to pinned, a pinned state is left
     * unchanged, and a null state returns early.
     */
    fun toggleEditMode() {
        val it = _uiState.value ?: return
        if (it is PhraseTemplateState.EmptyPhraseState || it is PhraseTemplateState.TemplatePhraseState
        ) {
            _uiState.value = PhraseTemplateState.FlaggedPhraseState(isSelectionMode(), true)
        } else if (it is PhraseTemplateState.FlaggedPhraseState) {
            _uiState.value = PhraseTemplateState.PinnedPhraseState()
        }
    }

    fun toggleSelectionMode() {
        // From any non-flagged state this yields FlaggedPhraseState(true, false); calling it again
        // flips the first value back.
        _uiState.value = PhraseTemplateState.FlaggedPhraseState(!isSelectionMode(), false)
    }

    fun onChatInputOpened() {
        _uiState.value = PhraseTemplateState.PinnedPhraseState(true)
        // The panel opens pinned even when sending is blocked; the restriction message is shown as
        // well.
        if (!isInteractionAllowed()) showSendRestriction()
    }

    fun onTemplateClicked(clickedTemplate: MessageTemplateDom) {
        // In selection mode a click selects the template for editing instead of inserting its
        // text.
        if (isSelectionMode()) {
            _uiState.value = PhraseTemplateState.TemplatePhraseState(template = clickedTemplate)
        } else {
            handleTemplateSelection(clickedTemplate.template)
        }
    }

    fun deleteTemplate(templateToBeDeleted: MessageTemplateDom) {
        messageTemplateRepository.deleteMessageTemplate(templateToBeDeleted.id)
            .applyCompletableSchedulers(Schedulers.io(), AndroidSchedulers.mainThread())
            .subscribeBy(
                onError = { error ->
                    responseHandler.handleError(error, R.string.ERROR_DELETING_PHRASES)
                }
            ).addTo(compositeDisposable)
    }

    fun attachPictures(picList: List<PictureDom>) {
        // Each picture becomes an Image attachment replacing the previous list, and then the draft
        // is persisted with its current text.
        setAttachments(picList.map { MessageAttachmentDom.Image(it) })
        saveDraftText(getOrCreateDraft().text)
    }

    fun hasRemainingAttachmentSlots(): Boolean {
        // For example, a pendingCount of 3 with a limit of 5 leaves slots; 5 with 5 does not.
        return limitsDataSource.pendingCount < limitsDataSource.limit
    }

    fun sendPicture(picture: PictureDom) {
        // Drops the current draft, so the picture is sent alone and any typed text stays in the
        // dropped draft.
        draftMessage = null
        attachPictures(listOf(picture))
        sendMessage()
    }

    fun exitSelection() {
        // sync phrases with the backend
        loadTemplates()
        // The template refresh runs in the background while the panel goes straight back to the
        // flagged state.
        _uiState.value = PhraseTemplateState.FlaggedPhraseState(isSelected = true)
    }

    fun deleteMessage(message: MessageDom) =
        messageDataSource.deleteMessage(message).applyCompletableSchedulers(Schedulers.io(), AndroidSchedulers.mainThread())
            .subscribeBy(
                onError = { error ->
                    responseHandler.handleError(error, R.string.ERROR_CANNOT_CONNECT)
                    if (error is ApiException.PrException || error !is ApiException) {
                        crashlyticsInterface.recordException(Throwable("Message could not be deleted error: $error", error))
                    }
                }
            ).addTo(compositeDisposable)

    override fun onPhraseEdited(templateId: String, newText: String) {
        // Blank text never reaches the repository; it produces a toast instead, and the panel
        // state stays as it is.
        if (newText.isNotBlank()) {
            messageTemplateRepository.updateMessageTemplate(templateId, newText)
                .applyCompletableSchedulers(Schedulers.io(), AndroidSchedulers.mainThread())
                .subscribeBy(
                    onError = { error ->
                        responseHandler.handleError(error, R.string.ERROR_EDITING_PHRASES)
                        if (error is ApiException.PrException)
                            crashlyticsInterface.log("editPhrase: editing phrase failed: $error")
                    },
                    onComplete = {
                        _uiState.value = PhraseTemplateState.FlaggedPhraseState(isSelected = true, isFlagged = true)
                    }

                ).addTo(compositeDisposable)
        } else {
            // The same toast is used for an empty edit and an empty new phrase.
            _toastEvents.value = ChatCommand.ChatCommandWithId(R.string.EDIT_TEXT_EMPTY)
        }
    }

    fun reportSpam(messageId: String) =
        messageDataSource.reportPartner(messageId).applyCompletableSchedulers(Schedulers.io(), AndroidSchedulers.mainThread())
            .subscribeBy(
                onError = { error ->
                    responseHandler.handleError(error, R.string.ERROR_REPORTING_SPAM)
                    if (error is ApiException.PrException || error !is ApiException) {
                        crashlyticsInterface.recordException(Throwable("Message could not be reported as spam error: $error", error))
                    }
                }
            ).addTo(compositeDisposable)

    override fun onPhraseSaved(phrase: String) {
        // On success the panel returns to the flagged and selected state; on failure it stays as
        // it is.
        if (phrase.isNotBlank()) {
            messageTemplateRepository.addMessageTemplate(phrase)
                .applyCompletableSchedulers(Schedulers.io(), AndroidSchedulers.mainThread())
                .subscribeBy(
                    onError = { error ->
                        responseHandler.handleError(error, R.string.ERROR_ADDING_PHRASES)
                        if (error is ApiException.PrException) {
                            crashlyticsInterface.log("saveAsPhrase: adding phrases failed: $error")
                        }
                    },
                    onComplete = {
                        _uiState.value = PhraseTemplateState.FlaggedPhraseState(isSelected = true, isFlagged = true)
                    }
                ).addTo(compositeDisposable)
        } else {
            _toastEvents.value = ChatCommand.ChatCommandWithId(R.string.EDIT_TEXT_EMPTY)
        }
    }

    override fun onCancelled() {
        _uiState.value = PhraseTemplateState.FlaggedPhraseState(isSelected = true)
    }

    fun blockMessage(message: MessageDom) =
        messageDataSource.blockPartner(message.id).applyCompletableSchedulers(Schedulers.io(), AndroidSchedulers.mainThread())
            .subscribeBy(
                onError = { error ->
                    responseHandler.handleError(error, R.string.ERROR_BLOCKING_USER)
                    if (error is ApiException.PrException || error !is ApiException) {
                        crashlyticsInterface.recordException(Throwable("Message could not be locked error: $error", error))
                    }
                }
            ).addTo(compositeDisposable)

    override fun onAddPhraseCancelled() {
        _uiState.value = PhraseTemplateState.FlaggedPhraseState(isSelected = true)
    }

    /**
     * A null text returns null and does nothing; otherwise the draft gets the text immediately and
     * is stored after the partner's messages are marked read.
     */
    fun saveDraftText(text: String?) = text?.let {
        val draft = getOrCreateDraft().apply { this.text = it }
        messageDataSource.markAsRead(chatPartner.id)
            .andThen(
                Completable.defer {
                    // The draft is resolved and its text set on the calling thread, so the text is
                    // written to the draft that existed when this method was called.
                    messageDataSource.updateMessage(draft)
                }
            )
            .applyCompletableSchedulers(Schedulers.io(), AndroidSchedulers.mainThread())
            .subscribeBy(onError = { /* no error handling */ })
            .addTo(compositeDisposable)
    }

    /**
     * Uses getOrCreateDraft, so calling it may create and time-stamp an empty draft.
     */
    fun getChatPictures() = toPictures(getOrCreateDraft().attachments)

    fun sendText(text: String?) {
        // Null becomes an empty string. With empty text and no attachments nothing is sent, and
        // the draft keeps the empty text.
        getOrCreateDraft().text = text ?: ""
        if (hasContent(getOrCreateDraft())) {
            sendMessage()
        }
    }

    fun sendNoThanks(localizedText: String) {
        // The command attachment replaces any attachments, and the localized text goes in the same
        // message.
        setAttachments(listOf(MessageAttachmentDom.Command(0, "no_thanks")))
        getOrCreateDraft().text = localizedText
        sendMessage()
        _uiState.value = PhraseTemplateState.PinnedPhraseState()
    }

    fun sendLocation(location: MessageAttachmentDom.Location) {
        setAttachments(listOf(location))
        sendMessage()
    }

    fun showSendRestriction() {
        // Checked in order: a rejected account triggers a recheck, a confirmed account gets a
        // toast based on the partner, and anyone else gets the email prompt, using an empty string
        // if the account has no email.
        if (accountRejectionViewModel.isRejected()) {
            accountRejectionViewModel.onRecheckClicked()
        } else if (account?.isConfirmedAccount == true) {
            if (chatPartner.isNonContactable) {
                _toastEvents.value = ChatCommand.ChatCommandWithId(R.string.toast_plus_membership_needed)
            } else {
                _toastEvents.value = ChatCommand.ChatCommandWithId(R.string.toast_no_permission)
            }
        } else {
            _toastEvents.value = ChatCommand.ChatCommandWithEmail(account?.email ?: "")
        }
    }

    fun archiveMessage(message: MessageDom): Disposable =
        messageDataSource
            .archiveConversation(message.id)
            .applyCompletableSchedulers(Schedulers.io(), AndroidSchedulers.mainThread())
            .subscribeBy(
                onError = { error ->
                    responseHandler.handleError(error, R.string.ERROR_BLOCKING_USER)
                    if (error is ApiException.PrException || error !is ApiException) {
                        crashlyticsInterface.recordException(Throwable("Message could not be unlocked error: $error", error))
                    }
                }
            ).addTo(compositeDisposable)

    override fun onCleared() {
        super.onCleared()
        // clear disposes of every subscription, including the paging stream, while the composite
        // itself stays usable.
        compositeDisposable.clear()
    }
}
