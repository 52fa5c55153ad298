/*
 * Syncs chat messages between a remote API and a local store and turns local rows into paged list
 * items for the chat list and the message screens. A sync starts in fetchMessages, which follows
 * the remote "after" cursors page by page. Each page's messages and receipt ids are saved locally,
 * and the newest message date is written to the account settings once the last page arrives. While
 * thread rows are mapped, chat partners whose cached profile is stale are queued in
 * pendingChatPartnerIds; clearCache then fetches those profiles in batches and removes each batch
 * from the queue once it is saved. Most writes call the remote side first and touch the local
 * store only after that succeeds.
 */
package com.evberio.android.app.messages.data

import app.account.db.AccountProvider
import androidx.lifecycle.LiveData
import androidx.paging.PagingConfig
import androidx.paging.PagingData
import androidx.paging.filter
import androidx.paging.insertSeparators
import androidx.paging.map
import com.evberio.android.app.contacts.data.contacts.ContactsDataSource
import com.evberio.android.app.core.data.model.PagedResponse
import com.evberio.android.app.core.network.ApiException
import com.evberio.android.app.messages.data.local.chat.model.ChatPartnerEntity
import com.evberio.android.app.messages.data.local.chat.model.MessageThreadQuery
import com.evberio.android.app.messages.data.local.chat.model.toMessageDom
import com.evberio.android.app.messages.data.model.MessageDom
import com.evberio.android.app.messages.data.remote.chat.model.MessageResponse
import com.evberio.android.app.messages.data.remote.chat.model.findLatestResponse
import com.evberio.android.app.messages.data.remote.chat.model.getReceivedMessageIds
import com.evberio.android.app.messages.data.remote.chat.model.toMessageDomList
import com.evberio.android.app.messages.ui.chat.ui.MessageListItem
import com.evberio.android.app.messages.ui.chatlist.ChatListItem
import com.evberio.android.app.profile.data.ProfileService
import com.evberio.android.app.profile.data.model.ProfileDom
import com.evberio.android.app.profile.data.model.toDom
import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Flowable
import io.reactivex.rxjava3.core.Maybe
import io.reactivex.rxjava3.core.Single
import javax.inject.Inject
import app.messages.dao.MessageLocalDataSource
import com.evberio.android.app.dataremote.MessageRemoteDataSource
import app.imageformat.DateFormatter
import app.imageformat.DateUtils2 as DateUtils

/**
 * Holds mutable state shared across calls (the queued partner ids, the newest date seen and the
 * contact id lists), so all users of one instance see the same queue and flags.
 */
