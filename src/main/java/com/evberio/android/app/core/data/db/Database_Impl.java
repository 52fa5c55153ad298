/*
 * Implements the app's Room database: it opens a SQLite file through a helper whose callback
 * creates, drops, opens and checks eleven tables at schema version 15, and it hands out seven
 * data-access objects, each built on first request and then reused. Every DAO is built with this
 * instance, so all of them work over the one connection that onOpen stores, after it switches on
 * foreign keys and starts change tracking. The same eleven table names appear in clearAllTables,
 * createInvalidationTracker, createAllTables, dropAllTables and onValidateSchema, so a table that
 * is added or renamed has to change in each of those places. Older files are moved forward by the
 * automatic migrations listed near the end, and the schema check reports an Expected and Found
 * dump when a file's tables differ from the shape described here.
 */
package com.evberio.android.app.core.data.db;

import album.dao.AlbumDao;
import album.dao.AlbumDaoImpl;
import album.dao.PictureDao;
import album.dao.PictureDaoImpl;
import androidx.annotation.NonNull;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.DatabaseConfiguration;
import androidx.room.migration.AutoMigrationSpec;
import androidx.room.migration.Migration;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;
import app.footprints.dao.FootprintDao;
import app.footprints.dao.FootprintDaoImpl;
import app.limits.LimitsDataSource;
import app.limits.RoomLimitsDataSource;
import app.messages.dao.MessageDao;
import app.messages.dao.RoomChatDao;
import app.templates.dao.MessageTemplateDaoImpl;
import app.templates.dao.MessageTemplateRoomDao;
import com.evberio.android.app.contacts.data.contacts.local.ContactDao;
import com.evberio.android.app.contacts.data.contacts.local.ContactDao_Impl;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class Database_Impl extends Database {
  /**
   * Cache for the MessageTemplateRoomDao returned by getPhotoDao; volatile so a thread that reads
   * it as non-null without taking the lock also sees the fully built object.
   */
  private volatile MessageTemplateRoomDao profileDao;

  /**
   * Cache for the PictureDao returned by getPictureDao; null until the first call, then set once
   * under the instance lock.
   */
  private volatile PictureDao albumDao;

  /**
   * Cache for the AlbumDao returned by getAlbumDao; it is written only inside synchronized(this)
   * and read without the lock.
   */
  private volatile AlbumDao chatDao;

  /**
   * Cache for the LimitsDataSource, built as RoomLimitsDataSource by getLimitsDataSource.
   */
  private volatile LimitsDataSource attachmentDao;

  /**
   * Cache for the FootprintDao returned by getFootprintDao.
   */
  private volatile FootprintDao footprintDao;

  /**
   * Cache for the ContactDao returned by getContactDao.
   */
  private volatile ContactDao contactDao;

  /**
   * Cache for the MessageDao, built as RoomChatDao by getMessageDao.
   */
  private volatile MessageDao limitsDao;

  /**
   * Double-checked lazy creation. The unlocked read serves every call after the first. The second
   * null check inside synchronized(this) stops two threads that both saw null from each building
   * an AlbumDaoImpl. All seven getters lock on this same object, so first calls to different
   * getters may briefly wait on each other, while later calls never lock.
   */
  @Override
  public AlbumDao getAlbumDao() {
    if (chatDao != null) {
      return chatDao;
    } else {
      synchronized(this) {
        if(chatDao == null) {
          chatDao = new AlbumDaoImpl(this);
        }
        return chatDao;
      }
    }
  }

  /**
   * Same pattern as getAlbumDao: one ContactDao_Impl is bound to this database and returned to
   * every later caller.
   */
  @Override
  public ContactDao getContactDao() {
    if (contactDao != null) {
      return contactDao;
    } else {
      synchronized(this) {
        if(contactDao == null) {
          contactDao = new ContactDao_Impl(this);
        }
        return contactDao;
      }
    }
  }

  /**
   * Builds one FootprintDaoImpl on first use and returns that same instance afterwards; without
   * the inner check, a race could hand two callers different instances.
   */
  @Override
  public FootprintDao getFootprintDao() {
    if (footprintDao != null) {
      return footprintDao;
    } else {
      synchronized(this) {
        if(footprintDao == null) {
          footprintDao = new FootprintDaoImpl(this);
        }
        return footprintDao;
      }
    }
  }

  /**
   * Returns the limits data source, a RoomLimitsDataSource bound to this database, created once
   * and cached in attachmentDao.
   */
  @Override
  public LimitsDataSource getLimitsDataSource() {
    if (attachmentDao != null) {
      return attachmentDao;
    } else {
      synchronized(this) {
        if(attachmentDao == null) {
          attachmentDao = new RoomLimitsDataSource(this);
        }
        return attachmentDao;
      }
    }
  }

  /**
   * Returns the MessageDao, whose implementation is RoomChatDao; it is cached in limitsDao and
   * created at most once.
   */
  @Override
  public MessageDao getMessageDao() {
    if (limitsDao != null) {
      return limitsDao;
    } else {
      synchronized(this) {
        if(limitsDao == null) {
          limitsDao = new RoomChatDao(this);
        }
        return limitsDao;
      }
    }
  }

  /**
   * getPhotoDao returns the message template DAO, a MessageTemplateDaoImpl cached in profileDao,
   * so every caller shares one instance.
   */
  @Override
  public MessageTemplateRoomDao getPhotoDao() {
    if (profileDao != null) {
      return profileDao;
    } else {
      synchronized(this) {
        if(profileDao == null) {
          profileDao = new MessageTemplateDaoImpl(this);
        }
        return profileDao;
      }
    }
  }

  /**
   * Returns the PictureDao, a PictureDaoImpl cached in albumDao after the first call.
   */
  @Override
  public PictureDao getPictureDao() {
    if (albumDao != null) {
      return albumDao;
    } else {
      synchronized(this) {
        if(albumDao == null) {
          albumDao = new PictureDaoImpl(this);
        }
        return albumDao;
      }
    }
  }

  /**
   * Passes all eleven table names to performClear, so a table left out of this list would keep its
   * rows after a clear.
   */
  @Override
  public void clearAllTables() {
    // Foreign keys are deferred while the tables are emptied, so the order does not matter.
    super.performClear(true, "MessageTemplateEntity", "PictureEntity", "PRAlbumEntity", "PRLimitsEntity", "FootprintEntity", "ContactEntity", "MessageEntity", "ChatPartnerEntity", "ImageAttachmentEntity", "LocationAttachmentEntity", "CommandAttachmentEntity");
  }

  /**
   * Names every table whose writes must notify observers; a query watching any of these tables is
   * invalidated after a change to it.
   */
  @Override
  protected InvalidationTracker createInvalidationTracker() {
    // No table here is paired with a shadow table, so this map stays empty.
    final HashMap<String, String> shadowTablesMap = new HashMap<String, String>(0);
    // The schema declares no views, so no view is mapped to the tables it reads.
    HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    // The list has the same eleven names, in the same order, as clearAllTables; a table missing
    // here would not trigger updates for queries that read it.
    return new InvalidationTracker(this, shadowTablesMap, _viewTables, "MessageTemplateEntity","PictureEntity","PRAlbumEntity","PRLimitsEntity","FootprintEntity","ContactEntity","MessageEntity","ChatPartnerEntity","ImageAttachmentEntity","LocationAttachmentEntity","CommandAttachmentEntity");
  }

  /**
   * Builds the SQLite open helper. A RoomOpenHelper callback carries the schema delegate, the
   * schema version and two hash strings, and the factory from the configuration turns it into the
   * helper that opens the file.
   */
  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // Delegate(15) declares schema version 15. Its methods run when the file is created, opened,
    // migrated or checked against the shape described below.
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(15) {
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        // Every statement uses IF NOT EXISTS, so running it on a file that already holds some of
        // these tables or indexes does not fail.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `MessageTemplateEntity` (`id` TEXT NOT NULL, `template` TEXT NOT NULL, `sort_index` INTEGER NOT NULL, PRIMARY KEY(`id`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `PictureEntity` (`id` TEXT NOT NULL, `url_token` TEXT NOT NULL, `auth_token` TEXT NOT NULL, `width` INTEGER NOT NULL, `height` INTEGER NOT NULL, `rating` TEXT NOT NULL, `comment` TEXT NOT NULL, `uploadDate` TEXT NOT NULL, `albumId` TEXT NOT NULL, PRIMARY KEY(`id`), FOREIGN KEY(`albumId`) REFERENCES `PRAlbumEntity`(`albumId`) ON UPDATE CASCADE ON DELETE CASCADE )");
        // Index on the child key column, so cascades and per-album lookups do not scan all of
        // PictureEntity.
        _db.execSQL("CREATE INDEX IF NOT EXISTS `index_PictureEntity_albumId` ON `PictureEntity` (`albumId`)");
        // PRAlbumEntity has 21 columns with albumId as the key; the columns declared without NOT
        // NULL may hold null, and onValidateSchema must mark the same ones as nullable.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `PRAlbumEntity` (`albumId` TEXT NOT NULL, `ownerId` TEXT NOT NULL, `accessPolicy` TEXT NOT NULL, `name` TEXT NOT NULL, `description` TEXT NOT NULL, `lastModified` TEXT, `previewPictureId` TEXT, `hasItems` INTEGER NOT NULL, `restriction` TEXT NOT NULL, `accessExpiration` TEXT, `owner` TEXT, `accessor` TEXT, `album` TEXT, `createdDate` TEXT, `requestedDate` TEXT, `grantedDate` TEXT, `accessedDate` TEXT, `duration` INTEGER NOT NULL, `status` TEXT, `requestWaitingTime` INTEGER NOT NULL, `listPosition` INTEGER NOT NULL, PRIMARY KEY(`albumId`))");
        // `limit` is quoted with backquotes because LIMIT is an SQL keyword; `index` in
        // CommandAttachmentEntity is quoted for the same reason.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `PRLimitsEntity` (`name` TEXT NOT NULL, `limit` INTEGER NOT NULL, `currently_used` INTEGER NOT NULL, PRIMARY KEY(`name`))");
        // Defaults 0 and -1 let rows inserted without these two columns still meet NOT NULL;
        // onValidateSchema expects these exact default strings.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `FootprintEntity` (`id` TEXT NOT NULL, `title` TEXT NOT NULL, `isFrequentlyUsed` INTEGER NOT NULL DEFAULT 0, `position` INTEGER NOT NULL DEFAULT -1, PRIMARY KEY(`id`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `ContactEntity` (`userId` TEXT NOT NULL, `contactNote` TEXT NOT NULL, `isKnown` INTEGER NOT NULL, `isLinked` INTEGER NOT NULL, `isFavorite` INTEGER NOT NULL, `tags` TEXT NOT NULL, `linkStatus` TEXT, PRIMARY KEY(`userId`))");
        // MessageEntity is the parent of the three attachment tables below. chatPartnerId has no
        // foreign key, so a message can exist without a matching ChatPartnerEntity row.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `MessageEntity` (`messageId` TEXT NOT NULL, `chatPartnerId` TEXT NOT NULL, `text` TEXT NOT NULL, `date` TEXT NOT NULL, `transmissionStatus` TEXT NOT NULL, `saved` INTEGER NOT NULL, `unread` INTEGER NOT NULL, PRIMARY KEY(`messageId`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `ChatPartnerEntity` (`profileId` TEXT NOT NULL, `onlineStatus` TEXT, `name` TEXT NOT NULL, `headline` TEXT, `deletionDate` TEXT, `isDeactivated` INTEGER NOT NULL, `isBlocked` INTEGER NOT NULL, `fetchDate` INTEGER NOT NULL, `age` INTEGER, `weight` INTEGER, `height` INTEGER, `locationName` TEXT, `country` TEXT, `distance` INTEGER, `sensor` INTEGER, `imageId` TEXT, `urlToken` TEXT, PRIMARY KEY(`profileId`))");
        // AUTOINCREMENT makes SQLite assign growing ids that are not reused after deletes.
        // parentMessageId cascades from MessageEntity, so deleting a message also deletes its
        // image attachments.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `ImageAttachmentEntity` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `parentMessageId` TEXT NOT NULL, `imageId` TEXT NOT NULL, `authToken` TEXT, `urlToken` TEXT NOT NULL, `height` INTEGER NOT NULL DEFAULT 0, `width` INTEGER NOT NULL DEFAULT 0, FOREIGN KEY(`parentMessageId`) REFERENCES `MessageEntity`(`messageId`) ON UPDATE CASCADE ON DELETE CASCADE )");
        _db.execSQL("CREATE INDEX IF NOT EXISTS `index_ImageAttachmentEntity_parentMessageId` ON `ImageAttachmentEntity` (`parentMessageId`)");
        // Location attachments follow their parent message in the same way, with lat and lon as
        // REAL and isSensor stored as INTEGER.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `LocationAttachmentEntity` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `parentMessageId` TEXT NOT NULL, `lat` REAL NOT NULL, `lon` REAL NOT NULL, `isSensor` INTEGER NOT NULL, `name` TEXT NOT NULL, FOREIGN KEY(`parentMessageId`) REFERENCES `MessageEntity`(`messageId`) ON UPDATE CASCADE ON DELETE CASCADE )");
        _db.execSQL("CREATE INDEX IF NOT EXISTS `index_LocationAttachmentEntity_parentMessageId` ON `LocationAttachmentEntity` (`parentMessageId`)");
        // Command attachments also cascade from MessageEntity. Their albumId is plain nullable
        // text with no foreign key to PRAlbumEntity, so deleting an album leaves these rows
        // untouched.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `CommandAttachmentEntity` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `parentMessageId` TEXT NOT NULL, `index` INTEGER, `action` TEXT NOT NULL, `url` TEXT, `text` TEXT, `format` TEXT, `albumId` TEXT, FOREIGN KEY(`parentMessageId`) REFERENCES `MessageEntity`(`messageId`) ON UPDATE CASCADE ON DELETE CASCADE )");
        _db.execSQL("CREATE INDEX IF NOT EXISTS `index_CommandAttachmentEntity_parentMessageId` ON `CommandAttachmentEntity` (`parentMessageId`)");
        // room_master_table stores the identity hash of the schema that created the file;
        // RoomOpenHelper compares it with the first hash passed to it below.
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // INSERT OR REPLACE with a fixed id keeps a single row for that id, and the hash written
        // here is the same string as the identity hash given to RoomOpenHelper, so the two must
        // change together.
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, 'f7d3f1f4c8d9934d53b06a0b6aa32b7e')");
      }

      // Drops all eleven tables, then tells each registered callback about the destructive
      // migration so it can react to the lost data.
      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        _db.execSQL("DROP TABLE IF EXISTS `MessageTemplateEntity`");
        _db.execSQL("DROP TABLE IF EXISTS `PictureEntity`");
        _db.execSQL("DROP TABLE IF EXISTS `PRAlbumEntity`");
        _db.execSQL("DROP TABLE IF EXISTS `PRLimitsEntity`");
        _db.execSQL("DROP TABLE IF EXISTS `FootprintEntity`");
        _db.execSQL("DROP TABLE IF EXISTS `ContactEntity`");
        _db.execSQL("DROP TABLE IF EXISTS `MessageEntity`");
        _db.execSQL("DROP TABLE IF EXISTS `ChatPartnerEntity`");
        _db.execSQL("DROP TABLE IF EXISTS `ImageAttachmentEntity`");
        _db.execSQL("DROP TABLE IF EXISTS `LocationAttachmentEntity`");
        _db.execSQL("DROP TABLE IF EXISTS `CommandAttachmentEntity`");
        // mCallbacks may be null when no callback was registered; the indexed loop visits the
        // callbacks in list order.
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onDestructiveMigration(_db);
          }
        }
      }

      // Runs once a new file has been created and forwards that event to each registered callback.
      @Override
      public void onCreate(SupportSQLiteDatabase _db) {
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onCreate(_db);
          }
        }
      }

      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        // Stores the connection first, so the database object can serve queries through it by the
        // time the callbacks below run.
        mDatabase = _db;
        // SQLite starts each connection with foreign key enforcement off, so the CASCADE rules in
        // createAllTables only work because this runs on every open.
        _db.execSQL("PRAGMA foreign_keys = ON");
        // Starts change tracking on this connection for the tables named in
        // createInvalidationTracker.
        internalInitInvalidationTracker(_db);
        // Callbacks run last, so they see foreign keys enabled and tracking ready.
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onOpen(_db);
          }
        }
      }

      // Nothing has to be prepared before migrations run.
      @Override
      public void onPreMigrate(SupportSQLiteDatabase _db) {
      }

      // Runs after migrations have been applied; DBUtil removes the triggers Room uses to keep FTS
      // tables in sync.
      @Override
      public void onPostMigrate(SupportSQLiteDatabase _db) {
          DBUtil.dropFtsSyncTriggers(_db);
      }

      // Builds the expected description of each table, reads the real one from the file, and
      // returns a failing result at the first table that differs, in the order checked below.
      // Columns, foreign keys and indexes are all compared, so a changed type, null flag, default,
      // key position, reference or index makes the check fail. Only when all eleven tables match
      // does it pass.
      @Override
      public RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase _db) {
        // The map capacity equals the column count, here 3; a column present in only one of the
        // two descriptions fails the check.
        final HashMap<String, TableInfo.Column> _columnsMessageTemplateEntity = new HashMap<String, TableInfo.Column>(3);
        // Column arguments are name, SQL type, not-null flag, primary key position, default value
        // and origin. Position 1 marks id as the first and only key column, while 0 marks a column
        // outside the key.
        _columnsMessageTemplateEntity.put("id", new TableInfo.Column("id", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMessageTemplateEntity.put("template", new TableInfo.Column("template", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMessageTemplateEntity.put("sort_index", new TableInfo.Column("sort_index", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        // No foreign keys and no indexes are expected on this table, so both sets are empty and
        // the file must have none either.
        final HashSet<TableInfo.ForeignKey> _foreignKeysMessageTemplateEntity = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesMessageTemplateEntity = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoMessageTemplateEntity = new TableInfo("MessageTemplateEntity", _columnsMessageTemplateEntity, _foreignKeysMessageTemplateEntity, _indicesMessageTemplateEntity);
        // Reads the table as it exists in the open file, for comparison with the expected
        // description.
        final TableInfo _existingMessageTemplateEntity = TableInfo.read(_db, "MessageTemplateEntity");
        if (! _infoMessageTemplateEntity.equals(_existingMessageTemplateEntity)) {
          // The message names the entity class and prints both descriptions, so a mismatch can be
          // traced column by column.
          return new RoomOpenHelper.ValidationResult(false, "MessageTemplateEntity(com.evberio.android.app.messages.data.local.templates.model.MessageTemplateEntity).\n"
                  + " Expected:\n" + _infoMessageTemplateEntity + "\n"
                  + " Found:\n" + _existingMessageTemplateEntity);
        }
        final HashMap<String, TableInfo.Column> _columnsPictureEntity = new HashMap<String, TableInfo.Column>(9);
        _columnsPictureEntity.put("id", new TableInfo.Column("id", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPictureEntity.put("url_token", new TableInfo.Column("url_token", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPictureEntity.put("auth_token", new TableInfo.Column("auth_token", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPictureEntity.put("width", new TableInfo.Column("width", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPictureEntity.put("height", new TableInfo.Column("height", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPictureEntity.put("rating", new TableInfo.Column("rating", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPictureEntity.put("comment", new TableInfo.Column("comment", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPictureEntity.put("uploadDate", new TableInfo.Column("uploadDate", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPictureEntity.put("albumId", new TableInfo.Column("albumId", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysPictureEntity = new HashSet<TableInfo.ForeignKey>(1);
        // ForeignKey arguments are parent table, ON DELETE action, ON UPDATE action, child columns
        // and parent columns; they mirror the REFERENCES clause in PictureEntity's CREATE TABLE.
        _foreignKeysPictureEntity.add(new TableInfo.ForeignKey("PRAlbumEntity", "CASCADE", "CASCADE", Arrays.asList("albumId"), Arrays.asList("albumId")));
        final HashSet<TableInfo.Index> _indicesPictureEntity = new HashSet<TableInfo.Index>(1);
        // Index arguments are name, unique flag, columns and sort orders; this non-unique
        // ascending index mirrors index_PictureEntity_albumId.
        _indicesPictureEntity.add(new TableInfo.Index("index_PictureEntity_albumId", false, Arrays.asList("albumId"), Arrays.asList("ASC")));
        final TableInfo _infoPictureEntity = new TableInfo("PictureEntity", _columnsPictureEntity, _foreignKeysPictureEntity, _indicesPictureEntity);
        final TableInfo _existingPictureEntity = TableInfo.read(_db, "PictureEntity");
        if (! _infoPictureEntity.equals(_existingPictureEntity)) {
          return new RoomOpenHelper.ValidationResult(false, "PictureEntity(com.evberio.android.app.media_viewer.picture_management.albums.data.local.model.PictureEntity).\n"
                  + " Expected:\n" + _infoPictureEntity + "\n"
                  + " Found:\n" + _existingPictureEntity);
        }
        // 21 columns are expected, matching the CREATE TABLE for PRAlbumEntity one for one.
        final HashMap<String, TableInfo.Column> _columnsPRAlbumEntity = new HashMap<String, TableInfo.Column>(21);
        _columnsPRAlbumEntity.put("albumId", new TableInfo.Column("albumId", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPRAlbumEntity.put("ownerId", new TableInfo.Column("ownerId", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPRAlbumEntity.put("accessPolicy", new TableInfo.Column("accessPolicy", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPRAlbumEntity.put("name", new TableInfo.Column("name", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPRAlbumEntity.put("description", new TableInfo.Column("description", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        // lastModified is marked nullable (false) because its CREATE TABLE column has no NOT NULL;
        // each flag has to follow the DDL for the comparison to pass.
        _columnsPRAlbumEntity.put("lastModified", new TableInfo.Column("lastModified", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPRAlbumEntity.put("previewPictureId", new TableInfo.Column("previewPictureId", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPRAlbumEntity.put("hasItems", new TableInfo.Column("hasItems", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPRAlbumEntity.put("restriction", new TableInfo.Column("restriction", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPRAlbumEntity.put("accessExpiration", new TableInfo.Column("accessExpiration", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPRAlbumEntity.put("owner", new TableInfo.Column("owner", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPRAlbumEntity.put("accessor", new TableInfo.Column("accessor", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPRAlbumEntity.put("album", new TableInfo.Column("album", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPRAlbumEntity.put("createdDate", new TableInfo.Column("createdDate", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPRAlbumEntity.put("requestedDate", new TableInfo.Column("requestedDate", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPRAlbumEntity.put("grantedDate", new TableInfo.Column("grantedDate", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPRAlbumEntity.put("accessedDate", new TableInfo.Column("accessedDate", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPRAlbumEntity.put("duration", new TableInfo.Column("duration", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPRAlbumEntity.put("status", new TableInfo.Column("status", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPRAlbumEntity.put("requestWaitingTime", new TableInfo.Column("requestWaitingTime", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPRAlbumEntity.put("listPosition", new TableInfo.Column("listPosition", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysPRAlbumEntity = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesPRAlbumEntity = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoPRAlbumEntity = new TableInfo("PRAlbumEntity", _columnsPRAlbumEntity, _foreignKeysPRAlbumEntity, _indicesPRAlbumEntity);
        final TableInfo _existingPRAlbumEntity = TableInfo.read(_db, "PRAlbumEntity");
        if (! _infoPRAlbumEntity.equals(_existingPRAlbumEntity)) {
          return new RoomOpenHelper.ValidationResult(false, "PRAlbumEntity(com.evberio.android.app.media_viewer.picture_management.albums.data.local.model.PRAlbumEntity).\n"
                  + " Expected:\n" + _infoPRAlbumEntity + "\n"
                  + " Found:\n" + _existingPRAlbumEntity);
        }
        final HashMap<String, TableInfo.Column> _columnsPRLimitsEntity = new HashMap<String, TableInfo.Column>(3);
        _columnsPRLimitsEntity.put("name", new TableInfo.Column("name", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        // The column name here is written without backquotes; the quoting belongs only to the SQL
        // text.
        _columnsPRLimitsEntity.put("limit", new TableInfo.Column("limit", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPRLimitsEntity.put("currently_used", new TableInfo.Column("currently_used", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysPRLimitsEntity = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesPRLimitsEntity = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoPRLimitsEntity = new TableInfo("PRLimitsEntity", _columnsPRLimitsEntity, _foreignKeysPRLimitsEntity, _indicesPRLimitsEntity);
        final TableInfo _existingPRLimitsEntity = TableInfo.read(_db, "PRLimitsEntity");
        if (! _infoPRLimitsEntity.equals(_existingPRLimitsEntity)) {
          return new RoomOpenHelper.ValidationResult(false, "PRLimitsEntity(com.evberio.android.app.core.data.limits.local.model.PRLimitsEntity).\n"
                  + " Expected:\n" + _infoPRLimitsEntity + "\n"
                  + " Found:\n" + _existingPRLimitsEntity);
        }
        final HashMap<String, TableInfo.Column> _columnsFootprintEntity = new HashMap<String, TableInfo.Column>(4);
        _columnsFootprintEntity.put("id", new TableInfo.Column("id", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFootprintEntity.put("title", new TableInfo.Column("title", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        // Defaults are compared as SQL text, so "0" here and "-1" on the next line must match
        // DEFAULT 0 and DEFAULT -1 in FootprintEntity's CREATE TABLE.
        _columnsFootprintEntity.put("isFrequentlyUsed", new TableInfo.Column("isFrequentlyUsed", "INTEGER", true, 0, "0", TableInfo.CREATED_FROM_ENTITY));
        _columnsFootprintEntity.put("position", new TableInfo.Column("position", "INTEGER", true, 0, "-1", TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysFootprintEntity = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesFootprintEntity = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoFootprintEntity = new TableInfo("FootprintEntity", _columnsFootprintEntity, _foreignKeysFootprintEntity, _indicesFootprintEntity);
        final TableInfo _existingFootprintEntity = TableInfo.read(_db, "FootprintEntity");
        if (! _infoFootprintEntity.equals(_existingFootprintEntity)) {
          return new RoomOpenHelper.ValidationResult(false, "FootprintEntity(com.evberio.android.app.footprints.data.local.model.FootprintEntity).\n"
                  + " Expected:\n" + _infoFootprintEntity + "\n"
                  + " Found:\n" + _existingFootprintEntity);
        }
        final HashMap<String, TableInfo.Column> _columnsContactEntity = new HashMap<String, TableInfo.Column>(7);
        _columnsContactEntity.put("userId", new TableInfo.Column("userId", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsContactEntity.put("contactNote", new TableInfo.Column("contactNote", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsContactEntity.put("isKnown", new TableInfo.Column("isKnown", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsContactEntity.put("isLinked", new TableInfo.Column("isLinked", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsContactEntity.put("isFavorite", new TableInfo.Column("isFavorite", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsContactEntity.put("tags", new TableInfo.Column("tags", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        // linkStatus is the only nullable column of ContactEntity, matching its DDL without NOT
        // NULL.
        _columnsContactEntity.put("linkStatus", new TableInfo.Column("linkStatus", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysContactEntity = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesContactEntity = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoContactEntity = new TableInfo("ContactEntity", _columnsContactEntity, _foreignKeysContactEntity, _indicesContactEntity);
        final TableInfo _existingContactEntity = TableInfo.read(_db, "ContactEntity");
        if (! _infoContactEntity.equals(_existingContactEntity)) {
          return new RoomOpenHelper.ValidationResult(false, "ContactEntity(com.evberio.android.app.contacts.data.contacts.local.model.ContactEntity).\n"
                  + " Expected:\n" + _infoContactEntity + "\n"
                  + " Found:\n" + _existingContactEntity);
        }
        final HashMap<String, TableInfo.Column> _columnsMessageEntity = new HashMap<String, TableInfo.Column>(7);
        _columnsMessageEntity.put("messageId", new TableInfo.Column("messageId", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMessageEntity.put("chatPartnerId", new TableInfo.Column("chatPartnerId", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMessageEntity.put("text", new TableInfo.Column("text", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMessageEntity.put("date", new TableInfo.Column("date", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMessageEntity.put("transmissionStatus", new TableInfo.Column("transmissionStatus", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMessageEntity.put("saved", new TableInfo.Column("saved", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMessageEntity.put("unread", new TableInfo.Column("unread", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysMessageEntity = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesMessageEntity = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoMessageEntity = new TableInfo("MessageEntity", _columnsMessageEntity, _foreignKeysMessageEntity, _indicesMessageEntity);
        final TableInfo _existingMessageEntity = TableInfo.read(_db, "MessageEntity");
        if (! _infoMessageEntity.equals(_existingMessageEntity)) {
          return new RoomOpenHelper.ValidationResult(false, "MessageEntity(com.evberio.android.app.messages.data.local.chat.model.MessageEntity).\n"
                  + " Expected:\n" + _infoMessageEntity + "\n"
                  + " Found:\n" + _existingMessageEntity);
        }
        // 17 columns with only profileId in the key; many profile fields are nullable INTEGER or
        // TEXT and must stay so here.
        final HashMap<String, TableInfo.Column> _columnsChatPartnerEntity = new HashMap<String, TableInfo.Column>(17);
        _columnsChatPartnerEntity.put("profileId", new TableInfo.Column("profileId", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsChatPartnerEntity.put("onlineStatus", new TableInfo.Column("onlineStatus", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsChatPartnerEntity.put("name", new TableInfo.Column("name", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsChatPartnerEntity.put("headline", new TableInfo.Column("headline", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsChatPartnerEntity.put("deletionDate", new TableInfo.Column("deletionDate", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsChatPartnerEntity.put("isDeactivated", new TableInfo.Column("isDeactivated", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsChatPartnerEntity.put("isBlocked", new TableInfo.Column("isBlocked", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsChatPartnerEntity.put("fetchDate", new TableInfo.Column("fetchDate", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsChatPartnerEntity.put("age", new TableInfo.Column("age", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsChatPartnerEntity.put("weight", new TableInfo.Column("weight", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsChatPartnerEntity.put("height", new TableInfo.Column("height", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsChatPartnerEntity.put("locationName", new TableInfo.Column("locationName", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsChatPartnerEntity.put("country", new TableInfo.Column("country", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsChatPartnerEntity.put("distance", new TableInfo.Column("distance", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsChatPartnerEntity.put("sensor", new TableInfo.Column("sensor", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsChatPartnerEntity.put("imageId", new TableInfo.Column("imageId", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsChatPartnerEntity.put("urlToken", new TableInfo.Column("urlToken", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysChatPartnerEntity = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesChatPartnerEntity = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoChatPartnerEntity = new TableInfo("ChatPartnerEntity", _columnsChatPartnerEntity, _foreignKeysChatPartnerEntity, _indicesChatPartnerEntity);
        final TableInfo _existingChatPartnerEntity = TableInfo.read(_db, "ChatPartnerEntity");
        if (! _infoChatPartnerEntity.equals(_existingChatPartnerEntity)) {
          return new RoomOpenHelper.ValidationResult(false, "ChatPartnerEntity(com.evberio.android.app.messages.data.local.chat.model.ChatPartnerEntity).\n"
                  + " Expected:\n" + _infoChatPartnerEntity + "\n"
                  + " Found:\n" + _existingChatPartnerEntity);
        }
        final HashMap<String, TableInfo.Column> _columnsImageAttachmentEntity = new HashMap<String, TableInfo.Column>(7);
        // The AUTOINCREMENT id is described as INTEGER, not null, at key position 1, like any
        // integer key.
        _columnsImageAttachmentEntity.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsImageAttachmentEntity.put("parentMessageId", new TableInfo.Column("parentMessageId", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsImageAttachmentEntity.put("imageId", new TableInfo.Column("imageId", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsImageAttachmentEntity.put("authToken", new TableInfo.Column("authToken", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsImageAttachmentEntity.put("urlToken", new TableInfo.Column("urlToken", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        // Width and height carry the default "0", matching DEFAULT 0 in ImageAttachmentEntity's
        // CREATE TABLE.
        _columnsImageAttachmentEntity.put("height", new TableInfo.Column("height", "INTEGER", true, 0, "0", TableInfo.CREATED_FROM_ENTITY));
        _columnsImageAttachmentEntity.put("width", new TableInfo.Column("width", "INTEGER", true, 0, "0", TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysImageAttachmentEntity = new HashSet<TableInfo.ForeignKey>(1);
        // All three attachment tables expect the same CASCADE foreign key from parentMessageId to
        // MessageEntity.messageId.
        _foreignKeysImageAttachmentEntity.add(new TableInfo.ForeignKey("MessageEntity", "CASCADE", "CASCADE", Arrays.asList("parentMessageId"), Arrays.asList("messageId")));
        final HashSet<TableInfo.Index> _indicesImageAttachmentEntity = new HashSet<TableInfo.Index>(1);
        _indicesImageAttachmentEntity.add(new TableInfo.Index("index_ImageAttachmentEntity_parentMessageId", false, Arrays.asList("parentMessageId"), Arrays.asList("ASC")));
        final TableInfo _infoImageAttachmentEntity = new TableInfo("ImageAttachmentEntity", _columnsImageAttachmentEntity, _foreignKeysImageAttachmentEntity, _indicesImageAttachmentEntity);
        final TableInfo _existingImageAttachmentEntity = TableInfo.read(_db, "ImageAttachmentEntity");
        if (! _infoImageAttachmentEntity.equals(_existingImageAttachmentEntity)) {
          return new RoomOpenHelper.ValidationResult(false, "ImageAttachmentEntity(com.evberio.android.app.messages.data.local.chat.model.ImageAttachmentEntity).\n"
                  + " Expected:\n" + _infoImageAttachmentEntity + "\n"
                  + " Found:\n" + _existingImageAttachmentEntity);
        }
        final HashMap<String, TableInfo.Column> _columnsLocationAttachmentEntity = new HashMap<String, TableInfo.Column>(6);
        _columnsLocationAttachmentEntity.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsLocationAttachmentEntity.put("parentMessageId", new TableInfo.Column("parentMessageId", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        // lat and lon are expected as REAL and not null, matching the DDL.
        _columnsLocationAttachmentEntity.put("lat", new TableInfo.Column("lat", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsLocationAttachmentEntity.put("lon", new TableInfo.Column("lon", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsLocationAttachmentEntity.put("isSensor", new TableInfo.Column("isSensor", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsLocationAttachmentEntity.put("name", new TableInfo.Column("name", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysLocationAttachmentEntity = new HashSet<TableInfo.ForeignKey>(1);
        _foreignKeysLocationAttachmentEntity.add(new TableInfo.ForeignKey("MessageEntity", "CASCADE", "CASCADE", Arrays.asList("parentMessageId"), Arrays.asList("messageId")));
        final HashSet<TableInfo.Index> _indicesLocationAttachmentEntity = new HashSet<TableInfo.Index>(1);
        _indicesLocationAttachmentEntity.add(new TableInfo.Index("index_LocationAttachmentEntity_parentMessageId", false, Arrays.asList("parentMessageId"), Arrays.asList("ASC")));
        final TableInfo _infoLocationAttachmentEntity = new TableInfo("LocationAttachmentEntity", _columnsLocationAttachmentEntity, _foreignKeysLocationAttachmentEntity, _indicesLocationAttachmentEntity);
        final TableInfo _existingLocationAttachmentEntity = TableInfo.read(_db, "LocationAttachmentEntity");
        if (! _infoLocationAttachmentEntity.equals(_existingLocationAttachmentEntity)) {
          return new RoomOpenHelper.ValidationResult(false, "LocationAttachmentEntity(com.evberio.android.app.messages.data.local.chat.model.LocationAttachmentEntity).\n"
                  + " Expected:\n" + _infoLocationAttachmentEntity + "\n"
                  + " Found:\n" + _existingLocationAttachmentEntity);
        }
        final HashMap<String, TableInfo.Column> _columnsCommandAttachmentEntity = new HashMap<String, TableInfo.Column>(8);
        _columnsCommandAttachmentEntity.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCommandAttachmentEntity.put("parentMessageId", new TableInfo.Column("parentMessageId", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        // index is a nullable INTEGER, matching its column declared without NOT NULL.
        _columnsCommandAttachmentEntity.put("index", new TableInfo.Column("index", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCommandAttachmentEntity.put("action", new TableInfo.Column("action", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCommandAttachmentEntity.put("url", new TableInfo.Column("url", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCommandAttachmentEntity.put("text", new TableInfo.Column("text", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCommandAttachmentEntity.put("format", new TableInfo.Column("format", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCommandAttachmentEntity.put("albumId", new TableInfo.Column("albumId", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysCommandAttachmentEntity = new HashSet<TableInfo.ForeignKey>(1);
        _foreignKeysCommandAttachmentEntity.add(new TableInfo.ForeignKey("MessageEntity", "CASCADE", "CASCADE", Arrays.asList("parentMessageId"), Arrays.asList("messageId")));
        final HashSet<TableInfo.Index> _indicesCommandAttachmentEntity = new HashSet<TableInfo.Index>(1);
        _indicesCommandAttachmentEntity.add(new TableInfo.Index("index_CommandAttachmentEntity_parentMessageId", false, Arrays.asList("parentMessageId"), Arrays.asList("ASC")));
        final TableInfo _infoCommandAttachmentEntity = new TableInfo("CommandAttachmentEntity", _columnsCommandAttachmentEntity, _foreignKeysCommandAttachmentEntity, _indicesCommandAttachmentEntity);
        final TableInfo _existingCommandAttachmentEntity = TableInfo.read(_db, "CommandAttachmentEntity");
        if (! _infoCommandAttachmentEntity.equals(_existingCommandAttachmentEntity)) {
          return new RoomOpenHelper.ValidationResult(false, "CommandAttachmentEntity(com.evberio.android.app.messages.data.local.chat.model.CommandAttachmentEntity).\n"
                  + " Expected:\n" + _infoCommandAttachmentEntity + "\n"
                  + " Found:\n" + _existingCommandAttachmentEntity);
        }
        // Reached only after all eleven tables matched.
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, "f7d3f1f4c8d9934d53b06a0b6aa32b7e", "95a41577c6d8418c9aaa30103c2b351d");
    // The helper is configured with the context and file name from the database configuration, and
    // with the RoomOpenHelper as its callback so the delegate above runs on create, open and
    // upgrade.
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context).name(configuration.name).callback(_openCallback).build();
    // The factory comes from the configuration, so the SQLite implementation behind the helper is
    // chosen outside this class.
    final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  /**
   * Returns the automatic migrations, each built with a no-argument constructor and no spec.
   */
  @Override
  public List<Migration> getAutoMigrations(
      @NonNull Map<Class<? extends AutoMigrationSpec>, AutoMigrationSpec> autoMigrationSpecsMap) {
    // A new list is built on each call, in the order the migrations are added below.
    List<Migration> _autoMigrations = new ArrayList<Migration>();
    _autoMigrations.add(new Migration8To9());
    _autoMigrations.add(new Migration9To10());
    _autoMigrations.add(new Migration10To11());
    _autoMigrations.add(new Migration11To12());
    _autoMigrations.add(new Migration13To14());
    _autoMigrations.add(new Migration14To15());
    return _autoMigrations;
  }

  /**
   * Empty, matching getAutoMigrations, which builds every migration without a spec.
   */
  @Override
  public Set<Class<? extends AutoMigrationSpec>> getRequiredAutoMigrationSpecs() {
    // A new, empty set is returned on each call.
    final HashSet<Class<? extends AutoMigrationSpec>> _autoMigrationSpecs = new HashSet<Class<? extends AutoMigrationSpec>>();
    return _autoMigrationSpecs;
  }

  /**
   * Keys are the DAO types returned by the getters above. Each value must come from the same class
   * that the matching getter builds, for example MessageTemplateRoomDao with MessageTemplateDaoImpl, or the
   * converters checked will not be the ones that DAO uses.
   */
  @Override
  protected Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
    // Built fresh on each call, with seven entries, one for each cached DAO field above.
    final HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
    _typeConvertersMap.put(MessageTemplateRoomDao.class, MessageTemplateDaoImpl.getRequiredConverters());
    _typeConvertersMap.put(PictureDao.class, PictureDaoImpl.getRequiredConverters());
    _typeConvertersMap.put(AlbumDao.class, AlbumDaoImpl.getRequiredConverters());
    _typeConvertersMap.put(LimitsDataSource.class, RoomLimitsDataSource.getRequiredConverters());
    _typeConvertersMap.put(FootprintDao.class, FootprintDaoImpl.getRequiredConverters());
    _typeConvertersMap.put(ContactDao.class, ContactDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(MessageDao.class, RoomChatDao.getRequiredConverters());
    return _typeConvertersMap;
  }
}
