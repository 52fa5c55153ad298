/*
 * Hand-written Room step from schema 11 to 12. It renames message_template to
 * MessageTemplateEntity, then creates the message and chat-partner tables and three attachment
 * tables. Each attachment table gets an index on its parent message id. Finally the step hands the
 * database to the spec's onPostMigrate. Every CREATE uses IF NOT EXISTS, so a table that is
 * already present keeps its existing layout instead of failing the step.
 */
package com.evberio.android.app.core.data.db;

import androidx.room.migration.AutoMigrationSpec;
import androidx.room.migration.Migration;
import androidx.sqlite.db.SupportSQLiteDatabase;

import migration.Migration11To12Spec;

final class Migration11To12 extends Migration {

    /**
     * An AutoMigrationSpec used by hand; only its onPostMigrate is called, after all schema
     * changes.
     */
    private final AutoMigrationSpec migrationSpec = new Migration11To12Spec();

    public Migration11To12() {
        super(11, 12);
    }

    @Override
    public void migrate(final SupportSQLiteDatabase database) {

        // Renaming keeps the existing template rows under the new table name.
        database.execSQL("ALTER TABLE `message_template` RENAME TO `MessageTemplateEntity`");

        // Message rows keyed by messageId, so a second row with the same id conflicts.
        database.execSQL("CREATE TABLE IF NOT EXISTS `MessageEntity` (`messageId` TEXT NOT NULL, "
                + "`chatPartnerId` TEXT NOT NULL, `text` TEXT NOT NULL, `date` TEXT NOT NULL, "
                + "`transmissionStatus` TEXT NOT NULL, `saved` INTEGER NOT NULL, "
                + "`unread` INTEGER NOT NULL, `hasMissedCallAttachment` INTEGER NOT NULL, "
                + "PRIMARY KEY(`messageId`))");

        // Cached chat partner keyed by profileId. Apart from name, the two flags and fetchDate,
        // the profile fields may be null.
        database.execSQL("CREATE TABLE IF NOT EXISTS `ChatPartnerEntity` (`profileId` TEXT NOT NULL, "
                + "`onlineStatus` TEXT, `name` TEXT NOT NULL, `headline` TEXT, `deletionDate` TEXT, "
                + "`isDeactivated` INTEGER NOT NULL, `isBlocked` INTEGER NOT NULL, "
                + "`fetchDate` INTEGER NOT NULL, `age` INTEGER, `weight` INTEGER, `height` INTEGER, "
                + "`locationName` TEXT, `country` TEXT, `distance` INTEGER, `sensor` INTEGER, "
                + "`imageId` TEXT, `urlToken` TEXT, PRIMARY KEY(`profileId`))");

        // Each attachment table has its own autoincrement id and a parentMessageId foreign key.
        // The foreign key declares cascades, so deleting a message row deletes its attachments and
        // changing a messageId carries over to them.
        database.execSQL("CREATE TABLE IF NOT EXISTS `ImageAttachmentEntity` (`id` INTEGER PRIMARY "
                + "KEY AUTOINCREMENT NOT NULL, `parentMessageId` TEXT NOT NULL, `imageId` TEXT NOT "
                + "NULL, `urlToken` TEXT NOT NULL, FOREIGN KEY(`parentMessageId`) REFERENCES "
                + "`MessageEntity`(`messageId`) ON UPDATE CASCADE ON DELETE CASCADE )");
        // Index on parentMessageId so that lookups and cascades by message do not scan the whole
        // table.
        database.execSQL("CREATE INDEX IF NOT EXISTS `index_ImageAttachmentEntity_parentMessageId` "
                + "ON `ImageAttachmentEntity` (`parentMessageId`)");

        database.execSQL("CREATE TABLE IF NOT EXISTS `LocationAttachmentEntity` (`id` INTEGER "
                + "PRIMARY KEY AUTOINCREMENT NOT NULL, `parentMessageId` TEXT NOT NULL, `lat` REAL "
                + "NOT NULL, `lon` REAL NOT NULL, `isSensor` INTEGER NOT NULL, `name` TEXT NOT "
                + "NULL, FOREIGN KEY(`parentMessageId`) REFERENCES `MessageEntity`(`messageId`) "
                + "ON UPDATE CASCADE ON DELETE CASCADE )");
        database.execSQL("CREATE INDEX IF NOT EXISTS "
                + "`index_LocationAttachmentEntity_parentMessageId` ON "
                + "`LocationAttachmentEntity` (`parentMessageId`)");

        database.execSQL("CREATE TABLE IF NOT EXISTS `CommandAttachmentEntity` (`id` INTEGER "
                + "PRIMARY KEY AUTOINCREMENT NOT NULL, `parentMessageId` TEXT NOT NULL, `index` "
                + "INTEGER, `action` TEXT NOT NULL, `url` TEXT, `text` TEXT, `format` TEXT, "
                + "`albumId` TEXT, FOREIGN KEY(`parentMessageId`) REFERENCES "
                + "`MessageEntity`(`messageId`) ON UPDATE CASCADE ON DELETE CASCADE )");
        database.execSQL("CREATE INDEX IF NOT EXISTS "
                + "`index_CommandAttachmentEntity_parentMessageId` ON "
                + "`CommandAttachmentEntity` (`parentMessageId`)");

        // Runs last, so the spec sees the finished tables.
        migrationSpec.onPostMigrate(database);
    }
}
