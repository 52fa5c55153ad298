/*
 * Copies messages from the old database into the local data source, then removes them from the old
 * database, reporting progress and a final result. The work runs in createWork as one Rx chain:
 * read the rows, parse them, then insert, delete and publish progress for each message. A failure
 * in one message is recorded and does not stop the others. The mutable counters and the failed id
 * list are shared by the steps. They are read at the end to decide whether the old database is
 * wiped and what gets reported.
 */
package com.evberio.android.app.worker

import android.content.Context
import android.database.Cursor
import androidx.work.WorkerParameters
import androidx.work.rxjava3.RxWorker
import androidx.work.workDataOf
import com.evberio.android.app.content.DbInstanceHolder
import com.evberio.android.app.content.provider.EvbeRioDB
import com.evberio.android.app.data.message.model.MessageDom
import com.evberio.android.app.utils.CrashlyticsInterface
import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Maybe
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.Single
import java.util.Optional
import javax.inject.Inject
import account.AccountProvider
import tracking.MessagesMigrationTracker
import datasource.MessageLocalDataSource

/**
 * Worker whose injected fields must all be set before createWork runs; reading an unset lateinit
 * field throws UninitializedPropertyAccessException.
 */
class MessageMigrationWorker(
    context: Context,
    workerParameters: WorkerParameters
) : RxWorker(context, workerParameters) {

    @Inject
    lateinit var messageLocalDataSource: MessageLocalDataSource

    @Inject
    lateinit var dbInstanceHolder: DbInstanceHolder

    @Inject
    lateinit var crashlyticsInterface: CrashlyticsInterface

    @Inject
    lateinit var analyticsTracker: AccountProvider

    @Inject
    lateinit var messagesMigrationTracker: MessagesMigrationTracker

    /**
     * Row count from allMessagesCursor, taken before parsing, so it can exceed loadedMessageCount
     * when rows fail to parse.
     */
    private var totalMessageCount = 0
    private var loadedMessageCount = 0
    /**
     * Counts messages whose insert, delete or progress step threw; a nonzero value keeps the old
     * database from being cleared.
     */
    private var failedCount = 0
    private var startTimeMillis: Long = 0
    private var endTimeMillis: Long = 0
    private var isSuccessful: Boolean = false
    private var isComplete: Boolean = false
    /**
     * Holds ids from two sources: rows that could not be parsed and messages whose delete returned
     * false.
     */
    private val failedMessageIds = arrayListOf<String>()


    /**
     * Integer division runs before scaling, so the result moves in whole percents: remaining 3 of
     * total 4 gives 3*100/4 = 75, then 100 - 75 = 25, then 0.25. totalCount must be nonzero; it is
     * only called for a non-empty list.
     */
    private fun calculateProgress(remainingCount: Int, totalCount: Int): Float {
        return ((100 - remainingCount * 100 / totalCount) * 0.01).toFloat()
    }

    private fun markComplete() {
        isComplete = true
        isSuccessful = true
        endTimeMillis = System.currentTimeMillis()
    }

    private fun reportMigrationResult() {
        // Integer division drops the milliseconds, so 2999 ms reports as 2 seconds.
        val durationSeconds = ((endTimeMillis - startTimeMillis) / 1000).toInt()
        messagesMigrationTracker.report(
            totalCount = totalMessageCount,
            failedCount = failedCount,
            durationSeconds = durationSeconds,
            isComplete = isComplete,
            isSuccessful = isSuccessful
        )
    }

    private fun buildDomMigrationAction(messageDom: MessageDom): Completable {
        return Completable.fromAction {
            migrateMessageOrRecordId(messageDom)
        }
    }

    // Removes the migrated message from the old database; remembers its id if that fails.
    private fun migrateMessageOrRecordId(messageDom: MessageDom) {
        if (dbInstanceHolder.database().deleteMessage(messageDom.id)) {
            Completable.complete()
        } else {
            failedMessageIds.add(messageDom.id)
            Completable.complete()
        }
    }

    private fun clearOldDatabase(): Completable {
        return Completable.fromAction {
            dbInstanceHolder.database().clearAll()
        }
    }

    /**
     * Retries deleting rows whose delete failed or that could not be parsed, before the whole old
     * database is cleared; it is cleared only when no message failed to insert.
     */
    private fun deleteFailedMessages(): Completable {
        return Observable
            .fromIterable(failedMessageIds)
            .flatMapCompletable { messageId ->
                Completable.fromAction {
                    dbInstanceHolder.database().deleteMessage(messageId)
                }
            }
    }

    private fun loadCursor(): Maybe<Cursor> {
        // Wrapping a null cursor gives an empty Maybe, so parsing and inserting are skipped and
        // the chain goes straight to deleteFailedMessages.
        return Maybe.fromOptional(
            Optional.ofNullable(dbInstanceHolder.database().messageCursor())
        )
    }

    private fun insertMessageRecord(messageDom: MessageDom): Completable {
        return messageLocalDataSource.insert(messageDom)
    }

    private fun setProgressData(progress: Float): Completable {
        // Anything observing this worker's progress has to read the same "Progress" key.
        val data = workDataOf("Progress" to progress)
        return setCompletableProgress(data)
    }

    private fun mapError(throwable: Throwable): Completable {
        // Returning a completed Completable keeps the surrounding flatMapCompletable running,
        // which would otherwise end at the first error.
        failedCount += 1
        crashlyticsInterface.recordException(
            Throwable(
                "${MessageMigrationWorker::class.java.name} migration of old database messages to room database messages failed",
                throwable
            )
        )
        return Completable.complete()
    }

    override fun createWork(): Single<Result> {
        startTimeMillis = System.currentTimeMillis()
        val messagesCursor = dbInstanceHolder.database().allMessagesCursor()
        totalMessageCount = if (messagesCursor != null) {
            messagesCursor.count
        } else {
            0
        }
        // Order matters: deleting failed rows and the conditional clear both run only after every
        // per-message chain has finished.
        return loadCursor()
            .map { messageCursor ->
                val messages = arrayListOf<MessageDom>()
                if (messageCursor.moveToFirst()) {
                    do {
                        try {
                            val messageDom: MessageDom =
                                EvbeRioDB.createMessageDomFromMessageCursor(messageCursor)
                            messages.add(messageDom)
                        } catch (ex: Exception) {
                            // getColumnIndex returns -1 when the column is absent, so the id is
                            // recorded only when the index is valid.
                            val idIndex: Int = messageCursor.getColumnIndex("_id")
                            if (idIndex >= 0) {
                                val databaseId = messageCursor.getString(idIndex)
                                failedMessageIds.add(databaseId)
                            }
                        }
                    } while (messageCursor.moveToNext())
                    messageCursor.close()
                }
                return@map messages
            }.flatMapCompletable { messagesList ->
                loadedMessageCount = messagesList.size
                // The postfix decrement passes the value before it decreases, so with 4 messages
                // the reported progress is 0.0, 0.25, 0.5 and then 0.75.
                var remainingCount = loadedMessageCount
                return@flatMapCompletable Observable.fromIterable(messagesList).flatMapCompletable { message ->
                    insertMessageRecord(message)
                        .andThen(buildDomMigrationAction(message))
                        .andThen(setProgressData(calculateProgress(remainingCount--, loadedMessageCount)))
                        .onErrorResumeNext { mapError(it) }
                    }
            }
            .andThen(deleteFailedMessages())
            .andThen(Completable.defer { if (failedCount == 0) clearOldDatabase() else Completable.complete() })
            .doOnComplete { markComplete() }
            .doOnError {
                // On error the flags are reset and an end time is recorded, so the report made in
                // doFinally still has a duration.
                isComplete = false
                isSuccessful = false
                endTimeMillis = System.currentTimeMillis()
            }
            .doFinally { reportMigrationResult() }
            .andThen(Single.just(Result.success()))
    }

    companion object
}
