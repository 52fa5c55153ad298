/*
 * WorkManager worker factory that builds any RxWorker by reflection and then sets dependencies on
 * message-migration workers. The class name WorkManager passes is loaded, checked to be an
 * RxWorker subclass, and its (Context, WorkerParameters) constructor is invoked. If the new worker
 * is a MessageMigrationWorker, its five properties are set from the values this factory holds;
 * other workers get nothing extra.
 */
package app.di2

import android.content.Context

import androidx.work.ListenableWorker
import androidx.work.WorkerFactory
import androidx.work.WorkerParameters
import androidx.work.rxjava3.RxWorker

import app.account.db.AccountProvider
import app.crashlytics.CrashlyticsInterface
import app.database.DatabaseHolder2
import app.messages.dao.MessageLocalDataSource
import app.messages.data_migration.MessagesMigrationTracker

import com.evberio.android.app.messages.data_migration.worker.MessageMigrationWorker

class MessageMigrationWorkerFactory(
    private val dbInstanceHolder: DatabaseHolder2,
    private val messageLocalDataSource: MessageLocalDataSource,
    private val crashlyticsInterface: CrashlyticsInterface,
    private val accountProvider: AccountProvider,
    private val messagesMigrationTracker: MessagesMigrationTracker
) : WorkerFactory() {
    override fun createWorker(
        appContext: Context, workerClassName: String, workerParameters: WorkerParameters
    ): ListenableWorker {
        // Class.forName throws if the name is unknown, asSubclass throws if the class is not an
        // RxWorker, and getDeclaredConstructor throws if no (Context, WorkerParameters)
        // constructor exists; none of these are caught, so they reach the caller.
        val workerConstructor = Class.forName(workerClassName).asSubclass(RxWorker::class.java)
            .getDeclaredConstructor(
                Context::class.java, WorkerParameters::class.java
            )
        // Properties are set after construction, so the worker must not read them in its
        // constructor.
        return workerConstructor.newInstance(appContext, workerParameters).also {
            if (it is MessageMigrationWorker) {
                it.dbInstanceHolder = dbInstanceHolder
                it.messageLocalDataSource = messageLocalDataSource
                it.crashlyticsInterface = crashlyticsInterface
                it.accountProvider = accountProvider
                it.messagesMigrationTracker = messagesMigrationTracker
            }
        }
    }
}
