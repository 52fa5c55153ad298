/*
 * Adds two NOT NULL integer columns to FootprintEntity for schema 9 to 10. SQLite needs the
 * DEFAULT clauses for NOT NULL additions, and they fill existing rows with 0 and -1.
 */
package com.evberio.android.app.core.data.db;

import androidx.room.migration.AutoMigrationSpec;
import androidx.room.migration.Migration;
import androidx.sqlite.db.SupportSQLiteDatabase;

final class Migration9To10 extends Migration {
    public Migration9To10() {
        super(9, 10);
    }

    @Override
    public void migrate(SupportSQLiteDatabase db) {
        db.execSQL("ALTER TABLE `FootprintEntity` ADD COLUMN `isFrequentlyUsed` INTEGER NOT NULL DEFAULT 0");
        db.execSQL("ALTER TABLE `FootprintEntity` ADD COLUMN `position` INTEGER NOT NULL DEFAULT -1");
    }
}
