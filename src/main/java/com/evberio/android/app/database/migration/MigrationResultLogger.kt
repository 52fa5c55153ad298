package com.evberio.android.app.database.migration

import javax.inject.Inject
import timber.log.Timber

/**
 * Logs, per message, what DatabaseMigrationWorker found when it compared the old database's message
 * with its copy read back from the new store.
 */
class MigrationResultLogger @Inject constructor() {

    fun logProcessed(messageId: String) {
        Timber.tag(TAG).d("processed %s", messageId)
    }

    fun logMismatch(messageId: String, details: String) {
        Timber.tag(TAG).w("mismatch %s: %s", messageId, details)
    }

    fun logMissing(messageId: String) {
        Timber.tag(TAG).i("missing result %s", messageId)
    }

    private companion object {
        const val TAG = "MigrationResult"
    }
}
