package com.evberio.android.app.database.migration

import android.content.Context
import androidx.work.ListenableWorker
import androidx.work.WorkerParameters

/**
 * Builds a migration worker with its dependencies (DatabaseMigrationWorker.Factory).
 */
interface MigrationWorkerFactory {
    fun createWorker(appContext: Context, params: WorkerParameters): ListenableWorker
}
