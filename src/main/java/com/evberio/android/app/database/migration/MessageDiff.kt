package com.evberio.android.app.database.migration

/**
 * What compareMessages found for one message copied to the new store and read back
 * (DatabaseMigrationWorker logs each through MigrationResultLogger).
 */
sealed class MessageDiff

/** The attachments differ; [details] names the types and their values. */
data class AttachmentMismatch(val details: String) : MessageDiff()

/** [field] differs: its value in the old database and in the new store. */
data class FieldMismatch(val field: MessageField, val oldValue: String?, val newValue: String?) : MessageDiff()

/** What compareMessages returns when no compared field differs. */
object MissingResult : MessageDiff()
