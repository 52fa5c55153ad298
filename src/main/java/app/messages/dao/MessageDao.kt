/*
 * Room DAO for chat messages, their image, location and command attachments, and chat partners.
 * Writes return Completables, and the two concrete methods chain the generated inserts in order,
 * partners first, then each message followed by its attachments. Reads either return paging
 * sources for a thread's messages and for per-partner thread summaries, or LiveData for unread
 * state. Drafts are kept in the same table and marked by transmissionStatus, so most list queries
 * exclude them.
 */
package app.messages.dao

import androidx.lifecycle.LiveData
import androidx.paging.PagingSource
import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Transaction
import androidx.room.Update
import com.evberio.android.app.messages.data.local.chat.model.ChatPartnerEntity
import com.evberio.android.app.messages.data.local.chat.model.CommandAttachmentEntity
import com.evberio.android.app.messages.data.local.chat.model.toCommandAttachmentEntity
import com.evberio.android.app.messages.data.local.chat.model.ImageAttachmentEntity
import com.evberio.android.app.messages.data.local.chat.model.toImageAttachmentEntity
import com.evberio.android.app.messages.data.local.chat.model.LocationAttachmentEntity
import com.evberio.android.app.messages.data.local.chat.model.toLocationAttachmentEntity
import com.evberio.android.app.messages.data.local.chat.model.MessageEntity
import com.evberio.android.app.messages.data.local.chat.model.toMessageEntity
import com.evberio.android.app.messages.data.local.chat.model.MessageThreadQuery
import com.evberio.android.app.messages.data.local.chat.model.MessageWithAttachmentsQuery
import com.evberio.android.app.messages.data.model.MessageAttachmentDom
import com.evberio.android.app.messages.data.model.MessageDom
import com.evberio.android.app.profile.data.model.toChatPartnerEntity
import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Maybe
import io.reactivex.rxjava3.core.Single

@Dao
abstract class MessageDao {

    @Insert
    abstract fun insertImageAttachment(imageAttachmentEntity: ImageAttachmentEntity): Completable

    @Insert
    abstract fun insertLocationAttachment(locationAttachmentEntity: LocationAttachmentEntity): Completable

    @Insert
    abstract fun insertCommandAttachment(commandAttachmentEntity: CommandAttachmentEntity): Completable

    @Insert
    abstract fun insertMessage(message: MessageEntity): Completable

    /**
     * IGNORE leaves an existing partner row unchanged, while the list insert below uses REPLACE
     * and overwrites it.
     */
    @Insert(onConflict = OnConflictStrategy.IGNORE)
    abstract fun insertChatPartner(chatPartnerEntity: ChatPartnerEntity): Completable

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    abstract fun insertChatPartners(chatPartnerEntities: List<ChatPartnerEntity>): Completable

    /**
     * Update matches on the primary key and changes nothing if no row exists.
     */
    @Update
    abstract fun updateChatPartner(chatPartnerEntity: ChatPartnerEntity): Completable

    /**
     * Rewrites the message's id and sets its status, "SENT" by default. The WHERE uses the old id,
     * so later lookups must use newId.
     */
    @Query("UPDATE MessageEntity SET messageId = :newId, transmissionStatus = :status WHERE messageId = :id")
    abstract fun updateAsSent(
        id: String,
        newId: String,
        status: String = "SENT"
    ): Completable

    /**
     * Sets unread to 0 for every message whose id is in the list, and no rows are removed. An
     * empty list matches nothing.
     */
    @Query("UPDATE MessageEntity SET unread = 0 WHERE messageId in (:ids)")
    abstract fun deleteMessages(
        ids: List<String>
    ): Completable

    /**
     * Writes isRead into the saved column of the matching message.
     */
    @Query("UPDATE MessageEntity SET saved = :isRead WHERE messageId = :id")
    abstract fun updateRead(id: String, isRead: Boolean): Completable

