package app.messages.dao

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.map
import androidx.paging.Pager
import androidx.paging.PagingConfig
import androidx.paging.PagingData
import androidx.paging.rxjava3.flowable
import app.account.db.AccountProvider
import app.database.DatabaseHolder
import com.evberio.android.app.messages.data.local.chat.model.ChatPartnerEntity
import com.evberio.android.app.messages.data.local.chat.model.MessageThreadQuery
import com.evberio.android.app.messages.data.local.chat.model.MessageWithAttachmentsQuery
import com.evberio.android.app.messages.data.local.chat.model.toMessageDom
import com.evberio.android.app.messages.data.model.MessageDom
import com.evberio.android.app.profile.data.model.ProfileDom
import com.evberio.android.app.profile.data.model.toChatPartnerEntity
import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Flowable
import io.reactivex.rxjava3.core.Maybe
import io.reactivex.rxjava3.core.Single
import javax.inject.Inject

/**
 * The room side of the messages: every read and write goes through [MessageDao].
 */
class MessageLocalDataSource @Inject constructor(
    private val databaseHolder: DatabaseHolder,
    private val accountProvider: AccountProvider
) {
    // The DAO of the account in use: the migration worker's factory holds this from the app's start,
    // before anyone is logged in.
    private val messageDao: MessageDao get() = databaseHolder.messageDao()

    fun save(message: MessageDom): Completable = messageDao.insertMessageWithAttachments(message)

    fun saveMessages(messages: List<MessageDom>): Completable = messageDao.insertMessages(messages)

    /**
     * Marks the given messages as received.
     */
    fun saveReceivedMessageIds(messageIds: List<String>): Completable =
        Completable.concat(messageIds.map {
            messageDao.updateAsSent(it, it, MessageDom.TransmissionStatus.RECEIVED.name)
        })

    fun saveChatPartners(profiles: List<ProfileDom>): Completable =
        messageDao.insertChatPartners(profiles.map { it.toChatPartnerEntity() })

    /**
     * A blank search text lists every thread; otherwise the threads whose partner matches it.
     */
    fun getPagedThreads(config: PagingConfig, searchText: LiveData<String?>): Flowable<PagingData<MessageThreadQuery>> =
        Pager(config) {
            val text = searchText.value
            if (text.isNullOrBlank()) messageDao.getThreads() else messageDao.getThreadsWithSearchText(text)
        }.flowable

    fun getPagedMessages(config: PagingConfig, chatPartnerId: String): Flowable<PagingData<MessageWithAttachmentsQuery>> =
        Pager(config) { messageDao.getMessages(chatPartnerId) }.flowable

    fun deleteMessage(messageId: String): Completable = messageDao.deleteThreads(listOf(messageId))

    fun getPendingMessages(): Maybe<List<MessageDom>> =
        messageDao.getUnsentMessages().map { messages -> messages.map { it.toMessageDom() } }

    fun updateMessageId(oldMessageId: String, newMessageId: String): Completable =
        messageDao.updateAsSent(oldMessageId, newMessageId)

    /**
     * A dormant conversation is removed from the local threads; waking it needs no local change,
     * the next fetch brings it back.
     */
    fun setMessageDormant(chatPartnerId: String, isDormant: Boolean): Completable =
        if (isDormant) deleteConversation(chatPartnerId) else Completable.complete()

    fun getMessage(messageId: String): Single<MessageDom> =
        messageDao.observeMessage(messageId).map { it.toMessageDom() }

    /**
     * A draft replaces the partner's earlier draft.
     */
    fun updateMessage(message: MessageDom): Completable =
        if (message.transmissionStatus == MessageDom.TransmissionStatus.DRAFT) {
            messageDao.deleteDraft(message.chatPartner.id).andThen(messageDao.insertMessageWithAttachments(message))
        } else {
            messageDao.insertMessageWithAttachments(message)
        }

    fun deleteConversation(chatPartnerId: String): Completable =
        messageDao.deleteThread(chatPartnerId)

    fun observeMessageThreads(chatPartnerId: String): LiveData<List<String>> =
        messageDao.getUnreadMessagesLiveData(chatPartnerId).map { it ?: emptyList() }

    fun markAsRead(chatPartnerId: String): Completable = messageDao.updateRead(chatPartnerId, true)

    fun markAllAsRead(messageIds: List<String>): Completable = messageDao.deleteMessages(messageIds)

    /**
     * The draft of the conversation, if there is one.
     */
    fun observeMessages(chatPartnerId: String): Maybe<MessageDom> =
        messageDao.getDraft(chatPartnerId).map { it.toMessageDom() }

    fun getChatPartner(chatPartnerId: String): Single<ChatPartnerEntity> = messageDao.findChatPartner(chatPartnerId)

    fun getCurrentUserId(): LiveData<String?> = MutableLiveData(accountProvider.getAccount()?.userId)

    fun getUnreadCount(): LiveData<Int> = messageDao.getUnreadConversationCountLiveData()
}
