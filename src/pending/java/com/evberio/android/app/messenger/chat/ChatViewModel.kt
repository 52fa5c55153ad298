/*
 * Backs a chat screen with a single partner. It keeps one in-memory draft message, stores it
 * through MessageDataSource, sends it, and exposes LiveData for the input mode, the message
 * templates, the paged message list and one-shot UI events. initChat sets the partner and loads
 * any stored draft, and resumeChat re-subscribes the paged messages. Input methods then change the
 * draft through getOrCreateDraft, and sendMessage saves the draft and then pushes pending
 * messages. Every Rx subscription goes into compositeDisposable, which onCleared disposes; since
 * chatPartner is lateinit, initChat or resumeChat must run before any draft or interaction call.
 */
package com.evberio.android.app.messenger.chat

import accountdata.AccountDataSource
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
import com.evberio.android.app.content.model.PRAccount
import com.evberio.android.app.content.model.PictureDom
import com.evberio.android.app.content.model.profile.ProfileDom
import com.evberio.android.app.data.message.model.MessageAttachmentDom
import com.evberio.android.app.data.message.model.MessageDom
import com.evberio.android.app.location.UserLocation
import com.evberio.android.app.messenger.chat.ui.ChatDialog
import com.evberio.android.app.messenger.chat.ui.ChatInputState
import com.evberio.android.app.messenger.chat.ui.DraftEvent
import com.evberio.android.app.messenger.chat.ui.SnackbarEvent
import com.evberio.android.app.messenger.chat.ui.viewholders.AddPhraseView
import com.evberio.android.app.messenger.chat.ui.viewholders.EditPhraseView
import com.evberio.android.app.messenger.data.MessageDataSource
import com.evberio.android.app.network.api.ApiException
import com.evberio.android.app.rejected.AccountRejectionViewModel
import com.evberio.android.app.utils.CrashlyticsInterface
import com.evberio.android.app.utils.DateUtils
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.disposables.CompositeDisposable
import io.reactivex.rxjava3.disposables.Disposable
import io.reactivex.rxjava3.kotlin.addTo
import io.reactivex.rxjava3.kotlin.subscribeBy
import io.reactivex.rxjava3.schedulers.Schedulers
import limits.PlusStatusProvider
import responsehandling.ResponseHandler
import rxutils.doMaybeOnIo
import rxutils.doOnIo
import templatemodel.MessageTemplate
import templates.MessageTemplateRepository
import java.util.UUID
import javax.inject.Inject

/**
 * Also receives the add-phrase and edit-phrase view callbacks and turns their outcomes into
 * uiState transitions.
 */
