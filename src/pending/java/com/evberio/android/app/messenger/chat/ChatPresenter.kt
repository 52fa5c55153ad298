/*
 * Drives a one-to-one chat screen: it keeps an in-memory draft message for one partner, answers
 * three cursor loaders (messages, drafts, unread) and decides whether sending is allowed or why it
 * is refused. initialize must run before start and before anything that reads chatPartnerProfile
 * or loaderManager, because both are lateinit. Paging works through messageLimit and messageCount:
 * scrolling near the top raises the limit by 20 and restarts the messages loader, and
 * onLoadFinished routes each cursor to its handler by loader id. Saved-phrase (template) state
 * moves through the viewState LiveData, which together with phrasesAvailable feeds sendBlocked. Rx
 * calls run on the io scheduler, report on the main thread and are held in compositeDisposable
 * until dispose.
 */
package com.evberio.android.app.messenger.chat

import android.content.ClipboardManager
import android.database.Cursor
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Transformations
import androidx.loader.app.LoaderManager
import androidx.loader.content.Loader
import com.evberio.android.app.R
import com.evberio.android.app.content.model.OnlineStatus
import com.evberio.android.app.content.model.PRAccount
import com.evberio.android.app.content.model.PRLimit
import com.evberio.android.app.content.model.PictureDom
import com.evberio.android.app.content.model.UserNotificationShown
import com.evberio.android.app.content.model.profile.ProfileDom
import com.evberio.android.app.content.provider.EvbeRioDB
import com.evberio.android.app.data.message.model.MessageAttachmentDom
import com.evberio.android.app.data.message.model.MessageDom
import com.evberio.android.app.datasources.account.AccountDataSource
import com.evberio.android.app.fcm.models.PushMessage
import com.evberio.android.app.firebase.RemoteConfig
import com.evberio.android.app.limits.LimitsDataSource
import com.evberio.android.app.messenger.chat.ui.ChatViewState
import com.evberio.android.app.messenger.data.MessageManager
import com.evberio.android.app.rejected.AccountRejectionViewModel
import com.evberio.android.app.utils.ActivityUtils
import com.evberio.android.app.utils.CrashlyticsInterface
import com.evberio.android.app.utils.DateUtils2
import com.evberio.android.app.utils.DialogUtils
import fb.SavedPhrase
import gd.NotificationReceiver
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.disposables.CompositeDisposable
import io.reactivex.rxjava3.kotlin.addTo
import io.reactivex.rxjava3.kotlin.subscribeBy
import io.reactivex.rxjava3.schedulers.Schedulers
import java.util.UUID
import javax.inject.Inject
import nc.MessageTemplateUseCase
import oc.ResponseHandler
import sg.Logger
import ya.EvbeRioPreferences
import ya.UserPreferences

/**
 * Implements ChatPresenterContract for the view and is also passed as `this` to initLoader and
 * restartLoader, so onCreateLoader and onLoadFinished must cover every loader id it starts.
 */