    /**
     * A Single gives one result at subscription time and does not emit again on later changes.
     */
    @Query("SELECT * FROM MessageEntity WHERE messageId = :id")
    abstract fun observeMessage(id: String): Single<MessageWithAttachmentsQuery>


    /**
     * The message insert always comes first in the list. Completable.concat subscribes to the
     * inserts one after another, so the message row is written before its attachments, and the
     * first failure stops the rest. Attachment types other than the three handled here are
     * skipped, and null attachments mean only the message is inserted.
     */
    fun insertMessageWithAttachments(message: MessageDom): Completable {

        val fullInsertSingle = mutableListOf(insertMessage(message.toMessageEntity()))

        message.attachments
            ?.mapNotNull {
                when (it) {

                    is MessageAttachmentDom.Image -> insertImageAttachment(
                        it.toImageAttachmentEntity(
                            messageId = message.id
                        )
                    )

                    is MessageAttachmentDom.Location -> insertLocationAttachment(
                        it.toLocationAttachmentEntity(
                            messageId = message.id
                        )
                    )

                    is MessageAttachmentDom.Command -> insertCommandAttachment(
                        it.toCommandAttachmentEntity(
                            messageId = message.id
                        )
                    )

                    else -> null
                }
            }
            ?.let {
                fullInsertSingle.addAll(it)
            }

        return Completable.concat(
            fullInsertSingle
        )
    }

    /**
     * distinctBy keeps the first message for each chatPartner value, so each partner is written
     * once. A partner with a non-empty name updates an existing row, and one without a name is
     * inserted but is ignored if it already exists. Example: three messages from two partners give
     * 2 partner writes plus 3 message inserts, run in that order by concat.
     */
    fun insertMessages(items: List<MessageDom>): Completable {
        val singles = mutableListOf<Completable>()
        val distinctPartnerMessages =
            items
                .distinctBy { it.chatPartner }
        singles.addAll(
            distinctPartnerMessages.map {
                if (!it.chatPartner.name.isNullOrEmpty())
                    updateChatPartner(it.chatPartner.toChatPartnerEntity())
                else
                    insertChatPartner(it.chatPartner.toChatPartnerEntity())
            }
        )


        singles.addAll(
            items.map {
                insertMessageWithAttachments(it)
            }
        )

        return Completable.concat(singles)
    }

    /**
     * Newest messages come first, and drafts are excluded. The read runs in one database
     * transaction.
     */
    @Transaction
    @Query("SELECT * FROM MessageEntity WHERE chatPartnerId = :chatPartnerId AND transmissionStatus != :status ORDER BY date DESC")
    abstract fun getMessages(
        chatPartnerId: String,
        status: MessageDom.TransmissionStatus = MessageDom.TransmissionStatus.DRAFT
    ): PagingSource<Int, MessageWithAttachmentsQuery>


    /**
     * Groups non-draft messages by partner. With a bare max(date), SQLite takes the other selected
     * columns from the newest row, so each thread shows its latest message. unreadReceivedCount
     * counts only messages that are both received and unread. Example: 4 messages with 1 unread
     * received gives totalCount 4 and unreadReceivedCount 1.
     */
    @Transaction
    @Query(
        "select *, max(date), count(messageId) as totalCount, count(case when (transmissionStatus == :status AND unread == 1) then 1 else null end) as unreadReceivedCount " +
                "from MessageEntity WHERE transmissionStatus != :draftStatus group by chatPartnerId order by date desc"
    )
    abstract fun getThreads(
        status: MessageDom.TransmissionStatus = MessageDom.TransmissionStatus.RECEIVED,
        draftStatus: MessageDom.TransmissionStatus = MessageDom.TransmissionStatus.DRAFT
    ): PagingSource<Int, MessageThreadQuery>

