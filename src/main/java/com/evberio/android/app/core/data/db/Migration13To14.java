/*
 * Removes the hasMissedCallAttachment column from MessageEntity by copying the table. It creates
 * _new_MessageEntity without that column, copies the other seven columns across, drops the old
 * table, renames the copy, and then runs the spec's post step.
 */
package com.evberio.android.app.core.data.db;

import androidx.room.migration.AutoMigrationSpec;
import androidx.room.migration.Migration;
import androidx.sqlite.db.SupportSQLiteDatabase;

import migration.Migration13To14Spec;

final class Migration13To14 extends Migration {

    private final AutoMigrationSpec migrationSpec = new Migration13To14Spec();

    public Migration13To14() {
        super(13, 14);
    }

    @Override
    public void migrate(final SupportSQLiteDatabase database) {
        database.execSQL("CREATE TABLE IF NOT EXISTS `_new_MessageEntity` (`messageId` TEXT NOT "
                + "NULL, `chatPartnerId` TEXT NOT NULL, `text` TEXT NOT NULL, `date` TEXT NOT "
                + "NULL, `transmissionStatus` TEXT NOT NULL, `saved` INTEGER NOT NULL, `unread` "
                + "INTEGER NOT NULL, PRIMARY KEY(`messageId`))");
        database.execSQL("INSERT INTO `_new_MessageEntity` (`messageId`,`chatPartnerId`,`text`,"
                + "`date`,`transmissionStatus`,`saved`,`unread`) SELECT "
                + "`messageId`,`chatPartnerId`,`text`,`date`,`transmissionStatus`,`saved`,"
                + "`unread` FROM `MessageEntity`");
        // The drop must follow the copy, and the rename must follow the drop, since the name
        // MessageEntity stays taken until the old table is gone.
        database.execSQL("DROP TABLE `MessageEntity`");
        database.execSQL("ALTER TABLE `_new_MessageEntity` RENAME TO `MessageEntity`");

        migrationSpec.onPostMigrate(database);
    }
}
