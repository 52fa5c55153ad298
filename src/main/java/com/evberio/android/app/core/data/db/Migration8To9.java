/*
 * Rebuilds the ContactEntity table for the schema step from version 8 to 9 with SQLite's create,
 * copy, drop and rename sequence. It then passes the database to the spec's post-migrate hook.
 */
package com.evberio.android.app.core.data.db;

import androidx.room.migration.AutoMigrationSpec;
import androidx.room.migration.Migration;
import androidx.sqlite.db.SupportSQLiteDatabase;

import migration.Migration8To9Spec;

final class Migration8To9 extends Migration {
    private final AutoMigrationSpec callback = new Migration8To9Spec();

    public Migration8To9() {
        super(8, 9);
    }

    @Override
    public void migrate(SupportSQLiteDatabase db) {
        db.execSQL(
                "CREATE TABLE IF NOT EXISTS `_new_ContactEntity` (`userId` TEXT NOT NULL, `contactNote` TEXT NOT NULL, `isKnown` INTEGER NOT NULL, `isLinked` INTEGER NOT NULL, `isFavorite` INTEGER NOT NULL, `tags` TEXT NOT NULL, `linkStatus` TEXT, PRIMARY KEY(`userId`))"
        );
        // Only the seven named columns are copied, so any other column of the old table is lost
        // when that table is dropped.
        db.execSQL(
                "INSERT INTO `_new_ContactEntity` (`userId`,`contactNote`,`isKnown`,`isLinked`,`isFavorite`,`tags`,`linkStatus`) SELECT `userId`,`contactNote`,`isKnown`,`isLinked`,`isFavorite`,`tags`,`linkStatus` FROM `ContactEntity`"
        );
        // This must come after the copy, or the rows are gone before they reach the new table.
        db.execSQL("DROP TABLE `ContactEntity`");
        db.execSQL("ALTER TABLE `_new_ContactEntity` RENAME TO `ContactEntity`");

        // run the post-migration step of the auto-migration spec
        callback.onPostMigrate(db);
    }
}