class ChatViewModel @Inject constructor(
    private val accountDataSource: AccountDataSource,
    private val limitsDataSource: PlusStatusProvider,
    private val messageDataSource: MessageDataSource,
    private val messageTemplateRepository: MessageTemplateRepository,
    private val responseHandler: ResponseHandler,
    private val compositeDisposable: CompositeDisposable,
    private val crashlyticsInterface: CrashlyticsInterface,
    private val accountRejectionViewModel: AccountRejectionViewModel,
) : ViewModel(), AddPhraseView.AddPhraseCallback, EditPhraseView.EditPhraseCallback {

    /**
     * Assigned only on the first initChat call; markUnreadAsRead reads it, so calling that first
     * throws UninitializedPropertyAccessException.
     */
    lateinit var unreadMessageIds: LiveData<List<String>>
    /**
     * Null means no draft in memory; getOrCreateDraft builds one on demand, while sendMessage and
     * sendPicture reset it so the next input starts from a new draft.
     */
    private var draft: MessageDom? = null
    /**
     * Read by createDraft, needsInteractionCheck, saveText and subscribeMessages; any of them
     * throws if neither initChat nor resumeChat has set it.
     */
    private lateinit var chatPartner: ProfileDom
    /**
     * Read once during construction from the account's current value and never refreshed; falls
     * back to an empty string when there is no account.
     */
    private val accountId: String = getAccount()?.userId ?: ""
    private val uiState = MutableLiveData<ChatInputState>(ChatInputState.Keyboard())
    /**
     * Recomputed from both uiState and templatesNotEmpty, so it reacts whichever of the two
     * changes.
     */
    private val sendEnabled = MediatorLiveData<Boolean>()
    private val isSyncing = MutableLiveData<Boolean>()
    private val templates = messageTemplateRepository.getMessageTemplates()

    /**
     * hasTemplates and templatesNotEmpty yield the same value through separate map calls on
     * templates.
     */
    private val hasTemplates = templates.map(::isNotEmptyListForTemplates)
    private val templatesEmpty = templates.map(::isEmptyList)
    private val templatesNotEmpty = templates.map(::isNotEmptyList)
    /**
     * Set from needsInteractionCheck in resumeChat, and set to false when a send fails with
     * INTERACTION_NOT_ALLOWED.
     */
    private val interactionAllowed = MutableLiveData<Boolean>()
    private val attachmentIconRes = MutableLiveData<Int>()
    private val draftEvents = MutableLiveData<DraftEvent>()
    private val snackbarEvents = MutableLiveData<SnackbarEvent>()
    private val dialogEvents = MutableLiveData<ChatDialog>()
    private val pagedMessages = MutableLiveData<PagingData<ChatItem>>()
    /**
     * Kept so that subscribeMessages can remove the previous paging subscription before it adds a
     * new one.
     */
    private var messagesDisposable: Disposable? = null

    init {
        // Both sources end in an OR of two "== false" checks, so argument order doesn't matter:
        // isEditing true with templates present gives false, and templatesNotEmpty still null with
        // isEditing false gives true.
        sendEnabled.addSource(uiState) { updateSendEnabled(it) }
        sendEnabled.addSource(templatesNotEmpty) { onSendEnabledChanged(it) }
    }

    fun getUiState(): LiveData<ChatInputState> = uiState
    fun getSendEnabled(): LiveData<Boolean> = sendEnabled

    fun getIsSyncing(): LiveData<Boolean> = isSyncing

    fun getTemplates(): LiveData<List<MessageTemplate>> = templates

    fun getHasTemplates(): LiveData<Boolean> = hasTemplates

    fun getTemplatesEmpty(): LiveData<Boolean> = templatesEmpty

    fun getTemplatesNotEmpty(): LiveData<Boolean> = templatesNotEmpty

    fun getInteractionAllowed(): LiveData<Boolean> = interactionAllowed

    /**
     * A null list yields an empty list; non-image attachments such as locations or commands are
     * dropped.
     */
    private fun extractPictures(attachments: List<MessageAttachmentDom>?): List<PictureDom> {
        return attachments?.filterIsInstance<MessageAttachmentDom.Image>()?.map { it.picture }.orEmpty()
    }

    fun getAttachmentIconRes(): LiveData<Int> = attachmentIconRes

    fun getDraftEvents(): LiveData<DraftEvent> = draftEvents

    fun getSnackbarEvents(): LiveData<SnackbarEvent> = snackbarEvents

    fun getDialogEvents(): LiveData<ChatDialog> = dialogEvents

    fun getPagedMessages(): LiveData<PagingData<ChatItem>> = pagedMessages

    /**
     * Goes through getOrCreateDraft, so it creates an empty draft as a side effect when none
     * exists.
     */
    private fun updateAttachmentIcon() {
        val draft = getOrCreateDraft()
        val hasAttachments = !draft.attachments.isNullOrEmpty()
        attachmentIconRes.m(
            if (hasAttachments) {
                com.evberio.design.R.drawable.vector_attachment_filled
            } else {
                com.evberio.design.R.drawable.vector_attachment_empty
            }
        )
    }

    /**
     * Builds a draft with a random UUID id, empty text, the current date string and DRAFT status,
     * and stores it in the draft field before returning it.
     */
    private fun createDraft(): MessageDom {
        val text = ""
        return MessageDom(
            UUID.randomUUID().toString(),
            chatPartner,
            text,
            DateUtils.getDateString(),
            MessageDom.TransmissionStatus.DRAFT,
            false,
            true,
            null,
        ).also {
            draft = it
        }
    }

    /**
     * Replaces the in-memory draft with the stored one, then pushes its text to the input through
     * draftEvents and refreshes the attachment icon.
     */
    private fun onDraftLoaded(draft: MessageDom) {
        this.draft = draft
        draftEvents.m(DraftEvent.SetText(draft.text))
        updateAttachmentIcon()
    }

    /**
     * Stamps the current date on every call, so each read or edit also moves the draft's date
     * forward.
     */
    private fun getOrCreateDraft(): MessageDom {
        return (draft ?: createDraft()).also {
            it.date = DateUtils.getDateString()
        }
    }

    private fun isNotEmptyListForTemplates(it: List<*>): Boolean = !it.isEmpty()
    private fun isEmptyList(it: List<*>): Boolean = it.isEmpty()
    private fun isNotEmptyList(it: List<*>): Boolean = !it.isEmpty()

    private fun getAccount(): PRAccount? = accountDataSource.getAccount().value

    /**
     * Captures the draft and clears the field first. The following updateAttachmentIcon then
     * creates a fresh empty draft, so the icon shows empty while the captured message is sent.
     */
    private fun sendMessage(): Disposable {
        val draft = getOrCreateDraft()
        this.draft = null
        draftEvents.m(DraftEvent.SetText(""))
        updateAttachmentIcon()
        draft.transmissionStatus = MessageDom.TransmissionStatus.TRANSMITTING

        // Completable.defer builds the send call only after saveMessage completes, so the
        // TRANSMITTING message is stored before sendPendingMessages runs.
        return messageDataSource.saveMessage(draft).andThen(
            Completable.defer(::sendMessageCompletable)
        ).doOnIo(Schedulers.io(), AndroidSchedulers.mainThread()).subscribeBy(
            onError = ::onSendError
        ).addTo(compositeDisposable)
    }

    private fun sendMessageCompletable() = messageDataSource.sendPendingMessages()

    /**
     * The status set on the failed message is left as it was; only the error reporting below runs.
     */
    private fun onSendError(it: Throwable) {
        val isPrException = it is ApiException.PrException
        if (isPrException && (it as ApiException.PrException).errorCode == "INTERACTION_NOT_ALLOWED") {
            interactionAllowed.m(false)
        }
        responseHandler.handleError(it, R.string.message_send_failed)
        // Other ApiException subtypes are shown through responseHandler but not logged;
        // PrException and every non-API throwable are logged.
        if (isPrException || it !is ApiException) {
            crashlyticsInterface.logException(Throwable("Sending message failed", it))
        }
    }

    /**
     * Replaces the draft's whole attachment list rather than appending to it.
     */
    private fun setAttachments(attachments: List<MessageAttachmentDom>) {
        getOrCreateDraft().attachments = attachments
        updateAttachmentIcon()
    }

    private fun onEditPhraseComplete() {
        uiState.m(ChatInputState.Phrases(animate = true, scrollToEnd = true))
    }

    /**
     * The returned Disposable is also held by compositeDisposable, so onCleared stops it if the
     * caller does not.
     */
    fun deleteMessage(message: MessageDom): Disposable {
        return messageDataSource.deleteMessage(message)
            .doOnIo(Schedulers.io(), AndroidSchedulers.mainThread())
            .subscribeBy(
                onError = ::onDeleteMessageError,
            ).addTo(compositeDisposable)
    }

    private fun onDeleteMessageError(it: Throwable) {
        responseHandler.handleError(it, R.string.message_delete_failed)
        if (it is ApiException.PrException || it !is ApiException) {
            crashlyticsInterface.logException(Throwable("Message could not be deleted", it))
        }
    }

    /**
     * Checks interaction only when needsInteractionCheck returns false, that is, when the partner
     * is deactivated or messaging is explicitly disallowed.
     */
    fun onInputClicked() {
        uiState.m(ChatInputState.Keyboard(true))
        if (!needsInteractionCheck()) {
            checkInteractionAllowed()
        }
    }

    /**
     * Returns true when the partner is active and isMessagingAllowed is true or absent; a null
     * interactionInfo counts as allowed, and only an explicit false blocks.
     */
    private fun needsInteractionCheck(): Boolean {
        val partner = chatPartner
        return !partner.isDeactivated && partner.interactionInfo?.isMessagingAllowed != false
    }

    /**
     * The checks run in order and the first match wins: rejection, then an unconfirmed account,
     * then a deactivated partner; anything else falls through to the restriction notice.
     */
    fun checkInteractionAllowed() {
        // user must not be rejected
        if (accountRejectionViewModel.isRejected) {
            accountRejectionViewModel.showRejectionScreen()
            return
        }

        // accounts that aren't confirmed can't send messages
        if (getAccount()?.isConfirmedAccount != true) {
            // A missing account or email gives an empty string.
            snackbarEvents.m(SnackbarEvent.ConfirmAccount(getAccount()?.email ?: ""))
            return
        }

        val partner = chatPartner

        // partner account deactivated
        if (partner.isDeactivated) {
            snackbarEvents.m(SnackbarEvent.Message(R.string.ion_account_deletion_notice))
            return
        }

        // partner has interaction restriction
        snackbarEvents.m(SnackbarEvent.Message(R.string.message_interaction_restricted_notice))
    }

    override fun onCancelled() {
        uiState.m(ChatInputState.Phrases(animate = true))
    }

    override fun onEditPhraseCancelled() {
        uiState.m(ChatInputState.Phrases(animate = true))
    }

    /**
     * isNotBlank rejects whitespace-only text such as "   " with the same snackbar as empty input;
     * on success, resetInput returns to the phrase list scrolled to its end.
     */
    override fun onPhraseSaved(phrase: String) {
        if (phrase.isNotBlank()) {
            messageTemplateRepository.addMessageTemplate(phrase)
                .doOnIo(Schedulers.io(), AndroidSchedulers.mainThread())
                .subscribeBy(
                    onError = ::onSavePhraseError,
                    onComplete = ::resetInput,
                ).addTo(compositeDisposable)
        } else {
            snackbarEvents.m(SnackbarEvent.Message(R.string.add_phrase_empty_error))
        }
    }

    /**
     * Uses the same blank rule as onPhraseSaved; on success the phrase list reopens scrolled to
     * its end.
     */
    override fun onPhraseEdited(
        templateId: String,
        newText: String,
    ) {
        if (newText.isNotBlank()) {
            messageTemplateRepository.editMessageTemplate(templateId, newText)
                .doOnIo(Schedulers.io(), AndroidSchedulers.mainThread())
                .subscribeBy(
                    onError = ::onEditPhraseError,
                    onComplete = ::onEditPhraseComplete,
                ).addTo(compositeDisposable)
        } else {
            snackbarEvents.m(SnackbarEvent.Message(R.string.add_phrase_empty_error))
        }
    }

    private fun onSavePhraseError(it: Throwable) {
        responseHandler.handleError(it, R.string.template_add_failed)
        if (it is ApiException.PrException) {
            crashlyticsInterface.log("saveAsPhrase: adding phrases failed: $it")
        }
    }

    private fun resetInput() {
        uiState.m(ChatInputState.Phrases(animate = true, scrollToEnd = true))
    }

    private fun onEditPhraseError(it: Throwable) {
        responseHandler.handleError(it, R.string.template_edit_failed)
        if (it is ApiException.PrException) {
            crashlyticsInterface.log("editPhrase: editing phrase failed: $it")
        }
    }

    /**
     * Writes the text into the draft and calls sendMessage whenever the draft then has text or
     * attachments; a null text counts as empty.
     */
    fun onTextChanged(text: String?) {
        getOrCreateDraft().text = text.orEmpty()

        if (getOrCreateDraft().hasContent()) {
            sendMessage()
        }
    }

    /**
     * Either non-empty text or at least one attachment counts as content.
     */
    private fun MessageDom.hasContent(): Boolean = !text.isNullOrEmpty() || !attachments.isNullOrEmpty()

    private fun onSendEnabledChanged(it: Boolean?) {
        updateSendState(it, getUiState().value?.isEditing)
    }

    private fun updateSendEnabled(it: ChatInputState) {
        updateSendState(it.isEditing, templatesNotEmpty.value)
    }

    /**
     * The result is true only when one argument is exactly false; null in both gives false.
     */
    private fun updateSendState(hasTemplates: Boolean?, isInputWithText: Boolean?) {
        sendEnabled.m(isInputWithText == false || hasTemplates == false)
    }

    /**
     * Errors go to onLockError; the returned Disposable is also added to compositeDisposable.
     */
    fun lockMessage(message: MessageDom): Disposable = messageDataSource.lockMessage(message.id)
        .doOnIo(Schedulers.io(), AndroidSchedulers.mainThread())
        .subscribeBy(
            onError = ::onLockError,
        ).addTo(compositeDisposable)

    private fun onLockError(it: Throwable) {
        responseHandler.handleError(it, R.string.lock_message_failed)
        if (it is ApiException.PrException || it !is ApiException) {
            crashlyticsInterface.logException(Throwable("Message could not be locked", it))
        }
    }

    fun unlockMessage(message: MessageDom): Disposable = messageDataSource.unlockMessage(message.id)
        .doOnIo(Schedulers.io(), AndroidSchedulers.mainThread())
        .subscribeBy(
            onError = ::onUnlockError,
        ).addTo(compositeDisposable)

    private fun onUnlockError(it: Throwable) {
        responseHandler.handleError(it, R.string.lock_message_failed)
        if (it is ApiException.PrException || it !is ApiException) {
            crashlyticsInterface.logException(Throwable("Message could not be unlocked", it))
        }
    }

    /**
     * Its errors are always logged, whatever type of exception reaches onSyncPhrasesError.
     */
    private fun syncPhrases() {
        messageTemplateRepository.syncMessageTemplates()
            .doOnIo(Schedulers.io(), AndroidSchedulers.mainThread())
            .subscribeBy(
                onError = ::onSyncPhrasesError,
            ).addTo(compositeDisposable)
    }

    private fun onSyncPhrasesError(it: Throwable) {
        responseHandler.handleError(it, R.string.template_sync_failed)
        crashlyticsInterface.log("loadTemplates: syncing phrases failed: $it")
    }

    private fun onSaveDraftError(it: Throwable) {
        // ignore
    }

    /**
     * Null text saves nothing and returns null instead of a Disposable.
     */
    fun saveText(text: String?): Disposable? {
        if (text == null) {
            return null
        }

        // Deletes the partner's stored draft first; the deferred block sets the text and saves
        // only after that deletion completes, so one stored draft remains.
        return messageDataSource.deleteDraft(chatPartner.id)
            .andThen(Completable.defer { saveDraftText(text) })
            .doOnIo(Schedulers.io(), AndroidSchedulers.mainThread())
            .subscribeBy(
                onError = ::onSaveDraftError,
            ).addTo(compositeDisposable)
    }

    /**
     * getOrCreateDraft fills the draft field just before draft!! is read.
     */
    private fun saveDraftText(text: String): Completable {
        getOrCreateDraft().text = text
        return messageDataSource.saveMessage(draft!!)
    }

    /**
     * Must run before draft calls. setCurrentChatPartner tells the data source which chat is open,
     * and initDraft loads any stored draft.
     */
    fun initChat(chatPartner: ProfileDom) {
        this.chatPartner = chatPartner
        messageDataSource.setCurrentChatPartner(chatPartner.id)
        // Later calls, even for another partner, keep the LiveData from the first partner.
        if (!this::unreadMessageIds.isInitialized) {
            unreadMessageIds = messageDataSource.getUnreadMessageIds(chatPartner.id)
        }
        initDraft(chatPartner.id)
    }

    /**
     * Each call replaces the paging subscription with a new one and recomputes interactionAllowed for the given
     * partner.
     */
    fun resumeChat(chatPartner: ProfileDom) {
        this.chatPartner = chatPartner
        subscribeMessages()
        interactionAllowed.m(needsInteractionCheck())
    }

    /**
     * getDraft is a Maybe: with no stored draft, onSuccess never fires and the in-memory draft
     * stays as it was; errors are dropped.
     */
    private fun initDraft(recipientId: String): Disposable =
        messageDataSource.getDraft(recipientId)
            .doMaybeOnIo(Schedulers.io(), AndroidSchedulers.mainThread())
            .subscribeBy(
                onError = ::onInitDraftError,
                onSuccess = ::onDraftLoaded,
            ).addTo(compositeDisposable)

    private fun onInitDraftError(it: Throwable) {
        // simply ignore the error
    }

    /**
     * Repeated calls leave only one paging stream active, because the previous one is removed
     * before the new one is stored.
     */
    private fun subscribeMessages(): Disposable {
        val partner = chatPartner
        // CompositeDisposable.remove also disposes the removed subscription.
        messagesDisposable?.let { compositeDisposable.remove(it) }
        // Page size, prefetch distance and initial load are all 30, with placeholders enabled.
        // cachedIn ties the paging cache to viewModelScope, and the error consumer does nothing.
        val disposable = messageDataSource.getMessages(PagingConfig(30, 30, true, 30), partner)
            .cachedIn(viewModelScope)
            .subscribe({ pagedMessages.m(it) }, { })
        messagesDisposable = disposable
        return disposable.addTo(compositeDisposable)
    }

    /**
     * Pending messages are sent before the sync is built; both the error and the success path set
     * isSyncing to false.
     */
    fun clearChat(): Disposable {
        return messageDataSource.sendPendingMessages()
            .andThen(Completable.defer { messageDataSource.syncMessages() })
            .doOnIo(Schedulers.io(), AndroidSchedulers.mainThread())
            .subscribeBy(
                onError = ::onSyncError,
                onComplete = ::onSyncComplete,
            ).addTo(compositeDisposable)
    }

    private fun onSyncError(it: Throwable) {
        responseHandler.handleError(it, R.string.message_sync_failed)
        if (it is ApiException.PrException || it !is ApiException) {
            crashlyticsInterface.logException(Throwable("Message syncing failed", it))
        }
        isSyncing.m(false)
    }

    private fun onSyncComplete() {
        isSyncing.m(false)
    }

    private fun onBulkDeleteError(it: Throwable) {
        responseHandler.handleError(it, R.string.message_delete_failed)
        if (it is ApiException.PrException || it !is ApiException) {
            crashlyticsInterface.logException(Throwable("Message could not be deleted", it))
        }
    }

    private fun onDeleteTemplateError(it: Throwable) {
        responseHandler.handleError(it, R.string.template_delete_failed)
    }

    private fun onSpamReportError(it: Throwable) {
        responseHandler.handleError(it, R.string.message_spam_failed)
        if (it is ApiException.PrException || it !is ApiException) {
            crashlyticsInterface.logException(Throwable("Message could not be reported as spam", it))
        }
    }

    /**
     * The template sync runs in the background while the phrase list is shown at once.
     */
    fun onAddPhraseClick() {
        syncPhrases()
        uiState.m(ChatInputState.Phrases(animate = true))
    }

    /**
     * A template click edits it only in selection mode; otherwise it inserts the text into the
     * input.
     */
    fun onTemplateClick(clickedTemplate: MessageTemplate) {
        if (isInSelectionMode()) {
            uiState.m(ChatInputState.EditPhrase(clickedTemplate))
        } else {
            insertTemplate(clickedTemplate.text)
        }
    }

    /**
     * Only Plus users get the text inserted; everyone else, including a missing account, gets the
     * upsell dialog.
     */
    private fun insertTemplate(currentInput: String) {
        if (getAccount()?.isPlusUser == true) {
            draftEvents.m(DraftEvent.InsertText(currentInput))
        } else {
            dialogEvents.m(ChatDialog.PlusUpsell)
        }
    }

    /**
     * Any state other than Phrases counts as not selecting.
     */
    private fun isInSelectionMode(): Boolean {
        val phrases = uiState.value as? ChatInputState.Phrases ?: return false
        return phrases.isEditing
    }

    /**
     * From AddPhrase or EditPhrase, isInSelectionMode is false because the state is not Phrases,
     * so the list reopens with false first. Phrases goes to Keyboard, and Keyboard or null does
     * nothing.
     */
    fun toggleEditMode() {
        val state = uiState.value ?: return
        val isInPhraseEditMode = state is ChatInputState.AddPhrase || state is ChatInputState.EditPhrase
        val isShowingPhrases = state is ChatInputState.Phrases

        if (isInPhraseEditMode) {
            uiState.m(ChatInputState.Phrases(isInSelectionMode(), true))
        } else if (isShowingPhrases) {
            uiState.m(ChatInputState.Keyboard())
        }
    }

    /**
     * Flips the selection flag; from a non-Phrases state it opens Phrases with true.
     */
    fun toggleSelection() {
        uiState.m(ChatInputState.Phrases(!isInSelectionMode(), false))
    }

    fun showInitialState() {
        uiState.m(ChatInputState.AddPhrase)
    }

    fun deleteTemplate(templateToBeDeleted: MessageTemplate) {
        messageTemplateRepository.deleteMessageTemplate(templateToBeDeleted.id)
            .doOnIo(Schedulers.io(), AndroidSchedulers.mainThread())
            .subscribeBy(
                onError = ::onDeleteTemplateError,
            ).addTo(compositeDisposable)
    }

    /**
     * Replaces any earlier attachments with these images, then saves the draft text, which also
     * stores the new attachments.
     */
    fun addPictures(picList: List<PictureDom>) {
        val attachments = picList.map { MessageAttachmentDom.Image(it) }
        setAttachments(attachments)
        saveText(getOrCreateDraft().text)
    }

    /**
     * Strict comparison: used 3 with limit 3 gives false, and a limit of 0 always gives false.
     */
    fun canAddAttachment(): Boolean {
        val used: Int = limitsDataSource.getUsedCount()
        val limit: Int = limitsDataSource.getLimit()
        return used < limit
    }

    /**
     * Clearing the draft first sends the picture in a new message without the earlier draft's text
     * or attachments.
     */
    fun sendPicture(picture: PictureDom) {
        draft = null
        addPictures(listOf(picture))
        sendMessage()
    }

    fun getAttachmentLimit(): Int {
        return limitsDataSource.getLimit()
    }

    fun reportSpam(messageId: String): Disposable {
        val disposable = messageDataSource.reportSpam(messageId)
            .doOnIo(Schedulers.io(), AndroidSchedulers.mainThread())
            .subscribeBy(
                onError = ::onSpamReportError,
            )

        return disposable.addTo(compositeDisposable)
    }

    /**
     * Replaces attachments with the location but keeps the current draft text, so typed text goes
     * out with it.
     */
    fun sendLocation(location: MessageAttachmentDom.Location) {
        setAttachments(listOf(location))
        sendMessage()
    }

    fun getAccountId(): String {
        return accountId
    }

    /**
     * Sends the text together with a command attachment in one message, then returns the input to
     * keyboard mode.
     */
    fun sendLocalizedReply(localizedText: String) {
        setAttachments(listOf(MessageAttachmentDom.Command(0, "no_thanks")))
        getOrCreateDraft().text = localizedText
        sendMessage()
        uiState.m(ChatInputState.Keyboard())
    }

    fun getUserLocation(): UserLocation? = getAccount()?.location

    /**
     * Creates an empty draft if none exists; returns only image attachments.
     */
    fun getPictures(): List<PictureDom> {
        return extractPictures(getOrCreateDraft().attachments)
    }

    /**
     * Does nothing when the id list is null or empty; the list is read when the call is made.
     */
    fun markUnreadAsRead() {
        if (!unreadMessageIds.value.isNullOrEmpty()) {
            messageDataSource.markMessagesAsRead(unreadMessageIds.value!!)
                .doOnIo(Schedulers.io(), AndroidSchedulers.mainThread())
                .subscribeBy(
                    onError = ::onBulkDeleteError,
                ).addTo(compositeDisposable)
        }
    }

    /**
     * Once disposed, compositeDisposable disposes anything added to it later, so this instance
     * starts no further work.
     */
    override fun onCleared() {
        super.onCleared()
        compositeDisposable.dispose()
    }

    companion object
}