    /**
     * Matches the search text anywhere in the message text or the partner name. Filtering happens
     * before grouping, so a thread's latest message and totalCount come only from matching
     * messages. Threads without a partner row are dropped by the inner join.
     */
    @Transaction
    @Query(
        "select *, max(date), count(messageId) as totalCount, count(case when (transmissionStatus == :status AND unread == 1) then 1 else null end) as unreadReceivedCount " +
                "from MessageEntity inner join ChatPartnerEntity on chatPartnerId = profileId " +
                "where (text like '%' || :searchText || '%' or name like '%' || :searchText || '%') AND transmissionStatus != :draftStatus group by chatPartnerId order by date desc"
    )
    abstract fun getThreadsWithSearchText(
        searchText: String,
        status: MessageDom.TransmissionStatus = MessageDom.TransmissionStatus.RECEIVED,
        draftStatus: MessageDom.TransmissionStatus = MessageDom.TransmissionStatus.DRAFT
    ): PagingSource<Int, MessageThreadQuery>

    @Query(
        "SELECT messageId FROM MessageEntity WHERE chatPartnerId = :chatPartnerId AND unread = 1 AND transmissionStatus = :type"
    )
    /**
     * Returns the ids of a partner's received messages that are still unread.
     */
    abstract fun getUnreadMessagesLiveData(chatPartnerId: String, type: String = "RECEIVED"): LiveData<List<String>?>

    @Query(
        "SELECT COUNT(DISTINCT chatPartnerId) FROM MessageEntity WHERE unread = 1 AND transmissionStatus = :type"
    )
    /**
     * Counts partners with at least one unread received message, not the unread messages
     * themselves.
     */
    abstract fun getUnreadConversationCountLiveData(type: String = "RECEIVED"): LiveData<Int>

    @Query(
        "SELECT max(date) FROM MessageEntity WHERE unread = 1 AND transmissionStatus = :type"
    )
    /**
     * Gives null when no unread received message exists. The date is returned as stored, as a
     * string.
     */
    abstract fun getUnreadConversationMaxDateLiveData(type: String = "RECEIVED"): LiveData<String?>

    /**
     * IS compares like = here, but also matches when both sides are NULL.
     */
    @Query("DELETE FROM MessageEntity WHERE chatPartnerId IS :id and transmissionStatus = :status")
    abstract fun deleteDraft(
        id: String,
        status: String = "DRAFT"
    ): Completable

    /**
     * Returns all unsent messages
     */
    @Transaction
    @Query("SELECT * FROM MessageEntity WHERE transmissionStatus = :status ORDER BY date")
    abstract fun getUnsentMessages(
        status: String = "TRANSMITTING"
    ): Maybe<List<MessageWithAttachmentsQuery>>

    /**
     * Returns the message of a thread with the given transmission status,
     * [MessageDom.TransmissionStatus.DRAFT] by default.
     */
    @Transaction
    @Query("SELECT * FROM MessageEntity WHERE chatPartnerId = :id AND transmissionStatus = :status LIMIT 1")
    abstract fun getDraft(
        id: String,
        status: String = "DRAFT"
    ): Maybe<MessageWithAttachmentsQuery>

    /**
     * Returns the chat partner of a thread
     */
    @Transaction
    @Query("SELECT * FROM ChatPartnerEntity where profileId = :id")
    abstract fun findChatPartner(
        id: String
    ): Single<ChatPartnerEntity>

    /**
     * Deletes all messages of a thread
     */
    @Query("DELETE FROM MessageEntity WHERE messageId IS :id")
    abstract fun deleteThreadMessages(
        id: String
    ): Completable

    /**
     * Deletes all messages of the given threads
     */
    @Query("DELETE FROM MessageEntity WHERE messageId IN (:ids)")
    abstract fun deleteThreads(
        ids: List<String>
    ): Completable

    /**
     * Deletes the chat partner of a thread
     */
    @Transaction
    @Query("DELETE FROM MessageEntity WHERE chatPartnerId IS :id")
    abstract fun deleteThread(
        id: String
    ): Completable

}
