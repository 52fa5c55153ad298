/*
 * Copies messages from the old database into messageLocalDataSource, deleting each copied row from
 * the old database and publishing worker progress. createWork reads the old rows into MessageDom
 * objects, then for each message saves it, deletes the old row and sets progress. Rows that fail
 * to parse or delete are kept in failedMessageIds and deleted again in a second pass, after which
 * old pictures are cleared. The counters and flags are filled as the chain runs and read by
 * sendMigrationReport when it ends, and every lateinit dependency must be assigned before
 * createWork is called.
 */
package com.evberio.android.app.messages.data_migration.worker

import android.content.Context
import android.database.Cursor
import androidx.work.WorkerParameters
import androidx.work.rxjava3.RxWorker
import androidx.work.workDataOf
import app.account.db.AccountProvider
import com.evberio.android.app.core.data.db.EvbeRioDB
import app.crashlytics.CrashlyticsInterface
import app.database.DatabaseHolder2
import app.messages.dao.MessageLocalDataSource
import com.evberio.android.app.messages.data.model.MessageDom
import app.messages.data_migration.MessagesMigrationTracker
import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Maybe
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.Single
import java.util.Optional

class MessageMigrationWorker(
    context: Context,
    workerParameters: WorkerParameters
) : RxWorker(context, workerParameters) {
    /**
     * Number of parsed messages, used as the progress divisor; it stays 0 when no old cursor
     * exists.
     */
    private var batchSize: Int = 0
    /**
     * Row count of the allMessages cursor, or 0 when that cursor is null; reported as
     * numberOfMessages.
     */
    private var messageNumber: Int = 0
    /**
     * Increased once for each message whose save, delete or progress step raised an error.
     */
    private var failedMessageCount: Int = 0
    private var isMigrationCompleted: Boolean = false
    private var isMigrationSuccessful: Boolean = false

    private var migrationStartTime: Long = 0
    private var migrationEndTime: Long = 0

    lateinit var messageLocalDataSource: MessageLocalDataSource

    lateinit var dbInstanceHolder: DatabaseHolder2

    lateinit var crashlyticsInterface: CrashlyticsInterface

    lateinit var accountProvider: AccountProvider

    lateinit var messagesMigrationTracker: MessagesMigrationTracker

    /**
     * Calculates the worker progress based on the [messageNumber] and the [batchSize].
     * The returned result is between 0.0 and 1.0
     */
    private fun getProgress(messageNumber: Int, batchSize: Int): Float =
        ((100 - ((messageNumber * 100) / batchSize)).toDouble() * 0.01).toFloat()

    /**
     * Called only from doOnComplete, so both flags are true only after the whole chain has
     * completed.
     */
    private fun migrationCompleted() {
        isMigrationCompleted = true
        isMigrationSuccessful = true
        migrationEndTime = System.currentTimeMillis()
    }

    /**
     * Duration is truncated to whole seconds: a run of 2500 ms is reported as 2.
     */
    private fun sendMigrationReport() {
        messagesMigrationTracker.trackMigration(
            numberOfMessages = messageNumber,
            numberOfFailures = failedMessageCount,
            totalTimeSeconds = ((migrationEndTime - migrationStartTime) / 1000).toInt(),
            isMigrationCompleted = isMigrationCompleted,
            isMigrationSuccessful = isMigrationSuccessful
        )
    }

    /**
     * Filled by parse failures in createWork and by deletes that return false, then read by
     * batchRemoveFailedMigratedMessages.
     */
    private val failedMessageIds = mutableListOf<String>()

    /**
     * Deletes the given message from the old [EvbeRioDB]; ids that could not be deleted
     * are remembered so that their removal is tried again later.
     */
    private fun migrateMessage(messageDom: MessageDom): Completable =
        Completable.fromAction {
            // A false result is recorded, not raised, so this Completable fails only if
            // deleteMessage throws.
            if (dbInstanceHolder.getDatabase().deleteMessage(messageDom.id)) {
                Completable.complete()
            } else {
                failedMessageIds.add(messageDom.id)
                Completable.complete()
            }
        }

    private fun clearOldMessagesAndImages() =
        Completable.fromAction {
            dbInstanceHolder.getDatabase().deleteAllPictures()
        }

    private fun batchRemoveFailedMigratedMessages(): Completable {
        // Each recorded id is deleted once more; the boolean result is ignored here, but an
        // exception from any delete fails the whole stage.
        return Observable.fromIterable(failedMessageIds)
            .flatMapCompletable { id ->
                Completable
                    .fromAction {
                        dbInstanceHolder.getDatabase().deleteMessage(id)
                    }
            }
    }

    /**
     * Gets a cursor over the old [EvbeRioDB] messages, if there is one
     */
    private fun getOldMessagesCursor(): Maybe<Cursor> {
        // A null recentMessages gives an empty Maybe; flatMapCompletable then completes without
        // processing, and the later cleanup steps still run.
        return Maybe
            .fromOptional(Optional.ofNullable(dbInstanceHolder.getDatabase().recentMessages))
    }

    /**
     * Saves the new room [MessageDom] messages into the room db
     */
    private fun saveMessage(messageDom: MessageDom): Completable {
        return messageLocalDataSource.save(messageDom)
    }

    /**
     * Sets the progress of the worker
     */
    private fun setWorkerProgress(progress: Float) = setCompletableProgress(workDataOf("Progress" to progress))

    override fun createWork(): Single<Result> {
        migrationStartTime = System.currentTimeMillis()
        // This cursor is read only for its count; the rows themselves come from
        // getOldMessagesCursor.
        val cursor = dbInstanceHolder.getDatabase().allMessages
        messageNumber = cursor?.count ?: 0

        return getOldMessagesCursor()
            .map { cursor ->
                val messages = mutableListOf<MessageDom>()
                if (cursor.moveToFirst()) {
                    do {
                        try {
                            val messageDom = EvbeRioDB.cursorToMessage(
                                cursor,
                            )
                            messages.add(messageDom)
                        } catch (e: Exception) {
                            // A row that cannot be parsed is never saved, yet its _id, when that
                            // column exists, is deleted in the second pass.
                            val columnIndex = cursor.getColumnIndex("_id")
                            if (columnIndex >= 0) {
                                val id = cursor.getString(columnIndex)
                                failedMessageIds.add(id)
                            }
                        }
                    } while (cursor.moveToNext())
                    cursor.close()
                }
                return@map messages
            }
            .flatMapCompletable { messages ->
                batchSize = messages.size
                // The post-decrement passes batchSize first: with 4 messages the values 4, 3, 2
                // and 1 give progress 0, 0.25, 0.5 and 0.75. With 0 messages getProgress is never
                // called, so there is no division by zero.
                var currentBatch = batchSize

                Observable
                    .fromIterable(messages)
                    .flatMapCompletable { message ->
                        saveMessage(message)
                            .andThen(migrateMessage(message))
                            .andThen(setWorkerProgress(getProgress(currentBatch--, batchSize)))
                            .onErrorResumeNext { throwable ->
                                failedMessageCount++
                                crashlyticsInterface.recordException(
                                    Throwable(
                                        "${MessageMigrationWorker::class.java.name} migration of old database messages to room database messages failed",
                                        throwable
                                    )
                                )
                                // Completing here keeps one message's failure from stopping the
                                // others; the error is only counted and recorded.
                                Completable.complete()
                            }
                    }
            }
            .andThen(batchRemoveFailedMigratedMessages())

            // cleanup old data after it has been added to the new database
            .andThen(clearOldMessagesAndImages())
            .doOnComplete {
                migrationCompleted()
            }
            .doOnError {
                // Reached only by errors that escape the per-message handling, such as a failure
                // while reading the cursor, during the second deletion pass or while clearing
                // pictures.
                isMigrationCompleted = false
                isMigrationSuccessful = false
                migrationEndTime = System.currentTimeMillis()
            }
            .doFinally {
                // Runs after either completion or error, so the report is sent once with whatever
                // state the flags reached.
                sendMigrationReport()
            }
            .andThen(Single.just(Result.success()))
    }
}
