/*
 * Keeps the local message store in sync with the remote message API and serves paged chat and
 * thread lists built from the local store. fetchMessages walks the remote pages by cursor, turns
 * each page into domain messages, stores them and deletes the chat partners whose ids
 * getSpamMessageIds returns. It also tracks the newest message date and saves it to the account
 * settings. Deletes and read-status changes run on the remote side first and touch the local store
 * only after that succeeds. Mapping thread rows queues chat partners with stale profiles into a
 * shared list, which refreshChatPartners drains in chunks. Contact and linked user ids are cached
 * from LiveData observed since construction.
 */
package com.evberio.android.app.messenger.data

import account.AccountProvider
import androidx.lifecycle.LiveData
import androidx.paging.PagingConfig
import androidx.paging.PagingData
import androidx.paging.filter
import androidx.paging.insertSeparators
import androidx.paging.map

import com.evberio.android.app.content.model.profile.ProfileDom
import com.evberio.android.app.data.message.model.MessageDom
import com.evberio.android.app.datalocal.message.entities.ChatPartnerEntity
import com.evberio.android.app.datalocal.message.entities.MessageRowMapper
import com.evberio.android.app.datalocal.message.entities.MessageThreadMapper
import com.evberio.android.app.datalocal.message.entities.MessageThreadQuery
import com.evberio.android.app.datasources.contact.ContactDataSource
import com.evberio.android.app.dataremote.MessageRemoteDataSource
import com.evberio.android.app.dataremote.message.model.MessageResponse
import com.evberio.android.app.dataremote.message.model.findLatestMessage
import com.evberio.android.app.dataremote.message.model.getSpamMessageIds
import com.evberio.android.app.dataremote.message.model.toMessageDomList
import com.evberio.android.app.dataremote.profile.ProfileResponse
import com.evberio.android.app.dataremote.profile.toProfileDom
import com.evberio.android.app.messenger.chat.ChatItem
import com.evberio.android.app.messenger.chatlist.ChatThread
import com.evberio.android.app.network.api.ApiException
import com.evberio.android.app.network.api.services.ProfileService
import com.evberio.android.app.radar.model.paging.PagedResponse
import com.evberio.android.app.utils.ChatDateHelper
import com.evberio.android.app.utils.DateUtils

import io.reactivex.Completable
import io.reactivex.Flowable
import io.reactivex.Observable
import io.reactivex.Single

import javax.inject.Inject

import localdata.MessageLocalDataSource

