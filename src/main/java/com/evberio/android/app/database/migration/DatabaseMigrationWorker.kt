/*
 * Runs a WorkManager job that checks whether messages survive being copied from the old message
 * store into the new one. The new store is cleared first. Each message streamed from the old
 * database's cursor is converted and inserted, then read back by id, converted back and compared
 * with the original. The outcome is logged per message, and the new store is cleared again. The
 * worker returns success when the stream completes and failure on any error. The nested Factory
 * builds the worker from injected dependencies.
 */
package com.evberio.android.app.database.migration

import android.content.Context
import androidx.work.ListenableWorker
import androidx.work.WorkerParameters
import androidx.work.rxjava3.RxWorker
import app.crashlytics.CrashlyticsLogger
import app.database.DatabaseHolder2
import com.evberio.android.app.content.model.PRMessage
import com.evberio.android.app.core.data.db.EvbeRioDB
import com.evberio.android.app.data.message.model.Message
import com.evberio.android.app.data.message.model.mapFromMessage
import com.evberio.android.app.data.message.model.mapToMessage
import com.evberio.android.app.storage.MessageDatabase
import com.evberio.android.app.utils.extensions.mapCursor
import io.reactivex.rxjava3.core.Flowable
import io.reactivex.rxjava3.core.Maybe
import io.reactivex.rxjava3.core.Scheduler
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.kotlin.zipWith
import io.reactivex.rxjava3.schedulers.Schedulers
import javax.inject.Inject
import kotlin.Pair
import timber.log.Timber

class DatabaseMigrationWorker(
    private val oldDatabase: EvbeRioDB,
    private val newDatabase: MessageDatabase,
    private val crashlytics: CrashlyticsLogger,
    private val databaseMigrationResultLogger: MigrationResultLogger,
    context: Context,
    params: WorkerParameters
) : RxWorker(context, params) {

    /**
     * Keeps the original next to its converted form, so the original is still there to compare
     * against after the insert.
     */
    private object PrMessageToMessageMapper {
        fun apply(message: PRMessage) =
            message to message.mapToMessage()
    }

    private object MessageToPrMessageMapper {
        fun apply(message: Message) = message.mapFromMessage()
    }

    /**
     * Keys the comparison result by the original message's id, which is what logValidationResult
     * expects.
     */
    private object ValidationResultMapper {
        fun apply(pair: Pair<PRMessage, PRMessage>) =
            pair.first.id to compareMessages(pair.first, pair.second)
    }

    /**
     * first we delete all data in the new DB, then for each message in the old DB we do:
     * 1. copy from old DB to new DB
     * 2. read the message from the new DB
     * 3. compare the old message with the message from the new DB and log the result
     * finally the new DB is cleared again
     */
    override fun createWork(): Single<Result> {
        // Clearing before copying means any read-back only sees rows inserted by this run.
        val clearNewDb = newDatabase.clearMessages()
            .subscribeOn(Schedulers.io())

        // A null cursor falls back to an empty stream, so only the two clears run and the worker
        // still reports success. toList holds back the final clear until every message has been
        // processed.
        return clearNewDb
            .andThen(
                    oldDatabase.allMessages?.mapCursor { EvbeRioDB.messageFromCursor(it) }
                        ?: Flowable.empty()
                )
            .map(PrMessageToMessageMapper::apply)
            .flatMapSingle { (prMessage, message) ->
                newDatabase
                    .insertMessage(message)
                    .ignoreElement()
                    .toSingleDefault(prMessage)
            }
            .flatMapMaybe { prMessage ->
                try {
                    // A read-back that errors or finds nothing completes empty, so that message is
                    // skipped instead of failing the whole run. The catch covers exceptions thrown
                    // while the Maybe is being built.
                    Maybe.just(prMessage)
                        .zipWith(loadPrMessage(prMessage.id))
                        .onErrorComplete()
                } catch (ex: Exception) {
                    Maybe.empty<Pair<PRMessage, PRMessage>>()
                }
            }
            .observeOn(Schedulers.computation())
            .doOnNext {
                // Only messages that were successfully read back reach this point and get counted
                // as processed.
                databaseMigrationResultLogger.logProcessed(it.first.id)
            }
            .map(ValidationResultMapper::apply)
            .doOnNext { (id, validationResult) ->
                logValidationResult(id, validationResult)
            }
            .toList()
            .observeOn(Schedulers.io())
            .flatMapCompletable { newDatabase.clearMessages() }
            .doOnError { ex ->
                Timber.tag("DatabaseMigrationWorker").e(ex)
                // This handler receives errors from any earlier stage, such as a failed insert,
                // not only from the final clear.
                crashlytics.logException(Throwable("failed to clear DB after comparision", ex))
            }
            .toSingleDefault(Result.success())
            .onErrorReturnItem(Result.failure())
    }

    /**
     * RxWorker subscribes to createWork on this scheduler, so the whole chain starts on the IO
     * pool.
     */
    override fun getBackgroundScheduler(): Scheduler = Schedulers.io()

    /**
     * Converts the stored Message back to PRMessage so both sides of the comparison have the same
     * type.
     */
    private fun loadPrMessage(messageId: String) =
        newDatabase.getMessageById(messageId).map(MessageToPrMessageMapper::apply)


    /**
     * Attachment mismatches are logged with their details, field mismatches with the whole diff's
     * string form, and missing results only by id.
     */
    private fun logValidationResult(messageId: String, messageDiff: MessageDiff) {
        when (messageDiff) {
            is AttachmentMismatch -> databaseMigrationResultLogger.logMismatch(messageId, messageDiff.details)
            is FieldMismatch -> databaseMigrationResultLogger.logMismatch(messageId, messageDiff.toString())
            is MissingResult -> databaseMigrationResultLogger.logMissing(messageId)
        }
    }

    /**
     * The old database is fetched from the holder on each createWorker call, not held by the
     * factory itself.
     */
    class Factory @Inject constructor(private val oldDatabaseInstanceHolder: DatabaseHolder2,
                                      private val newDatabase: MessageDatabase,
                                      private val crashlytics: CrashlyticsLogger,
                                      private val databaseMigrationResultLogger: MigrationResultLogger) :
        MigrationWorkerFactory {
        override fun createWorker(
            appContext: Context,
            params: WorkerParameters
        ): ListenableWorker {
            return DatabaseMigrationWorker(
                oldDatabaseInstanceHolder.getDatabase(),
                newDatabase,
                crashlytics,
                databaseMigrationResultLogger,
                appContext,
                params
            )
        }
    }
}