class MessageRepository @Inject constructor(
    private val accountProvider: AccountProvider,
    private val messageRemoteDataSource: MessageRemoteDataSource,
    private val messageLocalDataSource: MessageLocalDataSource,
    private val profileService: ProfileService,
    private val contactsDataSource: ContactsDataSource,
) : MessageDataSource {
    /**
     * Filled from the unlinked contact ids and read only when thread items are built, to set each
     * item's blocked flag.
     */
    private var blockedUserIds: List<String> = listOf()
    private var favoriteUserIds: List<String> = listOf()

    /**
     * These are declared above init because the observer callbacks can write them as soon as they
     * are registered, so they must already be initialised.
     */
    init {
        observeUserLists()
    }

    /**
     * Holds a message date string, not an id; it keeps the latest date seen across pages of one
     * sync and is persisted only on the last page.
     */
    private var newestMessageId = ""
    /**
     * Ids are appended without a duplicate check, so one partner can appear several times;
     * removeAll in clearCache drops every copy.
     */
    private val pendingChatPartnerIds = mutableListOf<String>()

    /**
     * Replaces each list with the latest LiveData value, so thread items mapped before the first
     * emission see empty lists and are neither favourite nor blocked.
     */
    fun observeUserLists() {
        contactsDataSource.getUnlinkedContactIds().observeForever {
            blockedUserIds = it
        }

        contactsDataSource.getLinkedContactIds().observeForever {
            favoriteUserIds = it
        }
    }

    fun markMessageAsRead(messageId: String): Completable {
        return messageRemoteDataSource.markAllAsRead(listOf(messageId))
            .andThen(Completable.defer {
                messageLocalDataSource.markAllAsRead(listOf(messageId))
            })
    }

    override fun archiveConversation(messageId: String): Completable =
        updateMessageStatus(messageId, isDormant = false)

    override fun getPagedThreads(
        config: PagingConfig,
        filter: (MessageThreadQuery) -> Boolean,
        searchText: LiveData<String?>
    ): Flowable<PagingData<ChatListItem>> {
        // Taken once when the Flowable is built, so staleness of every later page emission is
        // measured against this call time, not the time of the emission.
        val currentDateTime = System.currentTimeMillis()
        return messageLocalDataSource.getPagedThreads(config, searchText).map {
            it.filter(filter)
                .map {
                    val message = it.toMessageDom()
                    val chatPartner = message.chatPartner
                    // A missing partner row or fetch date counts as 0, which is always older than
                    // the threshold, so such partners are always queued.
                    val lastSync = it.chatPartner?.fetchDate ?: 0L
                    // A side effect inside the paging map: each time a page is mapped again, a
                    // stale partner is queued again.
                    addPendingIfStale(chatPartner, lastSync, currentDateTime)
                    ChatListItem(
                        chatPartner,
                        message,
                        favoriteUserIds.contains(chatPartner.id),
                        it.unreadReceivedCount ?: 0,
                        it.totalCount ?: 0,
                        message.transmissionStatus == MessageDom.TransmissionStatus.SENT && message.unread,
                        blockedUserIds.contains(chatPartner.id)
                    )
                }
        }
    }

    // queues the chat partner for a profile refresh when its data is older than five minutes
    private fun addPendingIfStale(dom: ProfileDom, lastSync: Long, currentDateTime: Long) {
        // Example: last fetched at 1,000,000 ms and now 1,400,000 ms gives 400,000 > 300,000, so
        // the id is queued; a gap of exactly 300,000 is not.
        if (currentDateTime - lastSync > 300000L) {
            pendingChatPartnerIds.add(dom.id)
        }
    }

    override fun clearAll(): Completable {
        // Runs a full remote sync starting from the first page, and uses the stored
        // lastMessageUpdate as its lower bound.
        return fetchMessages()
    }

    private fun updateLatestMessageId(response: PagedResponse<MessageResponse>) {
        // Runs once per page. The in-memory date only moves forward, but it is saved to the
        // account only when the page has no "after" cursor. A sync that stops midway therefore
        // leaves the stored lower bound where it was.
        response.items.findLatestResponse()?.let { messageResponse ->
            messageResponse.date?.also { date ->
                if (DateFormatter.compareDates(date, newestMessageId) > 0) {
                    newestMessageId = date
                }
                if (response.cursors.after.isNullOrEmpty()) {
                    accountProvider.getAccount()?.settings?.let {
                        it.lastMessageUpdate = newestMessageId
                        accountProvider.saveAccount()
                    }
                }
            }
        }
    }

    private fun saveMessagesAndContacts(messages: List<MessageDom>, contacts: List<String>): Completable {
        val saveMessages = messageLocalDataSource.saveMessages(messages)
        // The receipt step is skipped for an empty list; concatArray saves messages before receipt
        // ids.
        val saveContacts = if (contacts.isNotEmpty()) messageLocalDataSource.saveReceivedMessageIds(
            contacts
        ) else Completable.complete()
        return Completable.concatArray(saveMessages, saveContacts)
    }

    private fun fetchMessages(after: String? = null): Completable {
        val account = accountProvider.getAccount()
        // Read again for each page; because the stored value changes only after the last page,
        // every page of one sync uses the same lower bound.
        val lastUpdate = account?.settings?.lastMessageUpdate
        return messageRemoteDataSource.getMessages(after, 300, lastUpdate)
            .flatMapCompletable { response ->
                val currentUserId = accountProvider.getAccount()?.userId
                // Without a current user id no messages are saved, but receipt ids from the page
                // are still stored.
                val messages = currentUserId?.let { response.items.toMessageDomList(currentUserId) }
                    ?: listOf()
                val receiptMessages = response.items.getReceivedMessageIds()
                // The next page is chained after this page's saves, so pages are stored in cursor
                // order and a failed save stops later pages.
                val next = response.cursors.after?.let { fetchMessages(it) } ?: Completable.complete()
                updateLatestMessageId(response)
                Completable.concatArray(saveMessagesAndContacts(messages, receiptMessages), next)
            }
    }

    override fun isSyncing(): Boolean {
        return pendingChatPartnerIds.isNotEmpty()
    }

    /**
     * Example: 250 queued ids become batches of 99, 99 and 52 that run one after another. A failed
     * batch stays queued and stops the later batches. An empty queue gives an empty array that
     * completes at once. Ids added after this call are left for the next call.
     */
    override fun clearCache(): Completable = pendingChatPartnerIds.chunked(99).map { query ->
        profileService.fetchProfilesList(query)
            .map { it.map { it.toDom() } }
            .flatMapCompletable { profiles ->
                messageLocalDataSource.saveChatPartners(profiles)
            }.doOnComplete { pendingChatPartnerIds.removeAll(query) }
    }.toTypedArray().let {
        Completable.concatArray(*it)
    }

    override fun getPagedMessages(
        config: PagingConfig,
        chatPartner: ProfileDom
    ): Flowable<PagingData<MessageListItem>> {
        return messageLocalDataSource.getPagedMessages(config, chatPartner.id).map { messages ->
            messages.map {
                MessageListItem.MessageListItemPayload(it.toMessageDom(chatPartner))
            }.insertSeparators { before: MessageListItem?, after: MessageListItem? ->
                val afterDate = (after as? MessageListItem.MessageListItemPayload)?.message?.date
                val beforeDate = (before as? MessageListItem.MessageListItemPayload)?.message?.date
                if (DateUtils.isDifferentDate(afterDate, beforeDate) && beforeDate != null) {
                    MessageListItem.MessageDateItem(beforeDate)
                } else {
                    null
                }
            }.insertSeparators { before: MessageListItem?, after: MessageListItem? ->
                if (before != null && after == null) {
                    MessageListItem.ChatPartnerItem(chatPartner)
                } else {
                    null
                }
            }.insertSeparators { before: MessageListItem?, after: MessageListItem? ->
                if (after is MessageListItem.ChatPartnerItem && before is MessageListItem.MessageDateItem &&
                    DateUtils.isToday(before.date)
                ) {
                    MessageListItem.NewConversationItem
                } else {
                    null
                }
            }
        }
    }

    override fun markAllAsRead(messageIds: List<String>): Completable {
        return messageRemoteDataSource.markAllAsRead(messageIds)
            .andThen(Completable.defer {
                messageLocalDataSource.markAllAsRead(messageIds)
            })
    }

    override fun deleteMessage(message: MessageDom): Completable {
        return messageRemoteDataSource.deleteMessage(message.id)
            .andThen(Completable.defer {
                messageLocalDataSource.deleteMessage(message.id)
            })
    }

    override fun refresh(): Completable {
        // Sends one pending message per pass and then queries again. The loop ends only when the
        // query comes back empty or a step fails. On a PrException the local copy is deleted in a
        // detached subscription, and the error still ends the loop.
        return messageLocalDataSource.getPendingMessages().flatMapCompletable { result ->
            if (result.isNotEmpty()) {
                result.first().let { message ->
                    messageRemoteDataSource.sendMessage(message).doOnError {
                        if (it is ApiException.PrException) {
                            messageLocalDataSource.deleteMessage(message.id)
                                .subscribe()
                        }
                    }.flatMapCompletable {
                        // Replaces the local id with the id returned by the server.
                        messageLocalDataSource.updateMessageId(message.id, it.messageId)
                    }.andThen(Completable.defer {
                        refresh()
                    })
                }
            } else {
                Completable.complete()
            }
        }
    }

    override fun reportPartner(messageId: String): Completable {
        // The local copy is deleted only after the report call succeeds.
        return messageRemoteDataSource.reportMessage(messageId)
            .andThen(Completable.defer {
                messageLocalDataSource.deleteMessage(messageId)
            })
    }

    override fun unblockPartner(chatPartnerId: String): Completable {
        // clearCache refreshes every queued id, not only this partner.
        pendingChatPartnerIds.add(chatPartnerId)
        return clearCache()
    }

    override fun blockPartner(messageId: String): Completable =
        updateMessageStatus(
            messageId = messageId,
            isDormant = true
        )

    /**
     * Shared by archiveConversation (false) and blockPartner (true); the local dormant flag
     * changes only after the remote call succeeds.
     */
    private fun updateMessageStatus(
        messageId: String,
        isDormant: Boolean
    ) = messageRemoteDataSource.setMessageDormant(messageId, isDormant)
        .andThen(Completable.defer {
            messageLocalDataSource.setMessageDormant(
                messageId, isDormant
            )
        })

    override fun getMessage(messageId: String): Single<MessageDom> =
        messageLocalDataSource.getMessage(messageId)

    override fun updateMessage(message: MessageDom): Completable =
        messageLocalDataSource.updateMessage(message)

    override fun deleteConversation(chatPartnerId: String): Completable =
        messageRemoteDataSource.deleteConversation(chatPartnerId)
            .andThen(Completable.defer { messageLocalDataSource.deleteConversation(chatPartnerId) })

    override fun observeMessageThreads(chatPartnerId: String): LiveData<List<String>> =
        messageLocalDataSource.observeMessageThreads(chatPartnerId)

    /**
     * Local only, unlike markMessageAsRead, which tells the remote side first.
     */
    override fun markAsRead(chatPartnerId: String) =
        messageLocalDataSource.markAsRead(chatPartnerId)

    override fun observeMessages(chatPartnerId: String): Maybe<MessageDom> =
        messageLocalDataSource.observeMessages(
            chatPartnerId
        )

    override fun getChatPartner(chatPartnerId: String): Single<ChatPartnerEntity> =
        messageLocalDataSource.getChatPartner(chatPartnerId)

    override fun getCurrentUserId(): LiveData<String?> = messageLocalDataSource.getCurrentUserId()

    override fun getUnreadCount(): LiveData<Int> = messageLocalDataSource.getUnreadCount()

    companion object
}