@Suppress("TooManyFunctions")
class MessageRepository @Inject constructor(
    private val accountProvider: AccountProvider,
    private val messageRemoteDataSource: MessageRemoteDataSource,
    private val messageLocalDataSource: MessageLocalDataSource,
    private val profileService: ProfileService,
    private val contactsDataSource: ContactDataSource
) : MessageDataSource {

    companion object {
        /**
         * Five minutes, 300000 ms, compared with a strict greater-than in addChatPartnerIfStale.
         */
        private const val CHAT_PARTNER_STALE_LIMIT_MILLIS = 5 * 60 * 1_000
    }

    /**
     * Snapshots replaced by the observers from observeContactLists and read by getThreads; they
     * stay empty until the LiveData first emits.
     */
    private var contactUserIds: List<String> = emptyList()
    private var linkedUserIds: List<String> = emptyList()

    /**
     * observeForever must run on the main thread, so the repository has to be constructed there;
     * the observers are never removed.
     */
    init {
        observeContactLists()
    }
    /**
     * Newest date seen by this instance across pages; it reaches the account settings only when a
     * page without an after cursor arrives.
     */
    private var lastFetchedMessageDate = ""

    /**
     * Ids waiting for a profile refresh. Nothing checks for duplicates, so one partner can be
     * queued several times; removeAll later clears every copy.
     */
    private val chatPartnerRefreshList = mutableListOf<String>()

    /**
     * Example with now = 1000000: fetchDate 0 (no entity row) gives 1000000 > 300000, so it is
     * queued; fetchDate 800000 gives 200000, so it is not.
     */
    private fun addChatPartnerIfStale(
        chatPartner: ProfileDom,
        fetchDate: Long,
        now: Long
    ) {
        if (now - fetchDate > CHAT_PARTNER_STALE_LIMIT_MILLIS) {
            chatPartnerRefreshList.add(chatPartner.id)
        }
    }

    /**
     * If the page has no latest message or that message has no date, nothing happens, and the
     * settings are not saved even on the last page.
     */
    private fun updateLastFetchedMessageDate(
        response: PagedResponse<MessageResponse>
    ) {
        response.items.findLatestMessage()?.date?.let { receivedDate ->
            if (DateUtils.compareDates(receivedDate, lastFetchedMessageDate) > 0) {
                lastFetchedMessageDate = receivedDate
            }
            // The newest date is persisted only once the last page has been fetched
            if (response.cursors.after.isNullOrEmpty()) {
                accountProvider.account?.settings?.let {
                    it.lastMessageUpdate = lastFetchedMessageDate
                    accountProvider.saveAccount()
                }
            }
        }
    }

    /**
     * Both operations are merged and run together; an error from either is reported only after
     * both have finished.
     */
    private fun storeMessagesAndChatPartners(
        messageDoms: List<MessageDom>,
        blockedUserIds: List<String>
    ): Completable {
        val storeMessages = messageLocalDataSource.storeMessages(messageDoms)
        val deleteChatPartners = if (blockedUserIds.isNotEmpty()) {
            messageLocalDataSource.deleteChatPartners(blockedUserIds)
        } else {
            Completable.complete()
        }
        return Completable.mergeArrayDelayError(storeMessages, deleteChatPartners)
    }

    /**
     * Each page asks for 300 items newer than the lastMessageUpdate saved in the account settings.
     * With no account, the page stores no messages, but the spam ids are still deleted.
     */
    private fun fetchMessagesPage(cursor: String?): Completable {
        val accountSettings = accountProvider.account?.settings
        return messageRemoteDataSource.fetchMessages(
            cursor = cursor,
            pageSize = 300,
            lastFetchedUpdate = accountSettings?.lastMessageUpdate
        ).flatMapCompletable { response ->
            val messageDoms = accountProvider.account?.let { user ->
                response.items.toMessageDomList(user.userId)
            } ?: emptyList()

            val blockedUserIds = response.items.getSpamMessageIds()
            // Follows the cursor recursively until all pages are fetched
            val nextCompletable = response.cursors.after?.run { fetchMessagesPage(this) }
                ?: Completable.complete()

            // This runs as soon as the response is handled, before the merged store and next-page
            // work has completed.
            updateLastFetchedMessageDate(response)
            // Storing this page and fetching the next page run together; with delayed errors, a
            // failing page does not stop the others.
            Completable.mergeArrayDelayError(
                storeMessagesAndChatPartners(messageDoms, blockedUserIds),
                nextCompletable,
            )
        }
    }

    /**
     * Each call adds another pair of permanent observers.
     */
    fun observeContactLists() {
        contactsDataSource.contactUserIds.observeForever { contactUserIds = it }
        contactsDataSource.linkedUserIds.observeForever { linkedUserIds = it }
    }

    override fun deleteChatPartner(chatPartnerId: String): Completable {
        return messageLocalDataSource.deleteChatPartner(chatPartnerId)
    }

    override fun saveMessage(message: MessageDom): Completable {
        return messageLocalDataSource.saveMessage(message)
    }

    override fun getMessage(messageId: String): Single<MessageDom> {
        return messageLocalDataSource.getMessage(messageId)
    }

    override fun getMessageIds(chatPartnerId: String): LiveData<List<String>> {
        return messageLocalDataSource.getMessageIds(chatPartnerId)
    }

    override fun deleteConversation(chatPartnerId: String): Completable {
        // defer builds the local delete only after the remote call succeeds; a remote failure
        // leaves local data untouched.
        return messageRemoteDataSource.deleteConversation(chatPartnerId).andThen(
            Completable.defer {
                deleteLocalConversation(chatPartnerId)
            }
        )
    }

    private fun deleteLocalConversation(chatPartnerId: String): Completable =
        messageLocalDataSource.deleteConversation(chatPartnerId)

    override fun getUnreadCount(): LiveData<Int> {
        return messageLocalDataSource.getUnreadCount()
    }

    override fun getLatestMessageDate(): LiveData<String> {
        return messageLocalDataSource.getLatestMessageDate()
    }

    override fun observeMessages(chatPartnerId: String): Observable<MessageDom> =
        messageLocalDataSource.observeMessages(chatPartnerId)

    override fun getChatPartner(chatPartnerId: String): Single<ChatPartnerEntity> =
        messageLocalDataSource.getChatPartner(chatPartnerId)

    override fun markAsRead(messageId: String): Completable {
        return updateMessageReadStatus(messageId, true)
    }

    /**
     * Refreshes every queued id, not only this one.
     */
    override fun refreshChatPartner(chatPartnerId: String): Completable {
        chatPartnerRefreshList.add(chatPartnerId)
        return refreshChatPartners()
    }

    /**
     * Maps the local pages into chat items and then decorates them in three separator passes: date
     * separators, a partner header, and placeholders.
     */
    override fun getMessages(
        config: PagingConfig,
        chatPartner: ProfileDom
    ): Flowable<PagingData<ChatItem>> =
        messageLocalDataSource.getMessagesPaged(config, chatPartner.id)
            .map { pagingData ->
                pagingData.map {
                    ChatItem.Message(MessageRowMapper.toMessageDom(it, chatPartner))
                }.insertSeparators<ChatItem.Message, ChatItem> { before, after ->
                    val afterDate = after?.message?.date
                    val beforeDate = before?.message?.date
                    // A DateSeparator carrying the earlier neighbour's date goes between
                    // neighbours that differDay reports as being on different days; with no
                    // earlier item, none is added.
                    if (ChatDateHelper.differentDay(afterDate, beforeDate)) {
                        before?.message?.date?.let {
                            ChatItem.DateSeparator(
                                it
                            )
                        }
                    } else {
                        null
                    }
                }.insertSeparators<ChatItem, ChatItem> { before, after ->
                    if (before != null && after == null) {
                        ChatItem.PartnerHeader(chatPartner)
                    } else {
                        null
                    }
                }.insertSeparators<ChatItem, ChatItem> { before, after ->
                    if (after is ChatItem.PartnerHeader &&
                        before is ChatItem.DateSeparator &&
                        ChatDateHelper.isEmptyDate(
                            before.date
                        )
                    ) {
                        // Added when the separator before the header carries a date that
                        // ChatDateHelper.isEmptyDate accepts.
                        ChatItem.Placeholder
                    } else {
                        null
                    }
                }
            }

    override fun deleteMessageById(messageId: String): Completable {
        // Same order as deleteConversation: remote first, local delete deferred until the remote
        // call succeeds.
        return messageRemoteDataSource.deleteMessage(messageId).andThen(
            Completable.defer {
                messageLocalDataSource.deleteMessage(messageId)
            }
        )
    }

    /**
     * Example: 250 queued ids form chunks of 99, 99 and 52, giving three concurrent requests. The
     * chunks come from the list as it is when the method is called. With an empty queue, the merge
     * has no sources and completes at once.
     */
    override fun refreshChatPartners(): Completable {
        // Profiles are requested in chunks of at most 99 ids
        val chunkCompletables = chatPartnerRefreshList.chunked(99)
            .map { idsChunk ->
                profileService.getProfiles(idsChunk)
                    .map { it.map(ProfileResponse::toProfileDom) }
                    .flatMapCompletable { profileDoms ->
                        messageLocalDataSource.storeChatPartners(profileDoms)
                    }
                    .doOnComplete {
                        // Ids leave the queue only after their profiles are stored, so failed
                        // chunks stay queued for the next call.
                        chatPartnerRefreshList.removeAll(idsChunk)
                    }
            }

        return Completable.mergeArrayDelayError(*chunkCompletables.toTypedArray())
    }

    override fun getThreads(
        config: PagingConfig,
        filter: (MessageThreadQuery) -> Boolean,
        searchText: LiveData<String>
    ): Flowable<PagingData<ChatThread>> {
        // Taken once per call, so rows mapped during later page loads are judged against the same
        // time.
        val now = System.currentTimeMillis()
        return messageLocalDataSource.getThreadsPaged(config, searchText)
            .map { pagingData ->
                pagingData
                    .filter(filter)
                    .map { row ->
                        val messageDom =
                            MessageThreadMapper.toMessageDom(row)
                        val chatPartnerDom = messageDom.chatPartner

                        // Mapping has a side effect: each time a row is mapped, including on page
                        // reloads, its partner may be queued again.
                        addChatPartnerIfStale(
                            chatPartnerDom,
                            row.chatPartnerEntity?.fetchDate ?: 0,
                            now
                        )
                        val read =
                            messageDom.transmissionStatus == MessageDom.TransmissionStatus.SENT &&
                                messageDom.unread
                        ChatThread(
                            chatPartnerDom,
                            messageDom,
                            read,
                            row.unreadCount ?: 0,
                            row.totalCount ?: 0,
                            contactUserIds.contains(chatPartnerDom.id),
                            linkedUserIds.contains(chatPartnerDom.id),
                        )
                    }
            }
    }

    override fun deleteMessages(messageIds: List<String>): Completable {
        return messageRemoteDataSource.deleteMessages(messageIds)
            .andThen(Completable.defer { messageLocalDataSource.deleteMessagesByIds(messageIds) })
    }

    /**
     * Sends only the first unsent message, marks it sent under the id the server returns, then
     * calls itself to query the store again. It stops when the query returns no messages or when
     * any step fails.
     */
    override fun sendUnsentMessages(): Completable {
        return messageLocalDataSource.getUnsentMessages().flatMapCompletable { messages ->
            if (messages.isNotEmpty()) {
                val messageDom = messages.first()
                messageRemoteDataSource.sendMessage(messageDom).doOnError { throwable ->
                    if (throwable is ApiException.PrException) {
                        // On this error type, the local copy is deleted by a separate subscription
                        // that nothing waits for; the error still propagates and ends the loop. On
                        // other errors the message stays unsent.
                        messageLocalDataSource.deleteMessage(messageDom.id).subscribe()
                    }
                }.flatMapCompletable { response ->
                    messageLocalDataSource.markSent(messageDom.id, response.id)
                }.andThen(Completable.defer { sendUnsentMessages() })
            } else {
                Completable.complete()
            }
        }
    }

    /**
     * A null cursor starts at the first page.
     */
    override fun fetchMessages(): Completable = fetchMessagesPage(null)

    override fun hasChatPartnersToRefresh(): Boolean = chatPartnerRefreshList.isNotEmpty()

    override fun markAsUnread(messageId: String): Completable {
        return updateMessageReadStatus(messageId, false)
    }

    override fun deleteMessage(message: MessageDom): Completable {
        return messageRemoteDataSource.deleteMessage(message.id)
            .andThen(Completable.defer { deleteLocalMessage(message) })
    }

    /**
     * Unlike deleteMessage, this goes through the list-based remote and local deletes with a
     * single id.
     */
    fun removeMessageById(messageId: String): Completable {
        return messageRemoteDataSource.deleteMessages(listOf(messageId))
            .andThen(Completable.defer { deleteLocalMessageById(messageId) })
    }

    private fun updateMessageReadStatus(
        messageId: String,
        isRead: Boolean
    ): Completable {
        // The local read flag changes only after the remote call succeeds.
        return messageRemoteDataSource.setConversationRead(messageId, isRead)
            .andThen(
                Completable.defer {
                    messageLocalDataSource.setConversationRead(messageId, isRead)
                }
            )
    }

    private fun deleteLocalMessage(messageDom: MessageDom): Completable =
        messageLocalDataSource.deleteMessage(messageDom.id)

    private fun deleteLocalMessageById(messageId: String): Completable =
        messageLocalDataSource.deleteMessagesByIds(listOf(messageId))
}
