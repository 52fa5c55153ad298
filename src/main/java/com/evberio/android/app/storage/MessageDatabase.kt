package com.evberio.android.app.storage

import com.evberio.android.app.data.message.model.Message
import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Maybe
import io.reactivex.rxjava3.core.Single
import java.util.concurrent.ConcurrentHashMap
import javax.inject.Inject

/**
 * The second message store: the one DatabaseMigrationWorker copies the old database's messages into
 * and reads them back from, to compare them. It keeps the messages by id for the life of the instance.
 */
class MessageDatabase @Inject constructor() {

    private val messages = ConcurrentHashMap<String, Message>()

    /** Removes every stored message. */
    fun clearMessages(): Completable = Completable.fromAction { messages.clear() }

    /** Stores [message] under its id (in place of one with the same id) and gives it back. */
    fun insertMessage(message: Message): Single<Message> = Single.fromCallable {
        messages[message.id] = message
        message
    }

    /** The stored message with this id; empty when there is none. */
    fun getMessageById(id: String): Maybe<Message> = Maybe.fromCallable { messages[id] }
}
