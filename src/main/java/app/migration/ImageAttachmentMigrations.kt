/*
 * Room migration from schema 12 to 13 that adds non-null height and width integer columns to
 * ImageAttachmentEntity, setting existing rows to 0.
 */
package app.migration

import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase

val migration12To13 = object : Migration(12, 13) {
    override fun migrate(database: SupportSQLiteDatabase) {
        database.execSQL("ALTER TABLE ImageAttachmentEntity ADD COLUMN height INTEGER NOT NULL DEFAULT 0")
        database.execSQL("ALTER TABLE ImageAttachmentEntity ADD COLUMN width INTEGER NOT NULL DEFAULT 0")
    }
}
