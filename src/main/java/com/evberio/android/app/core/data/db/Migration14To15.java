/*
 * Adds a nullable authToken text column to ImageAttachmentEntity; existing rows get NULL in it.
 */
package com.evberio.android.app.core.data.db;

import androidx.room.migration.Migration;
import androidx.sqlite.db.SupportSQLiteDatabase;

final class Migration14To15 extends Migration {

    public Migration14To15() {
        super(14, 15);
    }

    @Override
    public void migrate(final SupportSQLiteDatabase database) {
        database.execSQL("ALTER TABLE `ImageAttachmentEntity` ADD COLUMN "
                + "`authToken` TEXT DEFAULT NULL");
    }
}
