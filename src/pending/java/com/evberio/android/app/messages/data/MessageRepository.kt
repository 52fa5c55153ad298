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
import javax.inject.Inject
import local.MessageLocalDataSource
import remote.MessageRemoteDataSource
import util.DateUtils
import util.compareDates

class MessageRepository @Inject constructor(
    private val accountProvider: AccountProvider,
    private val messageRemoteDataSource: MessageRemoteDataSource,
    private val messageLocalDataSource: MessageLocalDataSource,
    private val profileService: ProfileService,
    private val contactsDataSource: ContactsDataSource,
) : MessageDataSource {
    init {
        observeUserLists()
    }

    private var blockedUserIds: List<String> = listOf()
    private var favoriteUserIds: List<String> = listOf()
    private var newestMessageId = ""
    private val pendingChatPartnerIds = mutableListOf<String>()

    fun observeUserLists() {
        contactsDataSource.getUnlinkedContactIds().observeForever {
            blockedUserIds = it
        }

        contactsDataSource.getLinkedContactIds().observeForever {
            favoriteUserIds = it
        }
    }

    fun markMessageAsRead(messageId: String): e7.a_2 {
        return messageRemoteDataSource.markAllAsRead(listOf(messageId))
            .c(e7.a_2.i {
                messageLocalDataSource.markAllAsRead(listOf(messageId))
            })
    }

    override fun archiveConversation(messageId: String): e7.a_2 =
        updateMessageStatus(messageId, isDormant = false)

    override fun getPagedThreads(
        config: PagingConfig,
        filter: (MessageThreadQuery) -> Boolean,
        searchText: LiveData<String?>
    ): e7.g_2<PagingData<ChatListItem>> {
        // Captured once per call, so every row of this stream is checked for staleness against the
        // same moment, not against the time it is mapped.
        val currentDateTime = System.currentTimeMillis()
        return messageLocalDataSource.getPagedThreads(config, searchText).v {
            it.filter(filter)
                .map {
                    val message = it.toMessageDom()
                    val chatPartner = message.chatPartner
                    val lastSync = it.chatPartner?.fetchDate ?: 0L
                    addPendingIfStale(chatPartner, lastSync, currentDateTime)
                    ChatListItem(
                        profile = chatPartner,
                        message = message,
                        online = message.status == MessageDom.TransmissionStatus.SENT && message.unread,
                        position = it.unreadReceivedCount ?: 0,
                        size = it.totalCount ?: 0,
                        blocked = blockedUserIds.contains(chatPartner.profileId),
                        pinned = favoriteUserIds.contains(chatPartner.profileId)
                    )
                }
        }
    }

    // queues the chat partner for a profile refresh when its data is older than five minutes
    private fun addPendingIfStale(dom: ProfileDom, lastSync: Long, currentDateTime: Long) {
        // lastSync is 0 when the partner has no fetchDate, so such a partner is always queued.
        if (currentDateTime - lastSync > 300000L) {
            // Ids are not deduplicated. The same partner can be queued once per mapped row, and
            // removeAll(query) in clearCache drops every copy.
            pendingChatPartnerIds.add(dom.profileId)
        }
    }

    override fun clearAll(): e7.a_2 {
        return fetchMessages()
    }

    private fun updateLatestMessageId(response: PagedResponse<MessageResponse>) {
        response.items.findLatestResponse()?.let { messageResponse ->
            messageResponse.date?.also { date ->
                if (date.compareDates(newestMessageId) > 0) {
                    newestMessageId = date
                }
                // The timestamp is persisted only when no after cursor is left, that is, on the
                // last page. Within one run every page therefore sends the same lastUpdate.
                if (response.cursors.after.isNullOrEmpty()) {
                    accountProvider.getAccount()?.settings?.let {
                        it.lastMessageUpdate = newestMessageId
                        accountProvider.saveAccount()
                    }
                }
            }
        }
    }

    private fun saveMessagesAndContacts(messages: List<MessageDom>, contacts: List<String>): e7.a_2 {
        val saveMessages = messageLocalDataSource.saveMessages(messages)
        // Receipt ids are written only when there are any.
        val saveContacts = if (contacts.isNotEmpty()) messageLocalDataSource.saveReceivedMessageIds(
            contacts
        ) else e7.a_2.f()
        return e7.a_2.s(saveMessages, saveContacts)
    }

    private fun fetchMessages(after: String? = null): e7.a_2 {
        val account = accountProvider.getAccount()
        val lastUpdate = account?.settings?.lastMessageUpdate
        // Pages hold 300 messages. Each page with an after cursor chains a request for the next
        // one, so a whole run is built from one call.
        return messageRemoteDataSource.getMessages(after, 300, lastUpdate)
            .o { response ->
                val currentUserId = accountProvider.getAccount()?.userId
                // Without a current user id, no messages are saved, although receipt ids still
                // are.
                val messages = currentUserId?.let { response.items.toMessageDomList(currentUserId) }
                    ?: listOf()
                val receiptMessages = response.items.getReceivedMessageIds()
                val next = response.cursors.after?.let { fetchMessages(it) } ?: e7.a_2.f()
                updateLatestMessageId(response)
                e7.a_2.s(saveMessagesAndContacts(messages, receiptMessages), next)
            }
    }

    override fun isSyncing(): Boolean {
        // Stays true while any queued partner id has not yet been removed by clearCache.
        return pendingChatPartnerIds.isNotEmpty()
    }

    /**
     * Queued partner ids are requested in chunks of at most 99, one profile request per chunk. For
     * example, 250 ids give requests of 99, 99 and 52, and each chunk's ids are removed from the
     * queue in that chunk's own chain.
     */
    override fun clearCache(): e7.a_2 = pendingChatPartnerIds.chunked(99).map { query ->
        profileService.getProfiles(query)
            .t { it.map { it.toDom() } }
            .o { profiles ->
                messageLocalDataSource.saveChatPartners(profiles)
            }.k { pendingChatPartnerIds.removeAll(query) }
    }.toTypedArray().let {
        e7.a_2.s(*it)
    }

    override fun getPagedMessages(
        config: PagingConfig,
        chatPartner: ProfileDom
    ): e7.g_2<PagingData<MessageListItem>> {
        return messageLocalDataSource.getPagedMessages(config, chatPartner.profileId).v { messages ->
            messages.map {
                MessageListItem.MessageListItemPayload(it.toMessageDom(chatPartner))
            }.insertSeparators { before: MessageListItem?, after: MessageListItem? ->
                val afterDate = (after as? MessageListItem.MessageListItemPayload)?.message?.date
                val beforeDate = (before as? MessageListItem.MessageListItemPayload)?.message?.date
                // A date item is added only where both neighbours exist with differing dates, and
                // it carries the earlier neighbour's date. No date item is placed before the first
                // message.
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

    override fun markAllAsRead(messageIds: List<String>): e7.a_2 {
        return messageRemoteDataSource.markAllAsRead(messageIds)
            .c(e7.a_2.i {
                messageLocalDataSource.markAllAsRead(messageIds)
            })
    }

    override fun sendMessage(message: MessageDom): e7.a_2 {
        return messageRemoteDataSource.deleteMessage(message.id)
            .c(e7.a_2.i {
                messageLocalDataSource.deleteMessage(message.id)
            })
    }

    override fun refresh(): e7.a_2 {
        // Only the first pending message is sent per pass. refresh() is chained again afterwards,
        // so pending messages go out one at a time in the order getPendingMessages returns them.
        return messageLocalDataSource.getPendingMessages().e { result ->
            if (result.isNotEmpty()) {
                result.first().let { message ->
                    messageRemoteDataSource.sendMessage(message).h {
                        // On PrException the message is deleted locally, so later passes do not
                        // pick it up again.
                        if (it is ApiException.PrException) {
                            messageLocalDataSource.deleteMessage(message.id)
                                .x()
                        }
                    }.o {
                        // Replaces the local id with the id returned for the sent message.
                        messageLocalDataSource.updateMessageId(message.id, it.messageId)
                    }.c(e7.a_2.i {
                        refresh()
                    })
                }
            } else {
                e7.a_2.f()
            }
        }
    }

    override fun reportPartner(messageId: String): e7.a_2 {
        return messageRemoteDataSource.reportMessage(messageId)
            .c(e7.a_2.i {
                messageLocalDataSource.deleteMessage(messageId)
            })
    }

    override fun unblockPartner(chatPartnerId: String): e7.a_2 {
        // Queues the partner so the following clearCache request includes its profile.
        pendingChatPartnerIds.add(chatPartnerId)
        return clearCache()
    }

    override fun blockPartner(messageId: String): e7.a_2 =
        updateMessageStatus(
            messageId = messageId,
            isDormant = true
        )

    private fun updateMessageStatus(
        messageId: String,
        isDormant: Boolean
    ) = messageRemoteDataSource.setMessageDormant(messageId, isDormant)
        .c(e7.a_2.i {
            messageLocalDataSource.setMessageDormant(
                messageId, isDormant
            )
        })

    override fun getMessage(messageId: String): e7.y_2<MessageDom> =
        messageLocalDataSource.getMessage(messageId)

    override fun updateMessage(message: MessageDom): e7.a_2 =
        messageLocalDataSource.updateMessage(message)

    override fun deleteConversation(chatPartnerId: String): e7.a_2 =
        messageRemoteDataSource.deleteConversation(chatPartnerId)
            .c(e7.a_2.i { messageLocalDataSource.deleteConversation(chatPartnerId) })

    override fun observeMessageThreads(chatPartnerId: String): LiveData<List<String>> =
        messageLocalDataSource.observeMessageThreads(chatPartnerId)

    override fun markAsRead(chatPartnerId: String) =
        messageLocalDataSource.markAsRead(chatPartnerId)

    override fun observeMessages(chatPartnerId: String): e7.n_2<MessageDom> =
        messageLocalDataSource.observeMessages(
            chatPartnerId
        )

    override fun getChatPartner(chatPartnerId: String): e7.y_2<ChatPartnerEntity> =
        messageLocalDataSource.getChatPartner(chatPartnerId)

    override fun getCurrentUserId(): LiveData<String?> = messageLocalDataSource.getCurrentUserId()

    override fun getUnreadCount(): LiveData<Int> = messageLocalDataSource.getUnreadCount()

    companion object
}
