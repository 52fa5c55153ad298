/*
 * Exposes the message DAO as a MessageRepository2, turning MessageEntity rows into MessageDom
 * values with small RxJava mapper objects. One-shot reads are Singles, writes are Completables,
 * and live queries are Observables or LiveData. Paged messages and threads come from Paging 3
 * Pagers exposed as Flowables. Chat partners are stored after converting ProfileDom values to
 * ChatPartnerEntity.
 */
package com.evberio.android.app.datalocal.message.repositories

import database.RoomDbHolder

import repository.MessageRepository2

import entities.MessageEntity
import entities.ThreadEntity
import entities.messageEntityToDom

import androidx.lifecycle.LiveData
import androidx.paging.PagingConfig
import androidx.paging.Pager
import androidx.paging.PagingData
import androidx.paging.rxjava3.flowable

import com.evberio.android.app.content.model.profile.ProfileDom
import com.evberio.android.app.data.message.model.MessageDom
import com.evberio.android.app.datalocal.message.entities.ChatPartnerEntity

import javax.inject.Inject

import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Flowable
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.Single

import io.reactivex.rxjava3.functions.Function

import mappers.toChatPartnerEntity

class MessageLocalRepository @Inject constructor(
    private val roomDbHolder: RoomDbHolder,
) : MessageRepository2 {

    /**
     * Stateless mapper singletons are passed to the Rx map operator, so no new lambda is built per
     * call; this one and ChatMessageMapper perform the same conversion.
     */
    private object MessageIdMapper : Function<MessageEntity, MessageDom> {
        override fun apply(it: MessageEntity) = it.messageEntityToDom()
    }

    /**
     * Converts a whole list per emission, so one table change yields one mapped list rather than
     * one event per message.
     */
    private object MessageListMapper : Function<List<MessageEntity>, List<MessageDom>> {
        override fun apply(it: List<MessageEntity>) = it.map { entity -> entity.messageEntityToDom() }
    }

    private object ChatMessageMapper : Function<MessageEntity, MessageDom> {
        override fun apply(it: MessageEntity) = it.messageEntityToDom()
    }

    override fun getMessage(messageId: String): Single<MessageDom> =
        roomDbHolder.messageDao().getMessage(messageId).map(MessageIdMapper)

    override fun saveMessage(message: MessageDom): Completable =
        roomDbHolder.messageDao().insertMessage(message)

    override fun saveMessages(messages: List<MessageDom>): Completable =
        roomDbHolder.messageDao().saveMessages(messages)

    override fun observeAllMessages(): Observable<List<MessageDom>> =
        roomDbHolder.messageDao()
            .observeAllMessages()
            .map(MessageListMapper)

    /**
     * Each emitted entity is converted on its own, so subscribers receive single MessageDom items.
     */
    override fun observeMessages(chatPartnerId: String): Observable<MessageDom> =
        roomDbHolder.messageDao()
            .observeMessages(chatPartnerId)
            .map(ChatMessageMapper)

    override fun observeMessageIds(chatPartnerId: String): LiveData<List<String>> =
        roomDbHolder.messageDao().observeMessageIds(chatPartnerId)

    override fun observeMessagesPaged(
        config: PagingConfig,
        chatPartnerId: String,
    ): Flowable<PagingData<MessageEntity>> {
        // The factory is called again whenever the current PagingSource is invalidated, so each
        // refresh queries the DAO anew for the same chat partner.
        return Pager(
            config = config,
            pagingSourceFactory = { roomDbHolder.messageDao().observeMessagesPaged(chatPartnerId) },
        ).flowable
    }

    override fun getThreads(
        config: PagingConfig,
        searchText: LiveData<String>,
    ): Flowable<PagingData<ThreadEntity>> {
        // The search text is read only when a PagingSource is created, so a change to it shows up
        // only once a new source is built.
        return Pager(
            config = config,
            pagingSourceFactory = {
                if (searchText.value.isNullOrEmpty()) {
                    roomDbHolder.messageDao().getAllThreads()
                } else {
                    roomDbHolder.messageDao().searchThreads(searchText.value!!)
                }
            }
        ).flowable
    }

    override fun observeUnreadCount(): LiveData<Int> =
        roomDbHolder.messageDao().observeUnreadCount()

    override fun markMessagesRead(messageIds: List<String>): Completable =
        roomDbHolder.messageDao().markMessagesRead(messageIds)

    /**
     * Swaps the stored id of one message for another in a single DAO call.
     */
    override fun replaceMessageId(oldMessageId: String, newMessageId: String): Completable =
        roomDbHolder.messageDao().replaceMessageId(oldMessageId, newMessageId)

    override fun setMessageStatus(messageId: String, msgInvisible: Boolean): Completable =
        roomDbHolder.messageDao().setMessageStatus(messageId, msgInvisible)

    override fun deleteThread(chatPartnerId: String): Completable =
        roomDbHolder.messageDao().deleteThread(chatPartnerId)

    override fun deleteMessage(messageId: String): Completable =
        roomDbHolder.messageDao().deleteMessageById(messageId)

    override fun deleteMessages(messageIds: List<String>): Completable =
        roomDbHolder.messageDao().deleteMessages(messageIds)

    override fun clearConversation(chatPartnerId: String): Completable =
        roomDbHolder.messageDao().clearConversation(chatPartnerId)

    override fun saveChatPartners(chatPartners: List<ProfileDom>): Completable {
        // Each ProfileDom is converted before the DAO call, so the DAO receives the whole list in
        // one write.
        return roomDbHolder.messageDao().saveChatPartners(chatPartners.map { it.toChatPartnerEntity() })
    }

    override fun getChatPartner(chatPartnerId: String): Single<ChatPartnerEntity> =
        roomDbHolder.messageDao().getChatPartner(chatPartnerId)

    override fun observeLastChatPartnerId(): LiveData<String> =
        roomDbHolder.messageDao().observeLastChatPartnerId()
}