class ChatPresenter @Inject constructor(
    private val view: ChatView,
    private val accountDataSource: AccountDataSource,
    private val limitsDataSource: LimitsDataSource,
    private val messageManager: MessageManager,
    private val chatTracker: ChatTracker,
    private val messageTemplateUseCase: MessageTemplateUseCase,
    private val clipboardManager: ClipboardManager,
    private val evbeRioPreferences: EvbeRioPreferences,
    private val compositeDisposable: CompositeDisposable,
    private val crashlyticsInterface: CrashlyticsInterface,
    private val responseHandler: ResponseHandler,
    private val remoteConfig: RemoteConfig,
    private val accountRejectionViewModel: AccountRejectionViewModel,
    private val notificationReceiver: NotificationReceiver,
    private val userPreferences: UserPreferences,
) : ChatPresenterContract {
    /**
     * Read once at construction; later account changes do not reach this field, while getAccount()
     * reads the current value on every call.
     */
    private val accountId: String = getAccount()?.id ?: ""

    /**
     * Upper bound of rows requested by the messages loader; starts at 20 and grows by 20 in
     * loadMoreMessages.
     */
    private var messageLimit = 20
    /**
     * Row count of the last messages cursor; compared with messageLimit to see whether the last
     * page was full and with listPosition to decide whether the list is near the bottom.
     */
    private var messageCount = 0
    /**
     * True from loadMoreMessages until the next messages cursor arrives; it blocks further paging
     * and makes onMessagesLoaded shift the scroll position instead of marking messages read.
     */
    private var reloadPending: Boolean = false

    /**
     * Unsent message for this partner; null until getOrCreateDraft or loadDraft fills it, and
     * reset to null after deleteDraft sends it.
     */
    private var draft: MessageDom? = null
    private var listPosition: Int = 0

    private lateinit var chatPartnerProfile: ProfileDom
    private lateinit var loaderManager: LoaderManager

    /**
     * Starts as Idle; every change uses postValue, so a read of viewState.value right after a post
     * (as isTemplateMode does) can still see the previous state.
     */
    private val viewState = MutableLiveData<ChatViewState>(ChatViewState.Idle())

    /**
     * Has no sources and no value until initialize adds viewState and phrasesAvailable.
     */
    private val sendBlocked = MediatorLiveData<Boolean>()

    private val savedPhrases: LiveData<List<SavedPhrase>> = messageTemplateUseCase.fetchSavedPhrases()

    /**
     * A null list counts as empty; hasSavedPhrases and phrasesAvailable yield the same value,
     * savedPhrasesEmpty the inverse.
     */
    private val hasSavedPhrases = Transformations.map(savedPhrases) {
        !it.isNullOrEmpty()
    }
    private val savedPhrasesEmpty = Transformations.map(savedPhrases) {
        it.isNullOrEmpty()
    }
    private val phrasesAvailable = Transformations.map(savedPhrases) {
        !it.isNullOrEmpty()
    }

    /**
     * The profile and loader manager are stored first because fetchMessagesAndProfiles and later
     * calls read them; the sources are added to sendBlocked here, so this expects a single call
     * per presenter.
     */
    override fun initialize(chatPartner: ProfileDom, loaderManager: LoaderManager) {
        chatPartnerProfile = chatPartner
        this.loaderManager = loaderManager

        fetchMessagesAndProfiles()

        // Each source's callback pairs its new value with the other source's current value, so
        // sendBlocked is recomputed when either changes.
        sendBlocked.addSource(viewState) { viewStateData ->
            forwardSendBlocked(viewStateData.open, getPhrasesAvailable().value)
        }
        sendBlocked.addSource(getPhrasesAvailable()) { available ->
            forwardSendBlocked(available, viewState.value?.open)
        }
    }

    override fun onMessageLongClick(message: MessageDom) {
        // With messageCount 2 the long-pressed message is deleted at once; with 3 or more the user
        // must confirm in a dialog first.
        val count = messageCount <= 2
        if (count) {
            messageManager.deleteMessage(message)
        } else {
            view.showConfirmDelete(object : DialogUtils.ConfirmCallbackImpl() {
                override fun onConfirm(confirmed: Boolean) {
                    if (confirmed) {
                        messageManager.deleteMessage(message)
                    }
                }
            })
        }
    }

    override fun onSendRequested() {
        // When sending is possible onSendAction picks templates, the non-contactable prompt or
        // send options; otherwise handleSendClick shows why not.
        if (canSend()) {
            onSendAction()
        } else {
            handleSendClick()
        }
    }

    override fun updateChatPartner(user: ProfileDom) {
        // Relies on ProfileDom equality; an equal profile changes nothing, a different one
        // refreshes the view and the send-enabled state.
        if (chatPartnerProfile == user) return
        chatPartnerProfile = user
        view.updateChatPartner(user)
        updateInputState()
    }

    override fun onCreateLoader(id: Int, bundle: Bundle?): Loader<Cursor> {
        return when (id) {
            R.id.loader_chat_drafts -> view.createDraftsLoader(chatPartnerProfile.id)
            // messageLimit is read when the loader is created, so the restartLoader in
            // loadMoreMessages requests the larger page.
            R.id.loader_chat_messages -> view.createMessagesLoader(chatPartnerProfile.id, messageLimit)
            R.id.loader_unread_messages -> view.createUnreadLoader(chatPartnerProfile.id)
            else -> {
                Logger.w(LOG_TAG, "Requesting loader without known id!")
                view.createMessagesLoader(chatPartnerProfile.id, messageLimit)
            }
        }
    }

    /**
     * Requires initialize first; the three loaders report through onLoadFinished in no fixed
     * order.
     */
    override fun start() {
        view.setupChat(accountId, chatPartnerProfile)
        updateInputState()
        view.showAccountId(accountId)
        view.showHeader()
        view.showFooter()
        loaderManager.initLoader(R.id.loader_chat_messages, null, this)
        loaderManager.initLoader(R.id.loader_chat_drafts, null, this)
        loaderManager.initLoader(R.id.loader_unread_messages, null, this)
        showVideoChatHint()
    }

    override fun onTemplateClicked(clickedTemplate: SavedPhrase) {
        // In template mode the tapped phrase becomes the selected template; otherwise its text is
        // sent, subject to the premium check in sendTemplate.
        if (isTemplateMode()) {
            viewState.postValue(ChatViewState.TemplateSelected(clickedTemplate))
            view.showTemplateSelected(clickedTemplate)
        } else {
            sendTemplate(clickedTemplate.text())
        }
    }

    /**
     * Opens the templates, the non-contactable prompt or the send options.
     */
    fun onSendAction() {
        // The first matching branch wins, so while templates are enabled and seenDone is false the
        // templates open even for a non-contactable partner.
        when {
            isSendOptionsVisible() -> {
                view.openTemplates()
            }
            shouldShowNonContactablePrompt() -> {
                view.showNonContactable()
            }
            else -> {
                view.showSendOptions()
            }
        }
    }

    override fun onLocalizedTextClicked(localizedText: String) {
        // The draft gets a single Command attachment plus the given text, then deleteDraft sends
        // it and clears the draft before the state returns to Idle.
        val locationAttachment = MessageAttachmentDom.Command(0, "no_thanks")
        setAttachments2(listOf(locationAttachment))
        getOrCreateDraft().text = localizedText
        deleteDraft()
        viewState.postValue(ChatViewState.Idle())
    }

    /**
     * True when the draft has non-empty text or at least one attachment.
     */
    private fun isDraftNotEmpty(messageDom: MessageDom): Boolean =
        !messageDom.text.isNullOrEmpty() || !messageDom.attachments.isNullOrEmpty()

    /**
     * True only while templates are enabled in remote config and the seenDone preference is still
     * false.
     */
    private fun isSendOptionsVisible(): Boolean = remoteConfig.isTemplatesEnabled && !userPreferences.seenDone

    override fun onTemplateDeleteClicked(templateToBeDeleted: SavedPhrase) {
        // Only failures are handled; a successful delete triggers nothing in this presenter.
        messageTemplateUseCase.deletePhrase(templateToBeDeleted.id())
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeBy(
                onError = { throwable: Throwable ->
                    responseHandler.handle(
                        throwable,
                        R.string.error_could_not_delete_template,
                    )
                },
            )
            .addTo(compositeDisposable)
    }

    override fun onShareAttachments() {
        // getOrCreateDraft may create an empty draft here, in which case an empty picture list is
        // shared.
        val attachments = getOrCreateDraft().attachments
        // Only Image attachments are shared; other attachment types are dropped.
        val pictures = extractPictures(attachments)
        view.shareAttachments(pictures, accountId)
    }

    override fun onDiscardDraft() {
        // Clears only the view's input; the in-memory draft and any stored draft stay as they are.
        view.clearInput()
    }

    override fun onAttachClicked() {
        // The keyboard is hidden through the state first; when isGroupChat is false the user gets
        // handleSendClick's explanation instead of the picker.
        viewState.postValue(ChatViewState.Idle(keyboardHidden = true))
        if (isGroupChat()) {
            view.openAttachmentsPicker()
        } else {
            handleSendClick()
        }
    }

    override fun onLocationShared(location: MessageAttachmentDom.Location) {
        // The location replaces any earlier attachments and is sent at once through deleteDraft.
        setAttachments2(listOf(location))
        deleteDraft()
    }

    override fun onCopyMessage(message: MessageDom) {
        ActivityUtils.setClipboard(clipboardManager, "Romeo", message.text)
        view.showMessage(R.string.info_message_copied)
    }

    override fun onSendPrivateMessage(msg: MessageDom) {
        view.confirmPrivateMessage(object : DialogUtils.ConfirmCallbackImpl() {
            override fun onConfirm(confirmed: Boolean) {
                if (confirmed) {
                    messageManager.sendPrivate(msg)
                    view.onPrivateMessageSent()
                }
            }
        })
    }

    override fun saveEditedPhrase(templateId: String, newText: String) {
        // Empty or whitespace-only text is rejected before any request; on success the template
        // panel is shown again and the editor closed, failures are reported and logged.
        if (newText.isNotBlank()) {
            messageTemplateUseCase.editPhrase(templateId, newText).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribeBy(
                    onComplete = {
                        viewState.postValue(ChatViewState.Template(visible = true))
                        view.closeEditor()
                    },
                    onError = { throwable: Throwable ->
                        responseHandler.handle(throwable, R.string.error_could_not_edit_templates)
                        crashlyticsInterface.log("editPhrase: editing phrase failed: $throwable")
                    },
                ).addTo(compositeDisposable)
        } else {
            view.showEmptyPhraseError()
        }
    }

    override fun updateUploadPictureLimit() {
        // fetchUploadLimits runs only after refresh completes; if refresh fails the fetch is
        // skipped and the error is only logged.
        limitsDataSource.refresh()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeBy(
                onComplete = { fetchUploadLimits() },
                onError = { logUploadError(it) },
            )
            .addTo(compositeDisposable)
    }

    override fun shareLocation() {
        // A missing display name becomes an empty string, a missing account or location gives 0.0
        // coordinates.
        view.shareLocation(
            chatPartnerProfile.displayName ?: "",
            getAccount()?.let { it.location?.latitude } ?: 0.0,
            getAccount()?.let { it.location?.longitude } ?: 0.0,
        )
    }

    override fun saveDraft() {
        val messageDom = getOrCreateDraft()
        // The draft is stored only when isGroupChat is true and it has text or attachments;
        // otherwise the stored draft for this partner is removed.
        if (isGroupChat() && isDraftNotEmpty(messageDom)) {
            messageManager.insertMessage(messageDom)
        } else {
            messageManager.removeMessageAsync(chatPartnerProfile.id)
        }
    }

    override fun onTextChanged(s: String?) {
        // Null text is treated as empty; saveDraft runs only when the draft has content, so
        // clearing the text does not reach the remove branch from here.
        setMessageText(s ?: "")
        if (hasContent(getOrCreateDraft())) {
            saveDraft()
        }
    }

    override fun addPhrase(phrase: String) {
        // Same flow as saveEditedPhrase: blank input shows an error, success reopens the
        // templates, failure is reported and logged.
        if (phrase.isNotBlank()) {
            messageTemplateUseCase.addPhrase(phrase).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribeBy(
                    onComplete = {
                        viewState.postValue(ChatViewState.Template(visible = true))
                        view.closeEditor()
                    },
                    onError = { throwable: Throwable ->
                        responseHandler.handle(throwable, R.string.error_could_not_add_templates)
                        crashlyticsInterface.log("saveAsPhrase: adding phrases failed: $throwable")
                    },
                ).addTo(compositeDisposable)
        } else {
            view.showEmptyPhraseError()
        }
    }

    override fun onScrolled(dx: Int, dy: Int) {
        // dy is stored as listPosition, dx is the direction passed to isScrollingUp and
        // setScrollState, and (dx, dy) become direction and position in shouldLoadMore.
        if (hasListPositionChanged(dy)) {
            listPosition = dy
        }
        if (isScrollingUp(dx) && !isNearBottom()) {
            view.setScrollState(dx)
        }
        // Example: dx -5, dy 3, no reload pending, messageCount 20, messageLimit 20; -5 < 0 and 3
        // <= 4 is near the top, 20 >= 20 means the page is full, so the next page loads.
        if (shouldLoadMore(dx, dy)) {
            loadMoreMessages()
        }
        if (isNearBottom()) {
            markMessagesRead()
        }
    }

    override fun onPictureClick() {
        // Equal used and max counts as reached; with used 5 and max 5 the limit dialog appears.
        if (limitsDataSource.used() < limitsDataSource.max()) {
            view.openPictures()
        } else {
            view.showLimitReached(limitsDataSource.max())
        }
    }

    override fun onCameraClick() {
        if (limitsDataSource.used() < limitsDataSource.max()) {
            view.openCamera()
        } else {
            view.showLimitReached(limitsDataSource.max())
        }
    }

    override fun onToggleTemplates() {
        // A null state does nothing; from Collapsed or TemplateSelected the panel becomes visible
        // keeping the current open flag, from Template it returns to Idle, and other states stay
        // unchanged.
        val viewState = viewState.value ?: return
        val buttonClicked = viewState is ChatViewState.Collapsed || viewState is ChatViewState.TemplateSelected
        val templateMode = viewState is ChatViewState.Template
        if (buttonClicked) {
            this.viewState.postValue(ChatViewState.Template(open = isTemplateMode(), visible = true))
        } else if (templateMode) {
            this.viewState.postValue(ChatViewState.Idle())
        }
    }

    override fun onTemplatesOpened() {
        fetchTemplates()
        viewState.postValue(ChatViewState.Template(visible = true))
    }

    override fun onPictureSelected(picture: PictureDom) {
        // Clearing the draft first makes the picture go out in a fresh message without earlier
        // text; sendPictures stores it and deleteDraft sends it.
        draft = null
        sendPictures(listOf(picture))
        deleteDraft()
    }

    override fun sendPictures(picList: List<PictureDom>) {
        // One Image attachment per picture, replacing any earlier attachments; the draft is saved,
        // not sent.
        setAttachments2(
            picList.map {
                MessageAttachmentDom.Image(picture = it)
            },
        )
        saveDraft()
    }

    override fun onKeyboardHidden() {
        viewState.postValue(ChatViewState.Template(visible = true))
    }

    override fun onMissedVideoCall() {
        messageManager.insertMissedCallMessage(chatPartnerProfile.id)
        // The missed-call message is inserted first; clearing the missed-call state waits 300 ms
        // on the main looper.
        Handler(Looper.getMainLooper()).postDelayed({ clearMissedVideoCallState() }, 300L)
    }

    override fun clearMissedVideoCallState() {
        messageManager.clearMissedCalls()
    }

    override fun updateMessageState(msg: MessageDom, readStatus: Boolean) {
        messageManager.setMessageRead(msg, readStatus)
    }

    override fun setMessageText(message: String) {
        getOrCreateDraft().text = message
    }

    /**
     * Same test as isDraftNotEmpty: true when text or attachments are non-empty.
     */
    private fun hasContent(messageDom: MessageDom): Boolean =
        !messageDom.text?.ifEmpty { null }.isNullOrEmpty() ||
            !messageDom.attachments?.ifEmpty { null }.isNullOrEmpty()

    /**
     * Goes straight to onSendAction without the canSend check done in onSendRequested.
     */
    override fun onSendButtonClicked() = onSendAction()

    /**
     * Explains why the message can't be sent.
     */
    private fun handleSendClick() {
        // Checks run in order and the first match returns, so a rejected guest account only sees
        // the rejection dialog.
        if (accountRejectionViewModel.isAccountRejected()) {
            accountRejectionViewModel.showRejectionDialog()
            return
        }
        if (isGuest()) {
            view.showGuestPrompt(getAccount()?.username ?: "")
            return
        }
        // Any remaining refusal shows the deleted-user message if the partner is deleted,
        // otherwise the non-contactable message.
        if (chatPartnerProfile.isDeleted) {
            view.showInfoMessage(R.string.info_cant_send_message_to_delete_user)
        } else {
            view.showInfoMessage(R.string.info_cant_send_message_to_non_contactable_user)
        }
    }

    /**
     * True only when both sides are verified, the partner has contact and is not blocking, offline
     * calls are enabled remotely and the partner is not online.
     */
    private fun shouldShowNonContactablePrompt(): Boolean =
        canInitiateChat() && isPartnerAvailable() && remoteConfig.isOfflineCallEnabled && !isPartnerOnline()

    private fun sendTemplate(text: String) {
        // A null account or a non-premium account gets the upgrade prompt instead of sending.
        if (getAccount()?.isPremium == true) {
            view.sendTemplateText(text)
        } else {
            view.showUpgradeForTemplates()
        }
    }

    override fun getSendBlocked(): LiveData<Boolean> = sendBlocked

    /**
     * Reads the current account value each call; null while no account is loaded.
     */
    fun getAccount(): PRAccount? = accountDataSource.account.value
    override fun getSavedPhrasesEmpty(): LiveData<Boolean> = savedPhrasesEmpty

    private fun fetchTemplates() {
        // Only failures are handled: they are reported to the user and logged.
        messageTemplateUseCase.fetchTemplates()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeBy(
                onError = { throwable: Throwable ->
                    responseHandler.handle(throwable, R.string.error_could_not_update_templates)
                    crashlyticsInterface.log("loadTemplates: syncing phrases failed: $throwable")
                },
            )
            .addTo(compositeDisposable)
    }

    override fun getChatPartnerProfile() = chatPartnerProfile

    override fun setMessageCount(messageCount: Int) {
        this.messageCount = messageCount
    }

    override fun getMessageCount() = messageCount
    /**
     * The new limit takes effect when the messages loader is next created.
     */
    override fun setMessageLimit(messageLimit: Int) {
        this.messageLimit = messageLimit
    }

    override fun getMessageLimit() = messageLimit

    override fun onOpenGallery() {
        view.openGallery()
    }

    override fun onOpenTemplates() {
        view.openTemplates()
    }

    override fun onShowNonContactable() {
        view.showNonContactable()
    }

    override fun onOpenLocation() {
        view.openLocation()
    }

    /**
     * A null list gives an empty result, and null entries are dropped by filterIsInstance.
     */
    private fun extractPictures(attachments: List<MessageAttachmentDom?>?): List<PictureDom> =
        attachments?.filterIsInstance<MessageAttachmentDom.Image>()
            ?.map { img -> img.picture } ?: emptyList()

    override fun dispose() {
        // After this, Rx disposables added to the composite are disposed at once, so this
        // presenter starts no more working subscriptions.
        compositeDisposable.dispose()
    }

    override fun onChatOpened() {
        chatTracker.open()
    }

    override fun onOpenChat() {
        // Collapsed is one of the states onToggleTemplates treats as a tap on the template button.
        viewState.postValue(ChatViewState.Collapsed)
    }

    private fun updateInputState() {
        // Send is enabled while the partner is not deleted and its interaction info is not
        // inactive; missing interaction info counts as allowed.
        view.setSendEnabled(isGroupChat())
    }

    private fun createDraft(): MessageDom {
        // A new draft gets a random UUID, the current partner, empty text, the current date and
        // DRAFT status, and is stored in the draft field.
        draft = MessageDom(
            UUID.randomUUID().toString(),
            chatPartnerProfile,
            "",
            DateUtils2.getDateString(),
            MessageDom.TransmissionStatus.DRAFT,
            false,
            true,
            null,
        )
        return draft!!
    }

    private fun isTemplateMode(): Boolean =
        viewState.value?.let { it as? ChatViewState.Template }?.open == true

    override fun onInputCleared() {
        viewState.postValue(ChatViewState.Template(visible = true))
    }

    override fun getSavedPhrases() = savedPhrases

    fun getOrCreateDraft(): MessageDom {
        val messageDom = draft ?: createDraft()
        // The date is refreshed on every access, so a draft carries the time of its latest use.
        messageDom.date = DateUtils2.getDateString()
        return messageDom
    }

    override fun toggleTemplates() {
        // Flips the open flag and hides the panel in one posted state.
        viewState.postValue(ChatViewState.Template(open = !isTemplateMode(), visible = false))
    }

    fun setListPosition(listPosition: Int) {
        this.listPosition = listPosition
    }

    fun getListPosition(): Int = listPosition

    override fun getHasSavedPhrases(): LiveData<Boolean> = hasSavedPhrases

    override fun getPhrasesAvailable(): LiveData<Boolean> = phrasesAvailable

    override fun canSend(): Boolean {
        // With both sides verified and the partner reachable, an online partner allows sending; an
        // offline one allows it only while offline calls are enabled remotely.
        return canShowVideoChat() || shouldShowNonContactablePrompt()
    }

    override fun getViewStateData(): LiveData<ChatViewState> = viewState

    private fun loadDraft(cursor: Cursor?) {
        // A null cursor leaves the draft unchanged; a draft in the cursor extras wins over rows,
        // and an empty cursor without extras sets the draft to null.
        cursor?.let { c ->
            this.draft = if (c.extras.containsKey("EXTRA_KEY_DRAFT")) {
                c.extras.getParcelable<MessageDom>("EXTRA_KEY_DRAFT")
            } else {
                if (c.moveToFirst()) EvbeRioDB.messageFromCursor(c) else null
            }
        }

        // Pushes the loaded draft's text and attachments into the view; setAttachments2 reuses
        // this draft because it is no longer null.
        draft?.apply {
            view.setMessageText(text)
            setAttachments2(attachments)
        }
    }

    private fun setAttachments2(attachments: List<MessageAttachmentDom?>?) {
        // Replaces the whole attachment list; a null or empty list hides the attachment area.
        getOrCreateDraft().attachments = attachments
        if (attachments.isNullOrEmpty()) view.hideAttachments() else view.showAttachments()
    }

    private fun fetchUploadLimits() {
        limitsDataSource.fetch()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeBy(
                onError = ::logLimitsError,
                onNext = ::applyUploadLimits,
            )
            .addTo(compositeDisposable)
    }

    private fun applyUploadLimits(limitsList: List<PRLimit>) {
        // Only the first limit of type "pics" is applied; if none matches, the stored limits stay
        // unchanged.
        for (i in limitsList.indices) {
            if ("pics" == limitsList[i].type) {
                limitsDataSource.setUsed(limitsList[i].used)
                limitsDataSource.setMax(limitsList[i].max)
                break
            }
        }
    }

    private fun logLimitsError(e: Throwable) {
        Logger.e(e)
    }

    private fun logUploadError(e: Throwable) {
        Logger.e(e)
    }

    // Posts true as soon as one of both sources reports false
    private fun forwardSendBlocked(b1: Boolean?, b2: Boolean?) {
        // Null counts as not false, so before either source has a value the result is false; open
        // true with available false posts true.
        sendBlocked.postValue(b2 == false || b1 == false)
    }

    private fun hasReachedLimit(): Boolean {
        // A full page hints that older messages may exist: 20 rows with limit 20 is true, 15 rows
        // with limit 20 is false.
        return messageCount >= messageLimit
    }

    private fun hasMessages(numberOfMessages: Int): Boolean {
        return numberOfMessages > 0
    }

    private fun onMessagesLoaded(cursor: Cursor) {
        // Moves the cursor back before its first row so the view reads it from row 0.
        rewindCursor(cursor)
        view.updateMessages(cursor)
        notificationReceiver.notifyEvent(PushMessage.EVENT_NAME.MESSAGE, chatPartnerProfile.id)

        // Both branches see the old messageCount; with 20 old rows, 40 new rows and listPosition
        // 3, the position becomes 23 so the same message stays in view.
        if (reloadPending) {
            updateScrollPosition(cursor.count, messageCount)
        } else if (isNearBottom()) {
            onCursorRefreshed(cursor)
        }

        // The count is stored only after the checks above, which need the previous value.
        messageCount = cursor.count
        reloadPending = false
    }

    private fun canShowVideoChat(): Boolean {
        return canInitiateChat() && isPartnerOnline() && isPartnerAvailable()
    }

    private fun showVideoChatHint() {
        // canShowVideoChat is checked only when markShownIfNew returns true for this account's
        // key.
        if (evbeRioPreferences.markShownIfNew(UserNotificationShown("videoChatKey", accountId))) {
            if (canShowVideoChat()) {
                view.showVideoChatHint()
            }
        }
    }

    private fun fetchMessagesAndProfiles() {
        messageManager.loadProfiles(chatPartnerProfile.id, accountId)
    }

    private fun rewindCursor(cursor: Cursor) {
        if (cursor.position != -1) {
            cursor.moveToPosition(-1)
        }
    }

    fun loadMoreMessages() {
        // Set before the restart so scroll events during the reload cannot request yet another
        // page.
        reloadPending = true
        messageLimit += 20
        loaderManager.restartLoader(R.id.loader_chat_messages, null, this)
    }

    private fun onCursorRefreshed(cursor: Cursor) {
        markMessagesRead()
        view.showMessagesLoaded()
        // Moves the tracked position to the end of the list.
        listPosition = cursor.count
    }

    override fun onLoadFinished(loader: Loader<Cursor>, cursor: Cursor?) {
        // Null cursors are ignored for every loader id.
        if (cursor != null) {
            when (val loaderId = loader.id) {
                R.id.loader_chat_messages -> onMessagesLoaded(cursor)
                R.id.loader_chat_drafts -> loadDraft(cursor)
                R.id.loader_unread_messages -> onUnreadCountLoaded(cursor)
                else -> Logger.tag(LOG_TAG).w("Unknown loader id: $loaderId")
            }
        }
    }

    override fun onLoaderReset(loader: Loader<Cursor>) {
    }

    private fun markMessagesRead() {
        // Updates the view first, then calls markUserMessagesUnread for the partner.
        view.showLoadingMessages()
        view.showUnreadBanner()
        messageManager.markUserMessagesUnread(chatPartnerProfile.id)
    }

    private fun updateScrollPosition(count: Int, previousMessageCount: Int) {
        // Positive when rows were added at the top, so the position moves down by the same amount.
        val deltaItemCount = count - previousMessageCount
        listPosition += deltaItemCount
        view.setListPosition(listPosition)
    }

    private fun isNearBottom(): Boolean {
        // With 40 messages this is true above position 30, the last 10 rows; with fewer than 10
        // messages any position of 0 or more counts as near the bottom.
        return listPosition > messageCount - MAX_VISIBLE_ITEMS
    }

    private fun isGroupChat(): Boolean {
        return !chatPartnerProfile.isDeleted && chatPartnerProfile.interactionInfo?.let { !it.isActive } != true
    }

    private fun isGuest(): Boolean {
        return getAccount()?.isGuest == true
    }

    private fun deleteDraft() {
        // Sends the current draft, then clears the pending marker, the field and the input so the
        // next getOrCreateDraft starts a new message.
        messageManager.sendMessage(getOrCreateDraft())
        view.hideDraftPending()
        draft = null
        view.clearInput()
    }

    private fun onUnreadCountLoaded(cursor: Cursor) {
        // The unread count is the cursor's row count; zero shows nothing.
        val unreadMessages = cursor.count
        if (hasMessages(unreadMessages)) {
            showNewMessages(unreadMessages)
        }
    }

    private fun showNewMessages(unreadMessages: Int) {
        // Only when the list is away from the bottom: shows a hint and scrolls to the index equal
        // to the unread count.
        if (!isNearBottom()) {
            view.showNewMessagesHint()
            view.scrollToPosition(unreadMessages)
        }
    }

    private fun hasListPositionChanged(listPosition: Int): Boolean {
        return this.listPosition != listPosition
    }

    private fun isScrollingUp(dy: Int): Boolean {
        return dy < 0
    }

    private fun isNearTop(dy: Int, listPosition: Int): Boolean {
        // Positions 0 to 4 count as the top, and only while the direction value is negative.
        return isScrollingUp(dy) && listPosition <= TOP_POSITION_THRESHOLD
    }

    private fun shouldLoadMore(dy: Int, listPosition: Int): Boolean {
        // Paging needs all three: near the top, no reload running and a full last page.
        return isNearTop(dy, listPosition) &&
            !reloadPending &&
            hasReachedLimit()
    }

    private fun canInitiateChat(): Boolean {
        return getAccount()?.isVerified == true && chatPartnerProfile.isVerified
    }

    private fun isPartnerOnline(): Boolean {
        return OnlineStatus.isOnline(chatPartnerProfile.onlineStatus)
    }

    private fun isPartnerAvailable(): Boolean {
        // False when the partner explicitly has no contact or is blocking; missing interaction
        // info counts as available.
        return !(chatPartnerProfile.interactionInfo?.hasContact == false || chatPartnerProfile.isBlockedBy)
    }

    companion object {
        private val LOG_TAG = ChatPresenter::class.java.simpleName

        /**
         * Rows from the end of the list within which the list counts as near the bottom.
         */
        private const val MAX_VISIBLE_ITEMS = 10
        private const val TOP_POSITION_THRESHOLD = 4
    }
}
