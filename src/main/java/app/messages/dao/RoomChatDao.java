/*
 * Stores and reads chat messages, their image, location and command attachments, and chat partner
 * profiles in a Room-managed SQLite database. Each operation is exposed as an RxJava Completable,
 * Maybe or Single, a LiveData, or a paging source. Writes bind entity fields into cached insert
 * adapters or shared statements inside a transaction. Reads that return messages first collect
 * message ids (and partner ids) from the query rows, then fill per-id maps through the load
 * helpers with batched IN queries, then build result objects in a second pass over the same rows.
 * The load helpers and bindChatPartner are shared by several public methods, so a change to one
 * reaches all of its callers.
 */
package app.messages.dao;


import androidx.sqlite.db.SupportSQLiteStatement;

import android.database.Cursor;

import androidx.collection.ArrayMap;
import androidx.lifecycle.LiveData;
import androidx.paging.PagingSource;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.paging.LimitOffsetPagingSource;
import androidx.room.rxjava3.EmptyResultSetException;

import com.evberio.android.app.messages.data.local.chat.model.ChatPartnerEntity;
import com.evberio.android.app.messages.data.local.chat.model.ChatPartnerLocation;
import com.evberio.android.app.messages.data.local.chat.model.ChatPartnerPersonalInformation;
import com.evberio.android.app.messages.data.local.chat.model.ChatPartnerPreviewPictureEntity;
import com.evberio.android.app.messages.data.local.chat.model.CommandAttachmentEntity;
import com.evberio.android.app.messages.data.local.chat.model.ImageAttachmentEntity;
import com.evberio.android.app.messages.data.local.chat.model.LocationAttachmentEntity;
import com.evberio.android.app.messages.data.local.chat.model.MessageEntity;
import com.evberio.android.app.messages.data.local.chat.model.MessageThreadQuery;
import com.evberio.android.app.messages.data.local.chat.model.MessageWithAttachmentsQuery;
import com.evberio.android.app.messages.data.model.MessageDom;

import io.reactivex.rxjava3.core.Completable;
import io.reactivex.rxjava3.core.Maybe;
import io.reactivex.rxjava3.core.Single;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.concurrent.Callable;

import kotlin.Unit;
import androidx.room.rxjava3.RxRoom;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.room.util.RelationUtil;
import androidx.room.util.StringUtil;

/**
 * Each insert adapter and shared statement is created once in the constructor and reused by every
 * call on this instance, and every query and transaction goes through the single database passed
 * in.
 */
public final class RoomChatDao extends MessageDao {
    /**
     * Reports that no type converters are needed: every column here is bound as a string, long or
     * double, booleans are stored as 1 or 0, and the status enum is turned into text by
     * statusToString before binding.
     */
    public static List<java.lang.Class<?>> getRequiredConverters() {
        return Collections.emptyList();
    }

    /**
     * Database that every query, statement and transaction in this class runs against; all
     * adapters and shared statements below are created from it.
     */
    private final RoomDatabase __db;

    /**
     * Writes one MessageEntity row with INSERT OR REPLACE, so a new row that conflicts with an
     * existing row on a unique key deletes that row and takes its place.
     */
    private final EntityInsertionAdapter<MessageEntity> messageInsertAdapter;

    /**
     * Used by both insertChatPartners and updateChatPartner; on a conflict it replaces the partner
     * row as a whole, so any column the new entity leaves null becomes NULL in the table.
     */
    private final EntityInsertionAdapter<ChatPartnerEntity> chatPartnerInsertAdapter;

    /**
     * Writes image attachment rows; its id handling through nullif lets callers pass 0 for an
     * attachment that has no id yet.
     */
    private final EntityInsertionAdapter<ImageAttachmentEntity> imageAttachmentInsertAdapter;

    /**
     * Writes location attachment rows with the same nullif id handling as the image adapter.
     */
    private final EntityInsertionAdapter<LocationAttachmentEntity> locationAttachmentInsertAdapter;

    /**
     * Writes command attachment rows, where five of the eight columns may be NULL.
     */
    private final EntityInsertionAdapter<CommandAttachmentEntity> commandAttachmentInsertAdapter;

    /**
     * Same columns and binding as chatPartnerInsertAdapter but with INSERT OR IGNORE:
     * insertChatPartner uses it, and on a conflict it leaves the existing row untouched and writes
     * nothing.
     */
    private final EntityInsertionAdapter<ChatPartnerEntity> chatPartnerInsertIgnoreAdapter;

    /**
     * Deletes a single message row by id for deleteThreadMessages.
     */
    private final SharedSQLiteStatement deleteMessageStatement;

    /**
     * Deletes all message rows of one chat partner, for deleteThread.
     */
    private final SharedSQLiteStatement deleteChatPartnerMessagesStatement;

    /**
     * Deletes one partner's messages that also have a given transmission status, for deleteDraft.
     */
    private final SharedSQLiteStatement deleteChatPartnerAndStatusStatement;

    /**
     * Moves a message to a new id and sets its status in a single UPDATE, for updateAsSent.
     */
    private final SharedSQLiteStatement updateMessageIdStatement;

    /**
     * Sets the saved flag of one message; updateRead is the only caller.
     */
    private final SharedSQLiteStatement updateSavedStatement;

    /**
     * Compiles nothing yet: each adapter and shared statement only stores its SQL text, which is
     * compiled when a statement is first acquired and then reused while it is free.
     */
    public RoomChatDao(RoomDatabase __db) {
        this.__db = __db;
        this.messageInsertAdapter = new EntityInsertionAdapter<MessageEntity>(__db) {
            @Override
            protected String createQuery() {
                // Seven placeholders, bound in column order by bind below; the booleans saved and
                // unread go in as 1 or 0.
                return "INSERT OR REPLACE INTO `MessageEntity` (`messageId`,`chatPartnerId`,`text`,`date`,`transmissionStatus`,`saved`,`unread`) VALUES (?,?,?,?,?,?,?)";
            }

            @Override
            protected void bind(SupportSQLiteStatement statement, MessageEntity entity) {
                // The five text columns use bindString, which does not accept null, so these
                // getters are expected to return values.
                statement.bindString(1, entity.getMessageId());
                statement.bindString(2, entity.getChatPartnerId());
                statement.bindString(3, entity.getText());
                statement.bindString(4, entity.getDate());
                statement.bindString(5, entity.getTransmissionStatus());
                // Example: saved true and unread false bind 1 and 0; every reader in this class
                // turns them back with != 0.
                statement.bindLong(6, entity.getSaved() ? 1 : 0);
                statement.bindLong(7, entity.getUnread() ? 1 : 0);
            }
        };
        this.chatPartnerInsertAdapter = new EntityInsertionAdapter<ChatPartnerEntity>(__db) {
            @Override
            protected String createQuery() {
                return "INSERT OR REPLACE INTO `ChatPartnerEntity` (`profileId`,`onlineStatus`,`name`,`headline`,`deletionDate`,`isDeactivated`,`isBlocked`,`fetchDate`,`age`,`weight`,`height`,`locationName`,`country`,`distance`,`sensor`,`imageId`,`urlToken`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
            }

            @Override
            protected void bind(SupportSQLiteStatement statement, ChatPartnerEntity entity) {
                bindChatPartner(statement, entity);
            }
        };
        this.imageAttachmentInsertAdapter = new EntityInsertionAdapter<ImageAttachmentEntity>(__db) {
            @Override
            protected String createQuery() {
                // nullif(?, 0) turns an id of 0 into NULL, so an attachment built with id 0 never
                // stores 0 as its id; any other id is written as given and, with OR REPLACE,
                // replaces a row it conflicts with.
                return "INSERT OR REPLACE INTO `ImageAttachmentEntity` (`id`,`parentMessageId`,`imageId`,`authToken`,`urlToken`,`height`,`width`) VALUES (nullif(?, 0),?,?,?,?,?,?)";
            }

            @Override
            protected void bind(SupportSQLiteStatement statement, ImageAttachmentEntity entity) {
                statement.bindLong(1, entity.getId());
                statement.bindString(2, entity.getParentMessageId());
                statement.bindString(3, entity.getImageId());
                // authToken is the one optional image column: null goes in as SQL NULL, and
                // loadImageAttachments reads it back as null.
                if (entity.getAuthToken() == null) {
                    statement.bindNull(4);
                } else {
                    statement.bindString(4, entity.getAuthToken());
                }
                statement.bindString(5, entity.getUrlToken());
                statement.bindLong(6, entity.getHeight());
                statement.bindLong(7, entity.getWidth());
            }
        };
        this.locationAttachmentInsertAdapter = new EntityInsertionAdapter<LocationAttachmentEntity>(__db) {
            @Override
            protected String createQuery() {
                // Same nullif(?, 0) id handling as the image adapter, followed by the parent id,
                // coordinates, sensor flag and name.
                return "INSERT OR REPLACE INTO `LocationAttachmentEntity` (`id`,`parentMessageId`,`lat`,`lon`,`isSensor`,`name`) VALUES (nullif(?, 0),?,?,?,?,?)";
            }

            @Override
            protected void bind(SupportSQLiteStatement statement, LocationAttachmentEntity entity) {
                statement.bindLong(1, entity.getId());
                statement.bindString(2, entity.getParentMessageId());
                statement.bindDouble(3, entity.getLat());
                statement.bindDouble(4, entity.getLon());
                // The sensor flag is stored as 1 or 0 and read back in loadLocationAttachments as
                // true for any non-zero value.
                statement.bindLong(5, entity.isSensor() ? 1 : 0);
                statement.bindString(6, entity.getName());
            }
        };
        this.commandAttachmentInsertAdapter = new EntityInsertionAdapter<CommandAttachmentEntity>(__db) {
            @Override
            protected String createQuery() {
                // `index` is quoted with backticks because INDEX is an SQL keyword;
                // loadCommandAttachments quotes it the same way in its SELECT.
                return "INSERT OR REPLACE INTO `CommandAttachmentEntity` (`id`,`parentMessageId`,`index`,`action`,`url`,`text`,`format`,`albumId`) VALUES (nullif(?, 0),?,?,?,?,?,?,?)";
            }

            @Override
            protected void bind(SupportSQLiteStatement statement, CommandAttachmentEntity entity) {
                statement.bindLong(1, entity.getId());
                statement.bindString(2, entity.getParentMessageId());
                // index, url, text, format and albumId are optional, and each null becomes SQL
                // NULL; after the two ids, action is the only required string.
                if (entity.getIndex() == null) {
                    statement.bindNull(3);
                } else {
                    statement.bindLong(3, entity.getIndex().intValue());
                }
                statement.bindString(4, entity.getAction());
                if (entity.getUrl() == null) {
                    statement.bindNull(5);
                } else {
                    statement.bindString(5, entity.getUrl());
                }
                if (entity.getText() == null) {
                    statement.bindNull(6);
                } else {
                    statement.bindString(6, entity.getText());
                }
                if (entity.getFormat() == null) {
                    statement.bindNull(7);
                } else {
                    statement.bindString(7, entity.getFormat());
                }
                if (entity.getAlbumId() == null) {
                    statement.bindNull(8);
                } else {
                    statement.bindString(8, entity.getAlbumId());
                }
            }
        };
        this.chatPartnerInsertIgnoreAdapter = new EntityInsertionAdapter<ChatPartnerEntity>(__db) {
            @Override
            protected String createQuery() {
                // Same column list and placeholders as the replacing partner adapter; only the
                // conflict clause differs.
                return "INSERT OR IGNORE INTO `ChatPartnerEntity` (`profileId`,`onlineStatus`,`name`,`headline`,`deletionDate`,`isDeactivated`,`isBlocked`,`fetchDate`,`age`,`weight`,`height`,`locationName`,`country`,`distance`,`sensor`,`imageId`,`urlToken`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
            }

            @Override
            protected void bind(SupportSQLiteStatement statement, ChatPartnerEntity entity) {
                bindChatPartner(statement, entity);
            }
        };
        this.deleteMessageStatement = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                // IS acts like = here, because deleteThreadMessages always binds a non-null string
                // through bindString.
                return "DELETE FROM MessageEntity WHERE messageId IS ?";
            }
        };
        this.deleteChatPartnerMessagesStatement = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                return "DELETE FROM MessageEntity WHERE chatPartnerId IS ?";
            }
        };
        this.deleteChatPartnerAndStatusStatement = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                // The partner is matched with IS and the status with =, and both conditions must
                // hold for a row to be deleted.
                return "DELETE FROM MessageEntity WHERE chatPartnerId IS ? and transmissionStatus = ?";
            }
        };
        this.updateMessageIdStatement = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                // The WHERE clause uses the old id, bound third; the new id and the status are
                // bound first and second. Example: updateAsSent("tmp-1", "42", "SENT") rewrites
                // the row with id tmp-1 so that its id is 42 and its status is SENT.
                return "UPDATE MessageEntity SET messageId = ?, transmissionStatus = ? WHERE messageId = ?";
            }
        };
        this.updateSavedStatement = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                // The flag goes into placeholder 1 and the message id into 2, matching the binding
                // order in updateRead.
                return "UPDATE MessageEntity SET saved = ? WHERE messageId = ?";
            }
        };
    }

    // Shared by the replacing and the ignoring chat partner insert adapters
    private static void bindChatPartner(SupportSQLiteStatement statement, ChatPartnerEntity entity) {
        // Fills the 17 placeholders in the column order of both partner INSERTs: positions 1 to 8
        // come from the entity itself, 9 to 11 from personal information, 12 to 15 from location,
        // and 16 and 17 from the preview picture.
        statement.bindString(1, entity.getProfileId());
        // onlineStatus, headline and deletionDate are optional and go in as NULL when absent;
        // profileId and name are always bound as strings.
        if (entity.getOnlineStatus() == null) {
            statement.bindNull(2);
        } else {
            statement.bindString(2, entity.getOnlineStatus());
        }
        statement.bindString(3, entity.getName());
        if (entity.getHeadline() == null) {
            statement.bindNull(4);
        } else {
            statement.bindString(4, entity.getHeadline());
        }
        if (entity.getDeletionDate() == null) {
            statement.bindNull(5);
        } else {
            statement.bindString(5, entity.getDeletionDate());
        }
        statement.bindLong(6, entity.isDeactivated() ? 1 : 0);
        statement.bindLong(7, entity.isBlocked() ? 1 : 0);
        // fetchDate is a primitive long, so this column always receives a value.
        statement.bindLong(8, entity.getFetchDate());
        final ChatPartnerPersonalInformation personalInformation = entity.getPersonalInformation();
        // A missing personal information object writes NULL to all three of its columns, and the
        // readers rebuild it as null only when age, weight and height are all NULL. Example: an
        // object whose three fields are all null is stored as three NULLs and comes back as null,
        // not as an empty object.
        if (personalInformation != null) {
            if (personalInformation.getAge() == null) {
                statement.bindNull(9);
            } else {
                statement.bindLong(9, personalInformation.getAge().intValue());
            }
            if (personalInformation.getWeight() == null) {
                statement.bindNull(10);
            } else {
                statement.bindLong(10, personalInformation.getWeight().intValue());
            }
            if (personalInformation.getHeight() == null) {
                statement.bindNull(11);
            } else {
                statement.bindLong(11, personalInformation.getHeight().intValue());
            }
        } else {
            statement.bindNull(9);
            statement.bindNull(10);
            statement.bindNull(11);
        }
        final ChatPartnerLocation location = entity.getLocation();
        // Location columns 12 to 15 follow the same rule: an absent location writes four NULLs,
        // and readers return a null location only when all four are NULL.
        if (location != null) {
            statement.bindString(12, location.getLocationName());
            statement.bindString(13, location.getCountry());
            statement.bindLong(14, location.getDistance());
            statement.bindLong(15, location.getSensor() ? 1 : 0);
        } else {
            statement.bindNull(12);
            statement.bindNull(13);
            statement.bindNull(14);
            statement.bindNull(15);
        }
        final ChatPartnerPreviewPictureEntity previewPicture = entity.getPreviewPicture();
        // Preview picture columns 16 and 17 are both NULL when the picture is absent, and they are
        // read back as a null picture only when both are NULL.
        if (previewPicture != null) {
            statement.bindString(16, previewPicture.getImageId());
            statement.bindString(17, previewPicture.getUrlToken());
        } else {
            statement.bindNull(16);
            statement.bindNull(17);
        }
    }

    /**
     * The served room-paging hands convertRows a cursor that only steps forward; the two passes
     * below (keys, then rows) need to go back to the start, so the page is copied first.
     */
    private static Cursor rewindable(Cursor cursor) {
        // The copy keeps the source's column names, so the getColumnIndexOrThrow lookups in each
        // convertRows find the same columns in it.
        final android.database.MatrixCursor copy = new android.database.MatrixCursor(cursor.getColumnNames());
        // Drains the source from its current position onward; the copy holds every row the page
        // cursor still had ahead of it.
        while (cursor.moveToNext()) {
            final Object[] row = new Object[cursor.getColumnCount()];
            // Each value is copied as a String or null; MatrixCursor's getInt, getLong and
            // getFloat later parse these strings back into numbers, and isNull still reports the
            // original NULLs.
            for (int i = 0; i < row.length; i++) row[i] = cursor.isNull(i) ? null : cursor.getString(i);
            copy.addRow(row);
        }
        // The returned copy is positioned before its first row, ready for the first moveToNext
        // pass.
        return copy;
    }

    /**
     * Turns a status into the text stored in the transmissionStatus column; each case returns the
     * constant's own name, so stored values and enum names must stay in step.
     */
    private static String statusToString(MessageDom.TransmissionStatus value) {
        switch (value) {
            case TRANSMITTING: {
                return "TRANSMITTING";
            }
            case SENT: {
                return "SENT";
            }
            case DRAFT: {
                return "DRAFT";
            }
            case RECEIVED: {
                return "RECEIVED";
            }
            // Reached by any other enum constant; a null status never reaches it, because
            // switching on a null enum throws NullPointerException first.
            default: {
                throw new IllegalArgumentException("Can't convert enum to string, unknown enum value: " + value);
            }
        }
    }

    /**
     * Fills a map keyed by profile id, whose values arrive as null, with the matching
     * ChatPartnerEntity rows; a key with no matching row keeps its null value.
     */
    private void loadChatPartners(ArrayMap<String, ChatPartnerEntity> map) {
        final Set<String> __mapKeySet = map.keySet();
        // An empty map needs no query, and returning here also avoids building an IN list with no
        // placeholders.
        if (__mapKeySet.isEmpty()) {
            return;
        }
        // Exactly 999 keys still go into one IN list with 999 placeholders, which is the
        // long-standing SQLite limit on bound parameters. At 1000 or more the map goes to
        // RelationUtil.recursiveFetchArrayMap, whose callback re-enters this method with map_.
        if (map.size() > 999) {
            RelationUtil.recursiveFetchArrayMap(map, false, (map_) -> {
                loadChatPartners(map_);
                return Unit.INSTANCE;
            });
            return;
        }
        // Builds SELECT ... IN (...) with one placeholder per key. Example: three partner ids
        // produce IN (?,?,?) and binding indices 1 to 3.
        StringBuilder stringBuilder = StringUtil.newStringBuilder();
        stringBuilder.append("SELECT `profileId`,`onlineStatus`,`name`,`headline`,`deletionDate`,`isDeactivated`,`isBlocked`,`fetchDate`,`age`,`weight`,`height`,`locationName`,`country`,`distance`,`sensor`,`imageId`,`urlToken` FROM `ChatPartnerEntity` WHERE `profileId` IN (");
        final int _inputSize = __mapKeySet.size();
        StringUtil.appendPlaceholders(stringBuilder, _inputSize);
        stringBuilder.append(")");
        final String _sql = stringBuilder.toString();
        int _argIndex = 1;
        // acquire is given the placeholder count, so the pooled query has a slot for every binding
        // made in the loop below.
        final RoomSQLiteQuery _stmt = RoomSQLiteQuery.acquire(_sql, _inputSize);
        for (String _item : __mapKeySet) {
            _stmt.bindString(_argIndex, _item);
            _argIndex++;
        }
        // Runs with no cancellation signal and without copying the cursor; the finally block below
        // closes it on every path.
        final Cursor _cursor = DBUtil.query(__db, _stmt, false, null);
        try {
            final int _cursorIndexOfProfileId = CursorUtil.getColumnIndex(_cursor, "profileId");
            // If the result has no profileId column, no row can be matched to a key, so the map is
            // left as it came in.
            if (_cursorIndexOfProfileId == -1) {
                return;
            }
            while (_cursor.moveToNext()) {
                // Columns are read by fixed positions 0 to 16, which match the order of the SELECT
                // list above; changing that list means renumbering these reads.
                final String _key = _cursor.getString(_cursorIndexOfProfileId);
                // The containsKey check makes sure only requested ids are written into the map.
                if (map.containsKey(_key)) {
                    final String _tmpProfileId;
                    _tmpProfileId = _cursor.getString(0);
                    final String _tmpOnlineStatus;
                    if (_cursor.isNull(1)) {
                        _tmpOnlineStatus = null;
                    } else {
                        _tmpOnlineStatus = _cursor.getString(1);
                    }
                    final String _tmpName;
                    _tmpName = _cursor.getString(2);
                    final String _tmpHeadline;
                    if (_cursor.isNull(3)) {
                        _tmpHeadline = null;
                    } else {
                        _tmpHeadline = _cursor.getString(3);
                    }
                    final String _tmpDeletionDate;
                    if (_cursor.isNull(4)) {
                        _tmpDeletionDate = null;
                    } else {
                        _tmpDeletionDate = _cursor.getString(4);
                    }
                    final boolean _tmpIsDeactivated;
                    final int _tmp;
                    _tmp = _cursor.getInt(5);
                    _tmpIsDeactivated = _tmp != 0;
                    final boolean _tmpIsBlocked;
                    final int _tmp_1;
                    _tmp_1 = _cursor.getInt(6);
                    _tmpIsBlocked = _tmp_1 != 0;
                    final long _tmpFetchDate;
                    _tmpFetchDate = _cursor.getLong(7);
                    final ChatPartnerPersonalInformation _tmpPersonalInformation;
                    // Personal information is null only when age, weight and height are all NULL;
                    // any one stored value creates the object, with the other fields left null.
                    if (_cursor.isNull(8) && _cursor.isNull(9) && _cursor.isNull(10)) {
                        _tmpPersonalInformation = null;
                    } else {
                        final Integer _tmpAge;
                        if (_cursor.isNull(8)) {
                            _tmpAge = null;
                        } else {
                            _tmpAge = _cursor.getInt(8);
                        }
                        final Integer _tmpWeight;
                        if (_cursor.isNull(9)) {
                            _tmpWeight = null;
                        } else {
                            _tmpWeight = _cursor.getInt(9);
                        }
                        final Integer _tmpHeight;
                        if (_cursor.isNull(10)) {
                            _tmpHeight = null;
                        } else {
                            _tmpHeight = _cursor.getInt(10);
                        }
                        _tmpPersonalInformation = new ChatPartnerPersonalInformation(_tmpAge, _tmpWeight, _tmpHeight);
                    }
                    final ChatPartnerLocation _tmpLocation;
                    // Location is null only when all four of its columns are NULL; otherwise all
                    // four are read directly.
                    if (_cursor.isNull(11) && _cursor.isNull(12) && _cursor.isNull(13) && _cursor.isNull(14)) {
                        _tmpLocation = null;
                    } else {
                        final String _tmpLocationName;
                        _tmpLocationName = _cursor.getString(11);
                        final String _tmpCountry;
                        _tmpCountry = _cursor.getString(12);
                        final int _tmpDistance;
                        _tmpDistance = _cursor.getInt(13);
                        final boolean _tmpSensor;
                        final int _tmp_2;
                        _tmp_2 = _cursor.getInt(14);
                        _tmpSensor = _tmp_2 != 0;
                        _tmpLocation = new ChatPartnerLocation(_tmpLocationName, _tmpCountry, _tmpDistance, _tmpSensor);
                    }
                    final ChatPartnerPreviewPictureEntity _tmpPreviewPicture;
                    // The preview picture is null only when both of its columns are NULL.
                    if (_cursor.isNull(15) && _cursor.isNull(16)) {
                        _tmpPreviewPicture = null;
                    } else {
                        final String _tmpImageId;
                        _tmpImageId = _cursor.getString(15);
                        final String _tmpUrlToken;
                        _tmpUrlToken = _cursor.getString(16);
                        _tmpPreviewPicture = new ChatPartnerPreviewPictureEntity(_tmpImageId, _tmpUrlToken);
                    }
                    ChatPartnerEntity _collection = new ChatPartnerEntity(_tmpProfileId, _tmpOnlineStatus, _tmpName, _tmpHeadline, _tmpPersonalInformation, _tmpLocation, _tmpPreviewPicture, _tmpDeletionDate, _tmpIsDeactivated, _tmpIsBlocked, _tmpFetchDate);
                    // Replaces this partner's null placeholder; if a second row came back with the
                    // same id, it would overwrite the first.
                    map.put(_key, _collection);
                }
            }
        } finally {
            _cursor.close();
        }
    }

    /**
     * Appends every command attachment whose parentMessageId is a key to that key's list. The
     * caller must create the lists, because rows whose parent has no list in the map are dropped.
     */
    private void loadCommandAttachments(ArrayMap<String, ArrayList<CommandAttachmentEntity>> map) {
        final Set<String> __mapKeySet = map.keySet();
        if (__mapKeySet.isEmpty()) {
            return;
        }
        // true marks the values as lists, so the rows from each chunk are added to the same list
        // objects the caller holds. Example: 2,500 message ids are loaded in chunks of 999, 999
        // and 502.
        if (map.size() > 999) {
            RelationUtil.recursiveFetchArrayMap(map, true, (map_) -> {
                loadCommandAttachments(map_);
                return Unit.INSTANCE;
            });
            return;
        }
        StringBuilder stringBuilder = StringUtil.newStringBuilder();
        // There is no ORDER BY, so each list keeps whatever order SQLite returns its rows in.
        stringBuilder.append("SELECT `id`,`parentMessageId`,`index`,`action`,`url`,`text`,`format`,`albumId` FROM `CommandAttachmentEntity` WHERE `parentMessageId` IN (");
        final int _inputSize = __mapKeySet.size();
        StringUtil.appendPlaceholders(stringBuilder, _inputSize);
        stringBuilder.append(")");
        final String _sql = stringBuilder.toString();
        int _argIndex = 1;
        final RoomSQLiteQuery _stmt = RoomSQLiteQuery.acquire(_sql, _inputSize);
        for (String _item : __mapKeySet) {
            _stmt.bindString(_argIndex, _item);
            _argIndex++;
        }
        // The key values are bound in keySet order, one per placeholder appended by StringUtil.appendPlaceholders, so the
        // count of ? always equals _inputSize.
        final Cursor _cursor = DBUtil.query(__db, _stmt, false, null);
        try {
            final int _cursorIndexOfParentMessageId = CursorUtil.getColumnIndex(_cursor, "parentMessageId");
            if (_cursorIndexOfParentMessageId == -1) {
                return;
            }
            while (_cursor.moveToNext()) {
                final String _key = _cursor.getString(_cursorIndexOfParentMessageId);
                // A null list means the row's parent is not one of the requested ids, so the row
                // is skipped.
                final ArrayList<CommandAttachmentEntity> _collection = map.get(_key);
                if (_collection != null) {
                    final CommandAttachmentEntity _item_1;
                    final int _tmpId;
                    // Columns are read by position in SELECT order: 0 id, 1 parent, 2 index, 3
                    // action, 4 url, 5 text, 6 format, 7 albumId.
                    _tmpId = _cursor.getInt(0);
                    final String _tmpParentMessageId;
                    _tmpParentMessageId = _cursor.getString(1);
                    final Integer _tmpIndex;
                    // Nullable columns come back as null rather than 0 or empty text, matching how
                    // the insert adapter wrote them.
                    if (_cursor.isNull(2)) {
                        _tmpIndex = null;
                    } else {
                        _tmpIndex = _cursor.getInt(2);
                    }
                    final String _tmpAction;
                    _tmpAction = _cursor.getString(3);
                    final String _tmpUrl;
                    if (_cursor.isNull(4)) {
                        _tmpUrl = null;
                    } else {
                        _tmpUrl = _cursor.getString(4);
                    }
                    final String _tmpText;
                    if (_cursor.isNull(5)) {
                        _tmpText = null;
                    } else {
                        _tmpText = _cursor.getString(5);
                    }
                    final String _tmpFormat;
                    if (_cursor.isNull(6)) {
                        _tmpFormat = null;
                    } else {
                        _tmpFormat = _cursor.getString(6);
                    }
                    final String _tmpAlbumId;
                    if (_cursor.isNull(7)) {
                        _tmpAlbumId = null;
                    } else {
                        _tmpAlbumId = _cursor.getString(7);
                    }
                    _item_1 = new CommandAttachmentEntity(_tmpId, _tmpParentMessageId, _tmpIndex, _tmpAction, _tmpUrl, _tmpText, _tmpFormat, _tmpAlbumId);
                    _collection.add(_item_1);
                }
            }
        } finally {
            _cursor.close();
        }
    }

    /**
     * Same list-per-parent pattern as loadCommandAttachments, for image rows. Example: a message
     * with three image rows ends with a list of three, and a message with none keeps the empty
     * list its caller created.
     */
    private void loadImageAttachments(ArrayMap<String, ArrayList<ImageAttachmentEntity>> map) {
        final Set<String> __mapKeySet = map.keySet();
        if (__mapKeySet.isEmpty()) {
            return;
        }
        // true again, because the values are lists, so each chunk fills the caller's own lists in
        // place.
        if (map.size() > 999) {
            RelationUtil.recursiveFetchArrayMap(map, true, (map_) -> {
                loadImageAttachments(map_);
                return Unit.INSTANCE;
            });
            return;
        }
        StringBuilder stringBuilder = StringUtil.newStringBuilder();
        stringBuilder.append("SELECT `id`,`parentMessageId`,`imageId`,`authToken`,`urlToken`,`height`,`width` FROM `ImageAttachmentEntity` WHERE `parentMessageId` IN (");
        final int _inputSize = __mapKeySet.size();
        StringUtil.appendPlaceholders(stringBuilder, _inputSize);
        stringBuilder.append(")");
        final String _sql = stringBuilder.toString();
        int _argIndex = 1;
        final RoomSQLiteQuery _stmt = RoomSQLiteQuery.acquire(_sql, _inputSize);
        for (String _item : __mapKeySet) {
            _stmt.bindString(_argIndex, _item);
            _argIndex++;
        }
        // Closed in the finally block below even when reading a row throws.
        final Cursor _cursor = DBUtil.query(__db, _stmt, false, null);
        try {
            final int _cursorIndexOfParentMessageId = CursorUtil.getColumnIndex(_cursor, "parentMessageId");
            if (_cursorIndexOfParentMessageId == -1) {
                return;
            }
            while (_cursor.moveToNext()) {
                final String _key = _cursor.getString(_cursorIndexOfParentMessageId);
                final ArrayList<ImageAttachmentEntity> _collection = map.get(_key);
                if (_collection != null) {
                    final ImageAttachmentEntity _item_1;
                    final int _tmpId;
                    _tmpId = _cursor.getInt(0);
                    final String _tmpParentMessageId;
                    _tmpParentMessageId = _cursor.getString(1);
                    final String _tmpImageId;
                    _tmpImageId = _cursor.getString(2);
                    final String _tmpAuthToken;
                    // authToken is the only image column checked for NULL; the ids, urlToken and
                    // the sizes are read directly.
                    if (_cursor.isNull(3)) {
                        _tmpAuthToken = null;
                    } else {
                        _tmpAuthToken = _cursor.getString(3);
                    }
                    final String _tmpUrlToken;
                    _tmpUrlToken = _cursor.getString(4);
                    final int _tmpHeight;
                    _tmpHeight = _cursor.getInt(5);
                    final int _tmpWidth;
                    _tmpWidth = _cursor.getInt(6);
                    _item_1 = new ImageAttachmentEntity(_tmpId, _tmpParentMessageId, _tmpImageId, _tmpAuthToken, _tmpUrlToken, _tmpHeight, _tmpWidth);
                    _collection.add(_item_1);
                }
            }
        } finally {
            _cursor.close();
        }
    }

    /**
     * Each message has at most one location here: the caller sets every key to null, and a
     * matching row replaces that null. If several location rows share a parent, each put
     * overwrites the previous one, so the last row returned wins.
     */
    private void loadLocationAttachments(ArrayMap<String, LocationAttachmentEntity> map) {
        final Set<String> __mapKeySet = map.keySet();
        if (__mapKeySet.isEmpty()) {
            return;
        }
        if (map.size() > 999) {
            // false because the values are single entities, so the results of each chunk are
            // copied back into this map.
            RelationUtil.recursiveFetchArrayMap(map, false, (map_) -> {
                loadLocationAttachments(map_);
                return Unit.INSTANCE;
            });
            return;
        }
        StringBuilder stringBuilder = StringUtil.newStringBuilder();
        stringBuilder.append("SELECT `id`,`parentMessageId`,`lat`,`lon`,`isSensor`,`name` FROM `LocationAttachmentEntity` WHERE `parentMessageId` IN (");
        final int _inputSize = __mapKeySet.size();
        StringUtil.appendPlaceholders(stringBuilder, _inputSize);
        stringBuilder.append(")");
        final String _sql = stringBuilder.toString();
        int _argIndex = 1;
        final RoomSQLiteQuery _stmt = RoomSQLiteQuery.acquire(_sql, _inputSize);
        for (String _item : __mapKeySet) {
            _stmt.bindString(_argIndex, _item);
            _argIndex++;
        }
        final Cursor _cursor = DBUtil.query(__db, _stmt, false, null);
        try {
            final int _cursorIndexOfParentMessageId = CursorUtil.getColumnIndex(_cursor, "parentMessageId");
            if (_cursorIndexOfParentMessageId == -1) {
                return;
            }
            while (_cursor.moveToNext()) {
                final String _key = _cursor.getString(_cursorIndexOfParentMessageId);
                if (map.containsKey(_key)) {
                    final LocationAttachmentEntity _collection;
                    final int _tmpId;
                    _tmpId = _cursor.getInt(0);
                    final String _tmpParentMessageId;
                    _tmpParentMessageId = _cursor.getString(1);
                    final float _tmpLatitude;
                    _tmpLatitude = _cursor.getFloat(2);
                    final float _tmpLongitude;
                    _tmpLongitude = _cursor.getFloat(3);
                    final boolean _tmpIsFromSensor;
                    final int _tmp;
                    _tmp = _cursor.getInt(4);
                    // The stored 1 or 0 sensor flag becomes true for any non-zero value.
                    _tmpIsFromSensor = _tmp != 0;
                    final String _tmpPlaceName;
                    _tmpPlaceName = _cursor.getString(5);
                    _collection = new LocationAttachmentEntity(_tmpId, _tmpParentMessageId, _tmpLatitude, _tmpLongitude, _tmpIsFromSensor, _tmpPlaceName);
                    map.put(_key, _collection);
                }
            }
        } finally {
            _cursor.close();
        }
    }

    @Override
    public Completable insertLocationAttachment(LocationAttachmentEntity place) {
        // Nothing runs until the Completable is subscribed. Each subscription performs the insert
        // again inside its own transaction, which commits only if insert returns without throwing.
        return Completable.fromCallable(() -> {
            __db.beginTransaction();
            try {
                locationAttachmentInsertAdapter.insert(place);
                __db.setTransactionSuccessful();
                return null;
            } finally {
                __db.endTransaction();
            }
        });
    }

    @Override
    public Completable insertMessage(MessageEntity message) {
        // Same deferred, one-transaction pattern; the message row goes through
        // messageInsertAdapter and its INSERT OR REPLACE.
        return Completable.fromCallable(() -> {
            __db.beginTransaction();
            try {
                messageInsertAdapter.insert(message);
                __db.setTransactionSuccessful();
                return null;
            } finally {
                __db.endTransaction();
            }
        });
    }

    @Override
    public Completable insertChatPartners(List<ChatPartnerEntity> messageRooms) {
        // All partners in the list are written in one transaction, so an exception on any of them
        // rolls back the partners already written in that call.
        return Completable.fromCallable(() -> {
            __db.beginTransaction();
            try {
                chatPartnerInsertAdapter.insert(messageRooms);
                __db.setTransactionSuccessful();
                return null;
            } finally {
                __db.endTransaction();
            }
        });
    }

    @Override
    public Completable insertChatPartner(ChatPartnerEntity messageRoom) {
        // Uses the ignoring adapter: if the partner already exists, the call completes without
        // changing it.
        return Completable.fromCallable(() -> {
            __db.beginTransaction();
            try {
                chatPartnerInsertIgnoreAdapter.insert(messageRoom);
                __db.setTransactionSuccessful();
                return null;
            } finally {
                __db.endTransaction();
            }
        });
    }

    @Override
    public Completable insertCommandAttachment(CommandAttachmentEntity attachment) {
        // Deferred single insert through commandAttachmentInsertAdapter, committed only when the
        // insert returns normally.
        return Completable.fromCallable(() -> {
            __db.beginTransaction();
            try {
                commandAttachmentInsertAdapter.insert(attachment);
                __db.setTransactionSuccessful();
                return null;
            } finally {
                __db.endTransaction();
            }
        });
    }

    @Override
    public Completable insertImageAttachment(ImageAttachmentEntity image) {
        // Deferred single insert through imageAttachmentInsertAdapter, following the same
        // transaction pattern.
        return Completable.fromCallable(() -> {
            __db.beginTransaction();
            try {
                imageAttachmentInsertAdapter.insert(image);
                __db.setTransactionSuccessful();
                return null;
            } finally {
                __db.endTransaction();
            }
        });
    }

    @Override
    public Completable updateRead(final String id, final boolean state) {
        // Writes state as 1 or 0 into the saved column of the message with this id. Binding
        // happens before the transaction opens, and the outer finally releases the shared
        // statement even if the update throws, so the next call can reuse it.
        return Completable.fromCallable(() -> {
            final SupportSQLiteStatement _stmt = updateSavedStatement.acquire();
            _stmt.bindLong(1, state ? 1 : 0);
            _stmt.bindString(2, id);
            try {
                __db.beginTransaction();
                try {
                    _stmt.executeUpdateDelete();
                    __db.setTransactionSuccessful();
                    return null;
                } finally {
                    __db.endTransaction();
                }
            } finally {
                updateSavedStatement.release(_stmt);
            }
        });
    }

    @Override
    public Completable updateAsSent(final String oldId, final String newId, final String value) {
        // Binding order matters: newId and value go to positions 1 and 2, and oldId goes to the
        // WHERE placeholder at 3. If no row has oldId, nothing changes and the Completable still
        // completes.
        return Completable.fromCallable(() -> {
            final SupportSQLiteStatement _stmt = updateMessageIdStatement.acquire();
            _stmt.bindString(1, newId);
            _stmt.bindString(2, value);
            _stmt.bindString(3, oldId);
            try {
                __db.beginTransaction();
                try {
                    _stmt.executeUpdateDelete();
                    __db.setTransactionSuccessful();
                    return null;
                } finally {
                    __db.endTransaction();
                }
            } finally {
                updateMessageIdStatement.release(_stmt);
            }
        });
    }

    @Override
    public Completable updateChatPartner(ChatPartnerEntity messageRoom) {
        // Implemented as an INSERT OR REPLACE through chatPartnerInsertAdapter, so it also inserts
        // a partner that does not exist yet.
        return Completable.fromCallable(() -> {
            __db.beginTransaction();
            try {
                chatPartnerInsertAdapter.insert(messageRoom);
                __db.setTransactionSuccessful();
                return null;
            } finally {
                __db.endTransaction();
            }
        });
    }

    @Override
    public Completable deleteThreadMessages(final String messageId) {
        // Removes only the message row with this id; this statement does not touch the attachment
        // tables.
        return Completable.fromCallable(() -> {
            final SupportSQLiteStatement _stmt = deleteMessageStatement.acquire();
            _stmt.bindString(1, messageId);
            try {
                __db.beginTransaction();
                try {
                    _stmt.executeUpdateDelete();
                    __db.setTransactionSuccessful();
                    return null;
                } finally {
                    __db.endTransaction();
                }
            } finally {
                deleteMessageStatement.release(_stmt);
            }
        });
    }

    @Override
    public Completable deleteThread(final String chatPartnerId) {
        // Removes every message of the partner; the partner's ChatPartnerEntity row stays.
        return Completable.fromCallable(() -> {
            final SupportSQLiteStatement _stmt = deleteChatPartnerMessagesStatement.acquire();
            _stmt.bindString(1, chatPartnerId);
            try {
                __db.beginTransaction();
                try {
                    _stmt.executeUpdateDelete();
                    __db.setTransactionSuccessful();
                    return null;
                } finally {
                    __db.endTransaction();
                }
            } finally {
                deleteChatPartnerMessagesStatement.release(_stmt);
            }
        });
    }

    @Override
    public Completable deleteDraft(final String chatPartnerId, final String status) {
        // Only rows whose status text equals the given value are removed. Example: deleteDraft(id,
        // "DRAFT") keeps that partner's SENT and RECEIVED messages.
        return Completable.fromCallable(() -> {
            final SupportSQLiteStatement _stmt = deleteChatPartnerAndStatusStatement.acquire();
            _stmt.bindString(1, chatPartnerId);
            _stmt.bindString(2, status);
            try {
                __db.beginTransaction();
                try {
                    _stmt.executeUpdateDelete();
                    __db.setTransactionSuccessful();
                    return null;
                } finally {
                    __db.endTransaction();
                }
            } finally {
                deleteChatPartnerAndStatusStatement.release(_stmt);
            }
        });
    }

    @Override
    public Completable deleteThreads(List<String> messageIds) {
        // Builds the IN list at call time, one ? per id, and compiles a fresh statement instead of
        // a shared one because the SQL changes with the list size. Example: three ids give IN
        // (?,?,?) with bindings 1 to 3.
        return Completable.fromCallable(() -> {
            final StringBuilder stringBuilder = StringUtil.newStringBuilder();
            stringBuilder.append("DELETE FROM MessageEntity WHERE messageId IN (");
            final int _inputSize = messageIds.size();
            StringUtil.appendPlaceholders(stringBuilder, _inputSize);
            stringBuilder.append(")");
            final String _sql = stringBuilder.toString();
            final SupportSQLiteStatement _stmt = __db.compileStatement(_sql);
            int _argIndex = 1;
            for (String _item : messageIds) {
                _stmt.bindString(_argIndex, _item);
                _argIndex++;
            }
            __db.beginTransaction();
            try {
                _stmt.executeUpdateDelete();
                __db.setTransactionSuccessful();
                return null;
            } finally {
                __db.endTransaction();
            }
        });
    }

    @Override
    public Completable deleteMessages(final List<String> messageIds) {
        return Completable.fromCallable(() -> {
            final StringBuilder stringBuilder = StringUtil.newStringBuilder();
            // Sets unread to 0 for each listed message id; no row is deleted by this statement.
            stringBuilder.append("UPDATE MessageEntity SET unread = 0 WHERE messageId in (");
            final int _inputSize = messageIds.size();
            StringUtil.appendPlaceholders(stringBuilder, _inputSize);
            stringBuilder.append(")");
            final String _sql = stringBuilder.toString();
            final SupportSQLiteStatement _stmt = __db.compileStatement(_sql);
            int _argIndex = 1;
            for (String _item : messageIds) {
                _stmt.bindString(_argIndex, _item);
                _argIndex++;
            }
            __db.beginTransaction();
            try {
                _stmt.executeUpdateDelete();
                __db.setTransactionSuccessful();
                return null;
            } finally {
                __db.endTransaction();
            }
        });
    }

    @Override
    public LiveData<Integer> getUnreadConversationCountLiveData(final String status) {
        // COUNT(DISTINCT chatPartnerId) counts conversations, not messages. Example: partner A
        // with two unread messages in the given status and partner B with one gives 2.
        final String _sql = "SELECT COUNT(DISTINCT chatPartnerId) FROM MessageEntity WHERE unread = 1 AND transmissionStatus = ?";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        _statement.bindString(1, status);
        // While the LiveData has active observers, it reruns the callable whenever a write
        // invalidates MessageEntity; false means the query is not wrapped in a transaction.
        return __db.getInvalidationTracker().createLiveData(new String[]{"MessageEntity"}, false, new Callable<Integer>() {
            @Override
            public Integer call() throws Exception {
                final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
                try {
                    final Integer _result;
                    // COUNT always yields one row, so the null branch is only a fallback for an
                    // empty cursor or a NULL value.
                    if (_cursor.moveToFirst() && !_cursor.isNull(0)) {
                        _result = _cursor.getInt(0);
                    } else {
                        _result = null;
                    }
                    return _result;
                } finally {
                    _cursor.close();
                }
            }

            // Releases the pooled query once this callable is garbage-collected, because the
            // LiveData may run it many times before then.
            @Override
            protected void finalize() {
                _statement.release();
            }
        });
    }

    @Override
    public LiveData<String> getUnreadConversationMaxDateLiveData(final String status) {
        // max(date) compares the stored date strings as text and returns NULL when no row matches,
        // which becomes a null LiveData value.
        final String _sql = "SELECT max(date) FROM MessageEntity WHERE unread = 1 AND transmissionStatus = ?";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        _statement.bindString(1, status);
        // Observes only MessageEntity, like the unread count, so any message write triggers a
        // recomputation.
        return __db.getInvalidationTracker().createLiveData(new String[]{"MessageEntity"}, false, new Callable<String>() {
            @Override
            public String call() throws Exception {
                final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
                try {
                    final String _result;
                    if (_cursor.moveToFirst() && !_cursor.isNull(0)) {
                        _result = _cursor.getString(0);
                    } else {
                        _result = null;
                    }
                    return _result;
                } finally {
                    _cursor.close();
                }
            }

            @Override
            protected void finalize() {
                _statement.release();
            }
        });
    }

    @Override
    public LiveData<List<String>> getUnreadMessagesLiveData(final String threadId, final String status) {
        // Returns the ids of unread messages in the given status within one conversation; no match
        // gives an empty list, never null.
        final String _sql = "SELECT messageId FROM MessageEntity WHERE chatPartnerId = ? AND unread = 1 AND transmissionStatus = ?";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
        _statement.bindString(1, threadId);
        _statement.bindString(2, status);
        return __db.getInvalidationTracker().createLiveData(new String[]{"MessageEntity"}, false, new Callable<List<String>>() {
            @Override
            public List<String> call() throws Exception {
                final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
                try {
                    // The list is presized from the cursor's row count and holds one id per row,
                    // in query order.
                    final List<String> _result = new ArrayList<String>(_cursor.getCount());
                    while (_cursor.moveToNext()) {
                        _result.add(_cursor.getString(0));
                    }
                    return _result;
                } finally {
                    _cursor.close();
                }
            }

            @Override
            protected void finalize() {
                _statement.release();
            }
        });
    }

    @Override
    public Maybe<List<MessageWithAttachmentsQuery>> getUnsentMessages(final String status) {
        // Ordered by the date column compared as text, so the order follows how the stored date
        // strings sort.
        final String _sql = "SELECT * FROM MessageEntity WHERE transmissionStatus = ? ORDER BY date";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        _statement.bindString(1, status);
        // The callable always returns a list, possibly empty, so the Maybe emits that list instead
        // of completing empty.
        return Maybe.fromCallable(new Callable<List<MessageWithAttachmentsQuery>>() {
            @Override
            public List<MessageWithAttachmentsQuery> call() throws Exception {
                // The transaction gives the message query and the three attachment loads one
                // consistent view of the data, and it commits only after every result is built.
                __db.beginTransaction();
                try {
                    final Cursor _cursor = DBUtil.query(__db, _statement, true, null);
                    try {
                        // getColumnIndexOrThrow fails at once if a column is missing, unlike the
                        // early return on -1 in the load helpers.
                        final int _cursorIndexOfMessageId = CursorUtil.getColumnIndexOrThrow(_cursor, "messageId");
                        final int _cursorIndexOfChatPartnerId = CursorUtil.getColumnIndexOrThrow(_cursor, "chatPartnerId");
                        final int _cursorIndexOfText = CursorUtil.getColumnIndexOrThrow(_cursor, "text");
                        final int _cursorIndexOfDate = CursorUtil.getColumnIndexOrThrow(_cursor, "date");
                        final int _cursorIndexOfTransmissionStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "transmissionStatus");
                        final int _cursorIndexOfSaved = CursorUtil.getColumnIndexOrThrow(_cursor, "saved");
                        final int _cursorIndexOfUnread = CursorUtil.getColumnIndexOrThrow(_cursor, "unread");
                        final ArrayMap<String, ArrayList<ImageAttachmentEntity>> _collectionImages = new ArrayMap<String, ArrayList<ImageAttachmentEntity>>();
                        final ArrayMap<String, LocationAttachmentEntity> _collectionLocations = new ArrayMap<String, LocationAttachmentEntity>();
                        final ArrayMap<String, ArrayList<CommandAttachmentEntity>> _collectionCommands = new ArrayMap<String, ArrayList<CommandAttachmentEntity>>();
                        // First pass: registers each message id in all three maps, lists empty and
                        // location null, so the loaders know which ids to fetch and every message
                        // ends with a non-null list even without attachments.
                        while (_cursor.moveToNext()) {
                            final String _key = _cursor.getString(_cursorIndexOfMessageId);
                            if (!_collectionImages.containsKey(_key)) {
                                _collectionImages.put(_key, new ArrayList<ImageAttachmentEntity>());
                            }
                            // The same id is read again for each map, so all three keys for a row
                            // are equal.
                            final String _key_1 = _cursor.getString(_cursorIndexOfMessageId);
                            if (!_collectionLocations.containsKey(_key_1)) {
                                _collectionLocations.put(_key_1, null);
                            }
                            final String _key_2 = _cursor.getString(_cursorIndexOfMessageId);
                            if (!_collectionCommands.containsKey(_key_2)) {
                                _collectionCommands.put(_key_2, new ArrayList<CommandAttachmentEntity>());
                            }
                        }
                        // Rewinds to before the first row so that the second pass, after the
                        // loads, starts again at row 0.
                        _cursor.moveToPosition(-1);
                        // All three loads must finish before the second pass, which only reads the
                        // filled maps. Example: rows m1 and m2 with two image rows for m1 give m1
                        // a list of two images and m2 an empty list.
                        loadImageAttachments(_collectionImages);
                        loadLocationAttachments(_collectionLocations);
                        loadCommandAttachments(_collectionCommands);
                        // One result per message row, presized from the cursor's row count.
                        final List<MessageWithAttachmentsQuery> _result = new ArrayList<MessageWithAttachmentsQuery>(_cursor.getCount());
                        while (_cursor.moveToNext()) {
                            final MessageWithAttachmentsQuery _item;
                            final MessageEntity _tmpMessage;
                            final String _tmpMessageId;
                            _tmpMessageId = _cursor.getString(_cursorIndexOfMessageId);
                            final String _tmpChatPartnerId;
                            _tmpChatPartnerId = _cursor.getString(_cursorIndexOfChatPartnerId);
                            final String _tmpText;
                            _tmpText = _cursor.getString(_cursorIndexOfText);
                            final String _tmpDate;
                            _tmpDate = _cursor.getString(_cursorIndexOfDate);
                            final String _tmpTransmissionStatus;
                            _tmpTransmissionStatus = _cursor.getString(_cursorIndexOfTransmissionStatus);
                            final boolean _tmpIsSaved;
                            final int _tmp;
                            _tmp = _cursor.getInt(_cursorIndexOfSaved);
                            _tmpIsSaved = _tmp != 0;
                            final boolean _tmpIsUnread;
                            final int _tmp_1;
                            _tmp_1 = _cursor.getInt(_cursorIndexOfUnread);
                            _tmpIsUnread = _tmp_1 != 0;
                            _tmpMessage = new MessageEntity(_tmpMessageId, _tmpChatPartnerId, _tmpText, _tmpDate, _tmpTransmissionStatus, _tmpIsSaved, _tmpIsUnread);
                            final ArrayList<ImageAttachmentEntity> _tmpImageAttachments;
                            // Attachments are looked up by the same message id that served as the
                            // key in the first pass.
                            final String _key_3 = _cursor.getString(_cursorIndexOfMessageId);
                            _tmpImageAttachments = _collectionImages.get(_key_3);
                            final LocationAttachmentEntity _tmpLocationAttachment;
                            final String _key_4 = _cursor.getString(_cursorIndexOfMessageId);
                            // Null here when the message has no location row, left over from the
                            // first-pass placeholder.
                            _tmpLocationAttachment = _collectionLocations.get(_key_4);
                            final ArrayList<CommandAttachmentEntity> _tmpCommands;
                            final String _key_5 = _cursor.getString(_cursorIndexOfMessageId);
                            _tmpCommands = _collectionCommands.get(_key_5);
                            _item = new MessageWithAttachmentsQuery(_tmpMessage, _tmpImageAttachments, _tmpLocationAttachment, _tmpCommands);
                            _result.add(_item);
                        }
                        __db.setTransactionSuccessful();
                        return _result;
                    } finally {
                        _cursor.close();
                    }
                } finally {
                    __db.endTransaction();
                }
            }

            @Override
            protected void finalize() {
                _statement.release();
            }
        });
    }

    @Override
    public Maybe<MessageWithAttachmentsQuery> getDraft(final String threadId,
            final String transmissionStatus) {
        // LIMIT 1 returns at most one message of this partner in this status; with no ORDER BY,
        // which matching row is returned is not fixed.
        final String _sql = "SELECT * FROM MessageEntity WHERE chatPartnerId = ? AND transmissionStatus = ? LIMIT 1";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
        _statement.bindString(1, threadId);
        _statement.bindString(2, transmissionStatus);
        // Maybe.fromCallable completes empty when the callable returns null, which happens here
        // when no matching row exists.
        return Maybe.fromCallable(new Callable<MessageWithAttachmentsQuery>() {
            @Override
            public MessageWithAttachmentsQuery call() throws Exception {
                __db.beginTransaction();
                try {
                    final Cursor _cursor = DBUtil.query(__db, _statement, true, null);
                    try {
                        final int _cursorIndexOfMessageId = CursorUtil.getColumnIndexOrThrow(_cursor, "messageId");
                        final int _cursorIndexOfChatPartnerId = CursorUtil.getColumnIndexOrThrow(_cursor, "chatPartnerId");
                        final int _cursorIndexOfText = CursorUtil.getColumnIndexOrThrow(_cursor, "text");
                        final int _cursorIndexOfDate = CursorUtil.getColumnIndexOrThrow(_cursor, "date");
                        final int _cursorIndexOfTransmissionStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "transmissionStatus");
                        final int _cursorIndexOfSaved = CursorUtil.getColumnIndexOrThrow(_cursor, "saved");
                        final int _cursorIndexOfUnread = CursorUtil.getColumnIndexOrThrow(_cursor, "unread");
                        final ArrayMap<String, ArrayList<ImageAttachmentEntity>> _collectionImages = new ArrayMap<String, ArrayList<ImageAttachmentEntity>>();
                        final ArrayMap<String, LocationAttachmentEntity> _collectionLocations = new ArrayMap<String, LocationAttachmentEntity>();
                        final ArrayMap<String, ArrayList<CommandAttachmentEntity>> _collectionCommands = new ArrayMap<String, ArrayList<CommandAttachmentEntity>>();
                        // With at most one row, each map gets at most one key, so each loader runs
                        // a single-placeholder query or no query at all.
                        while (_cursor.moveToNext()) {
                            final String _key = _cursor.getString(_cursorIndexOfMessageId);
                            if (!_collectionImages.containsKey(_key)) {
                                _collectionImages.put(_key, new ArrayList<ImageAttachmentEntity>());
                            }
                            final String _key_1 = _cursor.getString(_cursorIndexOfMessageId);
                            if (!_collectionLocations.containsKey(_key_1)) {
                                _collectionLocations.put(_key_1, null);
                            }
                            final String _key_2 = _cursor.getString(_cursorIndexOfMessageId);
                            if (!_collectionCommands.containsKey(_key_2)) {
                                _collectionCommands.put(_key_2, new ArrayList<CommandAttachmentEntity>());
                            }
                        }
                        _cursor.moveToPosition(-1);
                        loadImageAttachments(_collectionImages);
                        loadLocationAttachments(_collectionLocations);
                        loadCommandAttachments(_collectionCommands);
                        final MessageWithAttachmentsQuery _result;
                        // moveToFirst returns false for an empty result, which leads to the null
                        // result and an empty Maybe.
                        if (_cursor.moveToFirst()) {
                            final MessageEntity _tmpMessage;
                            final String _tmpMessageId;
                            _tmpMessageId = _cursor.getString(_cursorIndexOfMessageId);
                            final String _tmpChatPartnerId;
                            _tmpChatPartnerId = _cursor.getString(_cursorIndexOfChatPartnerId);
                            final String _tmpText;
                            _tmpText = _cursor.getString(_cursorIndexOfText);
                            final String _tmpDate;
                            _tmpDate = _cursor.getString(_cursorIndexOfDate);
                            final String _tmpTransmissionStatus;
                            _tmpTransmissionStatus = _cursor.getString(_cursorIndexOfTransmissionStatus);
                            final boolean _tmpIsSaved;
                            final int _tmp;
                            _tmp = _cursor.getInt(_cursorIndexOfSaved);
                            _tmpIsSaved = _tmp != 0;
                            final boolean _tmpIsUnread;
                            final int _tmp_1;
                            _tmp_1 = _cursor.getInt(_cursorIndexOfUnread);
                            _tmpIsUnread = _tmp_1 != 0;
                            _tmpMessage = new MessageEntity(_tmpMessageId, _tmpChatPartnerId, _tmpText, _tmpDate, _tmpTransmissionStatus, _tmpIsSaved, _tmpIsUnread);
                            final ArrayList<ImageAttachmentEntity> _tmpImageAttachments;
                            final String _key_3 = _cursor.getString(_cursorIndexOfMessageId);
                            _tmpImageAttachments = _collectionImages.get(_key_3);
                            final LocationAttachmentEntity _tmpLocationAttachment;
                            final String _key_4 = _cursor.getString(_cursorIndexOfMessageId);
                            _tmpLocationAttachment = _collectionLocations.get(_key_4);
                            final ArrayList<CommandAttachmentEntity> _tmpCommands;
                            final String _key_5 = _cursor.getString(_cursorIndexOfMessageId);
                            _tmpCommands = _collectionCommands.get(_key_5);
                            _result = new MessageWithAttachmentsQuery(_tmpMessage, _tmpImageAttachments, _tmpLocationAttachment, _tmpCommands);
                        } else {
                            _result = null;
                        }
                        // Commits even when no draft was found, since the read itself succeeded.
                        __db.setTransactionSuccessful();
                        return _result;
                    } finally {
                        _cursor.close();
                    }
                } finally {
                    __db.endTransaction();
                }
            }

            @Override
            protected void finalize() {
                _statement.release();
            }
        });
    }

    @Override
    public Single<MessageWithAttachmentsQuery> observeMessage(final String messageId) {
        // Matches one message by id with =; its attachments are loaded exactly as in
        // getUnsentMessages.
        final String _sql = "SELECT * FROM MessageEntity WHERE messageId = ?";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        _statement.bindString(1, messageId);
        // RxRoom.createSingle wraps the callable in a Single, so a thrown EmptyResultSetException
        // reaches subscribers as an error instead of a null value.
        return RxRoom.createSingle(new Callable<MessageWithAttachmentsQuery>() {
            @Override
            public MessageWithAttachmentsQuery call() throws Exception {
                __db.beginTransaction();
                try {
                    final Cursor _cursor = DBUtil.query(__db, _statement, true, null);
                    try {
                        final int _cursorIndexOfMessageId = CursorUtil.getColumnIndexOrThrow(_cursor, "messageId");
                        final int _cursorIndexOfChatPartnerId = CursorUtil.getColumnIndexOrThrow(_cursor, "chatPartnerId");
                        final int _cursorIndexOfText = CursorUtil.getColumnIndexOrThrow(_cursor, "text");
                        final int _cursorIndexOfDate = CursorUtil.getColumnIndexOrThrow(_cursor, "date");
                        final int _cursorIndexOfTransmissionStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "transmissionStatus");
                        final int _cursorIndexOfSaved = CursorUtil.getColumnIndexOrThrow(_cursor, "saved");
                        final int _cursorIndexOfUnread = CursorUtil.getColumnIndexOrThrow(_cursor, "unread");
                        final ArrayMap<String, ArrayList<ImageAttachmentEntity>> _collectionImages = new ArrayMap<String, ArrayList<ImageAttachmentEntity>>();
                        final ArrayMap<String, LocationAttachmentEntity> _collectionLocations = new ArrayMap<String, LocationAttachmentEntity>();
                        final ArrayMap<String, ArrayList<CommandAttachmentEntity>> _collectionCommands = new ArrayMap<String, ArrayList<CommandAttachmentEntity>>();
                        while (_cursor.moveToNext()) {
                            final String _key = _cursor.getString(_cursorIndexOfMessageId);
                            if (!_collectionImages.containsKey(_key)) {
                                _collectionImages.put(_key, new ArrayList<ImageAttachmentEntity>());
                            }
                            final String _key_1 = _cursor.getString(_cursorIndexOfMessageId);
                            if (!_collectionLocations.containsKey(_key_1)) {
                                _collectionLocations.put(_key_1, null);
                            }
                            final String _key_2 = _cursor.getString(_cursorIndexOfMessageId);
                            if (!_collectionCommands.containsKey(_key_2)) {
                                _collectionCommands.put(_key_2, new ArrayList<CommandAttachmentEntity>());
                            }
                        }
                        // Rewinds for the second read, which here only needs the first row.
                        _cursor.moveToPosition(-1);
                        loadImageAttachments(_collectionImages);
                        loadLocationAttachments(_collectionLocations);
                        loadCommandAttachments(_collectionCommands);
                        final MessageWithAttachmentsQuery _result;
                        if (_cursor.moveToFirst()) {
                            final MessageEntity _tmpMessage;
                            final String _tmpMessageId;
                            _tmpMessageId = _cursor.getString(_cursorIndexOfMessageId);
                            final String _tmpChatPartnerId;
                            _tmpChatPartnerId = _cursor.getString(_cursorIndexOfChatPartnerId);
                            final String _tmpText;
                            _tmpText = _cursor.getString(_cursorIndexOfText);
                            final String _tmpDate;
                            _tmpDate = _cursor.getString(_cursorIndexOfDate);
                            final String _tmpTransmissionStatus;
                            _tmpTransmissionStatus = _cursor.getString(_cursorIndexOfTransmissionStatus);
                            final boolean _tmpIsSaved;
                            final int _tmp;
                            _tmp = _cursor.getInt(_cursorIndexOfSaved);
                            _tmpIsSaved = _tmp != 0;
                            final boolean _tmpIsUnread;
                            final int _tmp_1;
                            _tmp_1 = _cursor.getInt(_cursorIndexOfUnread);
                            _tmpIsUnread = _tmp_1 != 0;
                            _tmpMessage = new MessageEntity(_tmpMessageId, _tmpChatPartnerId, _tmpText, _tmpDate, _tmpTransmissionStatus, _tmpIsSaved, _tmpIsUnread);
                            final ArrayList<ImageAttachmentEntity> _tmpImageAttachments;
                            final String _key_3 = _cursor.getString(_cursorIndexOfMessageId);
                            _tmpImageAttachments = _collectionImages.get(_key_3);
                            final LocationAttachmentEntity _tmpLocationAttachment;
                            final String _key_4 = _cursor.getString(_cursorIndexOfMessageId);
                            _tmpLocationAttachment = _collectionLocations.get(_key_4);
                            final ArrayList<CommandAttachmentEntity> _tmpCommands;
                            final String _key_5 = _cursor.getString(_cursorIndexOfMessageId);
                            _tmpCommands = _collectionCommands.get(_key_5);
                            _result = new MessageWithAttachmentsQuery(_tmpMessage, _tmpImageAttachments, _tmpLocationAttachment, _tmpCommands);
                        } else {
                            _result = null;
                        }
                        // The throw skips __db.setTransactionSuccessful(); the finally blocks still close the cursor and
                        // run __db.endTransaction().
                        if (_result == null) {
                            throw new EmptyResultSetException("Query returned empty result set: " + _statement.getSql());
                        }
                        __db.setTransactionSuccessful();
                        return _result;
                    } finally {
                        _cursor.close();
                    }
                } finally {
                    __db.endTransaction();
                }
            }

            @Override
            protected void finalize() {
                _statement.release();
            }
        });
    }

    @Override
    public Single<ChatPartnerEntity> findChatPartner(String partnerId) {
        final String _sql = "SELECT * FROM ChatPartnerEntity where profileId = ?";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        _statement.bindString(1, partnerId);
        return RxRoom.createSingle(new Callable<ChatPartnerEntity>() {
            @Override
            public ChatPartnerEntity call() throws Exception {
                // Unlike the message reads, this single-table lookup runs without a transaction
                // and without attachment loads.
                final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
                try {
                    // Indices are looked up by column name here, so the column order of SELECT *
                    // does not matter, unlike the positional reads in loadChatPartners.
                    final int _cursorIndexOfProfileId = CursorUtil.getColumnIndexOrThrow(_cursor, "profileId");
                    final int _cursorIndexOfOnlineStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "onlineStatus");
                    final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
                    final int _cursorIndexOfHeadline = CursorUtil.getColumnIndexOrThrow(_cursor, "headline");
                    final int _cursorIndexOfDeletionDate = CursorUtil.getColumnIndexOrThrow(_cursor, "deletionDate");
                    final int _cursorIndexOfIsDeactivated = CursorUtil.getColumnIndexOrThrow(_cursor, "isDeactivated");
                    final int _cursorIndexOfIsBlocked = CursorUtil.getColumnIndexOrThrow(_cursor, "isBlocked");
                    final int _cursorIndexOfFetchDate = CursorUtil.getColumnIndexOrThrow(_cursor, "fetchDate");
                    final int _cursorIndexOfAge = CursorUtil.getColumnIndexOrThrow(_cursor, "age");
                    final int _cursorIndexOfWeight = CursorUtil.getColumnIndexOrThrow(_cursor, "weight");
                    final int _cursorIndexOfHeight = CursorUtil.getColumnIndexOrThrow(_cursor, "height");
                    final int _cursorIndexOfLocationName = CursorUtil.getColumnIndexOrThrow(_cursor, "locationName");
                    final int _cursorIndexOfCountry = CursorUtil.getColumnIndexOrThrow(_cursor, "country");
                    final int _cursorIndexOfDistance = CursorUtil.getColumnIndexOrThrow(_cursor, "distance");
                    final int _cursorIndexOfSensor = CursorUtil.getColumnIndexOrThrow(_cursor, "sensor");
                    final int _cursorIndexOfImageId = CursorUtil.getColumnIndexOrThrow(_cursor, "imageId");
                    final int _cursorIndexOfUrlToken = CursorUtil.getColumnIndexOrThrow(_cursor, "urlToken");
                    final ChatPartnerEntity _result;
                    // Only the first row is read; any further rows for the same profileId are
                    // ignored.
                    if (_cursor.moveToFirst()) {
                        final String _tmpProfileId;
                        _tmpProfileId = _cursor.getString(_cursorIndexOfProfileId);
                        final String _tmpOnlineStatus;
                        if (_cursor.isNull(_cursorIndexOfOnlineStatus)) {
                            _tmpOnlineStatus = null;
                        } else {
                            _tmpOnlineStatus = _cursor.getString(_cursorIndexOfOnlineStatus);
                        }
                        final String _tmpName;
                        _tmpName = _cursor.getString(_cursorIndexOfName);
                        final String _tmpHeadline;
                        if (_cursor.isNull(_cursorIndexOfHeadline)) {
                            _tmpHeadline = null;
                        } else {
                            _tmpHeadline = _cursor.getString(_cursorIndexOfHeadline);
                        }
                        final String _tmpDeletionDate;
                        if (_cursor.isNull(_cursorIndexOfDeletionDate)) {
                            _tmpDeletionDate = null;
                        } else {
                            _tmpDeletionDate = _cursor.getString(_cursorIndexOfDeletionDate);
                        }
                        final boolean _tmpIsDeactivated;
                        final int _tmp;
                        _tmp = _cursor.getInt(_cursorIndexOfIsDeactivated);
                        _tmpIsDeactivated = _tmp != 0;
                        final boolean _tmpIsBlocked;
                        final int _tmp_1;
                        _tmp_1 = _cursor.getInt(_cursorIndexOfIsBlocked);
                        _tmpIsBlocked = _tmp_1 != 0;
                        final long _tmpFetchDate;
                        _tmpFetchDate = _cursor.getLong(_cursorIndexOfFetchDate);
                        final ChatPartnerPersonalInformation _tmpPersonalInformation;
                        // Same embedded-object rule as loadChatPartners: an object is built when
                        // at least one of its columns is non-NULL.
                        if (_cursor.isNull(_cursorIndexOfAge) && _cursor.isNull(_cursorIndexOfWeight) && _cursor.isNull(_cursorIndexOfHeight)) {
                            _tmpPersonalInformation = null;
                        } else {
                            final Integer _tmpAge;
                            if (_cursor.isNull(_cursorIndexOfAge)) {
                                _tmpAge = null;
                            } else {
                                _tmpAge = _cursor.getInt(_cursorIndexOfAge);
                            }
                            final Integer _tmpWeight;
                            if (_cursor.isNull(_cursorIndexOfWeight)) {
                                _tmpWeight = null;
                            } else {
                                _tmpWeight = _cursor.getInt(_cursorIndexOfWeight);
                            }
                            final Integer _tmpHeight;
                            if (_cursor.isNull(_cursorIndexOfHeight)) {
                                _tmpHeight = null;
                            } else {
                                _tmpHeight = _cursor.getInt(_cursorIndexOfHeight);
                            }
                            _tmpPersonalInformation = new ChatPartnerPersonalInformation(_tmpAge, _tmpWeight, _tmpHeight);
                        }
                        final ChatPartnerLocation _tmpLocation;
                        if (_cursor.isNull(_cursorIndexOfLocationName) && _cursor.isNull(_cursorIndexOfCountry) && _cursor.isNull(_cursorIndexOfDistance) && _cursor.isNull(_cursorIndexOfSensor)) {
                            _tmpLocation = null;
                        } else {
                            final String _tmpLocationName;
                            _tmpLocationName = _cursor.getString(_cursorIndexOfLocationName);
                            final String _tmpCountry;
                            _tmpCountry = _cursor.getString(_cursorIndexOfCountry);
                            final int _tmpDistance;
                            _tmpDistance = _cursor.getInt(_cursorIndexOfDistance);
                            final boolean _tmpSensor;
                            final int _tmp_2;
                            _tmp_2 = _cursor.getInt(_cursorIndexOfSensor);
                            _tmpSensor = _tmp_2 != 0;
                            _tmpLocation = new ChatPartnerLocation(_tmpLocationName, _tmpCountry, _tmpDistance, _tmpSensor);
                        }
                        final ChatPartnerPreviewPictureEntity _tmpPreviewPicture;
                        if (_cursor.isNull(_cursorIndexOfImageId) && _cursor.isNull(_cursorIndexOfUrlToken)) {
                            _tmpPreviewPicture = null;
                        } else {
                            final String _tmpImageId;
                            _tmpImageId = _cursor.getString(_cursorIndexOfImageId);
                            final String _tmpUrlToken;
                            _tmpUrlToken = _cursor.getString(_cursorIndexOfUrlToken);
                            _tmpPreviewPicture = new ChatPartnerPreviewPictureEntity(_tmpImageId, _tmpUrlToken);
                        }
                        _result = new ChatPartnerEntity(_tmpProfileId, _tmpOnlineStatus, _tmpName, _tmpHeadline, _tmpPersonalInformation, _tmpLocation, _tmpPreviewPicture, _tmpDeletionDate, _tmpIsDeactivated, _tmpIsBlocked, _tmpFetchDate);
                    } else {
                        _result = null;
                    }
                    // A missing partner becomes an EmptyResultSetException that carries the SQL
                    // text, delivered as the Single's error.
                    if (_result == null) {
                        throw new EmptyResultSetException("Query returned empty result set: " + _statement.getSql());
                    }
                    return _result;
                } finally {
                    _cursor.close();
                }
            }

            @Override
            protected void finalize() {
                _statement.release();
            }
        });
    }

    @Override
    public PagingSource<Integer, MessageWithAttachmentsQuery> getMessages(String chatPartnerId,
            MessageDom.TransmissionStatus status) {
        // Selects every message of the partner except those in the given status, newest date
        // first; the paging source adds LIMIT and OFFSET for each page.
        final String _sql = "SELECT * FROM MessageEntity WHERE chatPartnerId = ? AND transmissionStatus != ? ORDER BY date DESC";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
        _statement.bindString(1, chatPartnerId);
        // statusToString throws for a status it does not know, so the error surfaces here, before
        // any paging source is created.
        _statement.bindString(2, statusToString(status));
        // The listed tables are observed, so a write to messages or to any attachment table
        // invalidates this source and the pager reloads. ChatPartnerEntity is not listed, and this
        // query does not read it.
        return new LimitOffsetPagingSource<MessageWithAttachmentsQuery>(_statement, __db, "ImageAttachmentEntity", "LocationAttachmentEntity", "CommandAttachmentEntity", "MessageEntity") {
            @Override
            protected List<MessageWithAttachmentsQuery> convertRows(Cursor _cursor) {
                // Replaces the page cursor with an in-memory copy that the two passes below can
                // rewind; the copy reads the original to its end.
                _cursor = rewindable(_cursor);
                final int _cursorIndexOfMessageId = CursorUtil.getColumnIndexOrThrow(_cursor, "messageId");
                final int _cursorIndexOfChatPartnerId = CursorUtil.getColumnIndexOrThrow(_cursor, "chatPartnerId");
                final int _cursorIndexOfText = CursorUtil.getColumnIndexOrThrow(_cursor, "text");
                final int _cursorIndexOfDate = CursorUtil.getColumnIndexOrThrow(_cursor, "date");
                final int _cursorIndexOfTransmissionStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "transmissionStatus");
                final int _cursorIndexOfSaved = CursorUtil.getColumnIndexOrThrow(_cursor, "saved");
                final int _cursorIndexOfUnread = CursorUtil.getColumnIndexOrThrow(_cursor, "unread");
                final ArrayMap<String, ArrayList<ImageAttachmentEntity>> _collectionImages = new ArrayMap<String, ArrayList<ImageAttachmentEntity>>();
                final ArrayMap<String, LocationAttachmentEntity> _collectionLocations = new ArrayMap<String, LocationAttachmentEntity>();
                final ArrayMap<String, ArrayList<CommandAttachmentEntity>> _collectionCommands = new ArrayMap<String, ArrayList<CommandAttachmentEntity>>();
                while (_cursor.moveToNext()) {
                    final String _key = _cursor.getString(_cursorIndexOfMessageId);
                    if (!_collectionImages.containsKey(_key)) {
                        _collectionImages.put(_key, new ArrayList<ImageAttachmentEntity>());
                    }
                    final String _key_1 = _cursor.getString(_cursorIndexOfMessageId);
                    if (!_collectionLocations.containsKey(_key_1)) {
                        _collectionLocations.put(_key_1, null);
                    }
                    final String _key_2 = _cursor.getString(_cursorIndexOfMessageId);
                    if (!_collectionCommands.containsKey(_key_2)) {
                        _collectionCommands.put(_key_2, new ArrayList<CommandAttachmentEntity>());
                    }
                }
                // Rewinds the copy. convertRows runs once per loaded page, so the maps and the
                // loader queries cover only that page's messages.
                _cursor.moveToPosition(-1);
                loadImageAttachments(_collectionImages);
                loadLocationAttachments(_collectionLocations);
                loadCommandAttachments(_collectionCommands);
                final List<MessageWithAttachmentsQuery> _result = new ArrayList<MessageWithAttachmentsQuery>(_cursor.getCount());
                while (_cursor.moveToNext()) {
                    final MessageWithAttachmentsQuery _item;
                    final MessageEntity _tmpMessage;
                    final String _tmpMessageId;
                    _tmpMessageId = _cursor.getString(_cursorIndexOfMessageId);
                    final String _tmpChatPartnerId;
                    _tmpChatPartnerId = _cursor.getString(_cursorIndexOfChatPartnerId);
                    final String _tmpText;
                    _tmpText = _cursor.getString(_cursorIndexOfText);
                    final String _tmpDate;
                    _tmpDate = _cursor.getString(_cursorIndexOfDate);
                    final String _tmpTransmissionStatus;
                    _tmpTransmissionStatus = _cursor.getString(_cursorIndexOfTransmissionStatus);
                    final boolean _tmpIsSaved;
                    final int _tmp;
                    _tmp = _cursor.getInt(_cursorIndexOfSaved);
                    _tmpIsSaved = _tmp != 0;
                    final boolean _tmpIsUnread;
                    final int _tmp_1;
                    _tmp_1 = _cursor.getInt(_cursorIndexOfUnread);
                    _tmpIsUnread = _tmp_1 != 0;
                    _tmpMessage = new MessageEntity(_tmpMessageId, _tmpChatPartnerId, _tmpText, _tmpDate, _tmpTransmissionStatus, _tmpIsSaved, _tmpIsUnread);
                    final ArrayList<ImageAttachmentEntity> _tmpImageAttachments;
                    final String _key_3 = _cursor.getString(_cursorIndexOfMessageId);
                    _tmpImageAttachments = _collectionImages.get(_key_3);
                    final LocationAttachmentEntity _tmpLocationAttachment;
                    final String _key_4 = _cursor.getString(_cursorIndexOfMessageId);
                    _tmpLocationAttachment = _collectionLocations.get(_key_4);
                    final ArrayList<CommandAttachmentEntity> _tmpCommands;
                    final String _key_5 = _cursor.getString(_cursorIndexOfMessageId);
                    _tmpCommands = _collectionCommands.get(_key_5);
                    _item = new MessageWithAttachmentsQuery(_tmpMessage, _tmpImageAttachments, _tmpLocationAttachment, _tmpCommands);
                    _result.add(_item);
                }
                // Results keep the query order, newest first within the page.
                return _result;
            }
        };
    }

    @Override
    public PagingSource<Integer, MessageThreadQuery> getThreads(
            MessageDom.TransmissionStatus status, MessageDom.TransmissionStatus excludedStatus) {
        // Groups messages by partner after dropping the excluded status. With max(date) as the
        // only min or max aggregate, SQLite takes the bare columns of * from each group's
        // latest-date row. totalCount counts the group's remaining messages. The CASE yields 1
        // only for unread rows in the first status, and count skips its NULLs. Example: two unread
        // RECEIVED and one SENT message, with RECEIVED first, give totalCount 3 and
        // unreadReceivedCount 2.
        final String _sql = "select *, max(date), count(messageId) as totalCount, count(case when (transmissionStatus == ? AND unread == 1) then 1 else null end) as unreadReceivedCount from MessageEntity WHERE transmissionStatus != ? group by chatPartnerId order by date desc";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
        // Placeholder 1 is the status counted inside the CASE and placeholder 2 the status
        // excluded in WHERE; swapping them changes both the rows kept and the unread count.
        _statement.bindString(1, statusToString(status));
        _statement.bindString(2, statusToString(excludedStatus));
        // ChatPartnerEntity is listed as well, because each row is joined to partner data through
        // loadChatPartners, so a change to a profile also reloads the page.
        return new LimitOffsetPagingSource<MessageThreadQuery>(_statement, __db, "ChatPartnerEntity", "ImageAttachmentEntity", "LocationAttachmentEntity", "CommandAttachmentEntity", "MessageEntity") {
            @Override
            protected List<MessageThreadQuery> convertRows(Cursor _cursor) {
                _cursor = rewindable(_cursor);
                final int _cursorIndexOfMessageId = CursorUtil.getColumnIndexOrThrow(_cursor, "messageId");
                final int _cursorIndexOfChatPartnerId = CursorUtil.getColumnIndexOrThrow(_cursor, "chatPartnerId");
                final int _cursorIndexOfText = CursorUtil.getColumnIndexOrThrow(_cursor, "text");
                final int _cursorIndexOfDate = CursorUtil.getColumnIndexOrThrow(_cursor, "date");
                final int _cursorIndexOfTransmissionStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "transmissionStatus");
                final int _cursorIndexOfSaved = CursorUtil.getColumnIndexOrThrow(_cursor, "saved");
                final int _cursorIndexOfUnread = CursorUtil.getColumnIndexOrThrow(_cursor, "unread");
                final int _cursorIndexOfTotalCount = CursorUtil.getColumnIndexOrThrow(_cursor, "totalCount");
                final int _cursorIndexOfUnreadReceivedCount = CursorUtil.getColumnIndexOrThrow(_cursor, "unreadReceivedCount");
                final ArrayMap<String, ChatPartnerEntity> _collectionUser = new ArrayMap<String, ChatPartnerEntity>();
                final ArrayMap<String, ArrayList<ImageAttachmentEntity>> _collectionImages = new ArrayMap<String, ArrayList<ImageAttachmentEntity>>();
                final ArrayMap<String, LocationAttachmentEntity> _collectionLocations = new ArrayMap<String, LocationAttachmentEntity>();
                final ArrayMap<String, ArrayList<CommandAttachmentEntity>> _collectionCommands = new ArrayMap<String, ArrayList<CommandAttachmentEntity>>();
                while (_cursor.moveToNext()) {
                    // The partner id is put with a null value for every row; a repeated id only
                    // overwrites the placeholder, and null stays if loadChatPartners finds no
                    // profile.
                    final String _key = _cursor.getString(_cursorIndexOfChatPartnerId);
                    _collectionUser.put(_key, null);
                    final String _key_1 = _cursor.getString(_cursorIndexOfMessageId);
                    if (!_collectionImages.containsKey(_key_1)) {
                        _collectionImages.put(_key_1, new ArrayList<ImageAttachmentEntity>());
                    }
                    final String _key_2 = _cursor.getString(_cursorIndexOfMessageId);
                    if (!_collectionLocations.containsKey(_key_2)) {
                        _collectionLocations.put(_key_2, null);
                    }
                    final String _key_3 = _cursor.getString(_cursorIndexOfMessageId);
                    if (!_collectionCommands.containsKey(_key_3)) {
                        _collectionCommands.put(_key_3, new ArrayList<CommandAttachmentEntity>());
                    }
                }
                _cursor.moveToPosition(-1);
                // Partner profiles load first, then the three attachment maps for each thread's
                // latest message.
                loadChatPartners(_collectionUser);
                loadImageAttachments(_collectionImages);
                loadLocationAttachments(_collectionLocations);
                loadCommandAttachments(_collectionCommands);
                final List<MessageThreadQuery> _result = new ArrayList<MessageThreadQuery>(_cursor.getCount());
                while (_cursor.moveToNext()) {
                    final MessageThreadQuery _item;
                    final MessageEntity _tmpMessage;
                    final String _tmpMessageId;
                    _tmpMessageId = _cursor.getString(_cursorIndexOfMessageId);
                    final String _tmpChatPartnerId;
                    _tmpChatPartnerId = _cursor.getString(_cursorIndexOfChatPartnerId);
                    final String _tmpText;
                    _tmpText = _cursor.getString(_cursorIndexOfText);
                    final String _tmpDate;
                    _tmpDate = _cursor.getString(_cursorIndexOfDate);
                    final String _tmpTransmissionStatus;
                    _tmpTransmissionStatus = _cursor.getString(_cursorIndexOfTransmissionStatus);
                    final boolean _tmpIsSaved;
                    final int _tmp;
                    _tmp = _cursor.getInt(_cursorIndexOfSaved);
                    _tmpIsSaved = _tmp != 0;
                    final boolean _tmpIsUnread;
                    final int _tmp_1;
                    _tmp_1 = _cursor.getInt(_cursorIndexOfUnread);
                    _tmpIsUnread = _tmp_1 != 0;
                    _tmpMessage = new MessageEntity(_tmpMessageId, _tmpChatPartnerId, _tmpText, _tmpDate, _tmpTransmissionStatus, _tmpIsSaved, _tmpIsUnread);
                    final ChatPartnerEntity _tmpChatPartner;
                    final String _key_4 = _cursor.getString(_cursorIndexOfChatPartnerId);
                    // Null when the partner id has no ChatPartnerEntity row.
                    _tmpChatPartner = _collectionUser.get(_key_4);
                    final ArrayList<ImageAttachmentEntity> _tmpImageAttachments;
                    final String _key_5 = _cursor.getString(_cursorIndexOfMessageId);
                    _tmpImageAttachments = _collectionImages.get(_key_5);
                    final LocationAttachmentEntity _tmpLocationAttachment;
                    final String _key_6 = _cursor.getString(_cursorIndexOfMessageId);
                    _tmpLocationAttachment = _collectionLocations.get(_key_6);
                    final ArrayList<CommandAttachmentEntity> _tmpCommands;
                    final String _key_7 = _cursor.getString(_cursorIndexOfMessageId);
                    _tmpCommands = _collectionCommands.get(_key_7);
                    final Integer _tmpUnreadReceivedCount;
                    // Both count columns are read as nullable Integers, although COUNT returns a
                    // number for every group.
                    if (_cursor.isNull(_cursorIndexOfUnreadReceivedCount)) {
                        _tmpUnreadReceivedCount = null;
                    } else {
                        _tmpUnreadReceivedCount = _cursor.getInt(_cursorIndexOfUnreadReceivedCount);
                    }
                    final Integer _tmpTotalCount;
                    if (_cursor.isNull(_cursorIndexOfTotalCount)) {
                        _tmpTotalCount = null;
                    } else {
                        _tmpTotalCount = _cursor.getInt(_cursorIndexOfTotalCount);
                    }
                    // The unread count is passed before the total count, the reverse of their
                    // order in the SELECT.
                    _item = new MessageThreadQuery(_tmpMessage, _tmpChatPartner, _tmpImageAttachments, _tmpLocationAttachment, _tmpCommands, _tmpUnreadReceivedCount, _tmpTotalCount);
                    _result.add(_item);
                }
                // One entry per partner on this page, ordered by each thread's latest date, newest
                // first.
                return _result;
            }
        };
    }

    @Override
    public PagingSource<Integer, MessageThreadQuery> getThreadsWithSearchText(String searchText,
            MessageDom.TransmissionStatus status, MessageDom.TransmissionStatus excludedStatus) {
        // Same grouping as getThreads, but only messages whose text or partner name contains
        // searchText, using LIKE with % on both sides, are grouped, and the inner join drops
        // messages that have no partner row. The counts therefore cover matching messages only.
        // Example: a partner with five messages, two containing the search text and a name that
        // does not match, gives totalCount 2.
        final String _sql = "select *, max(date), count(messageId) as totalCount, count(case when (transmissionStatus == ? AND unread == 1) then 1 else null end) as unreadReceivedCount from MessageEntity inner join ChatPartnerEntity on chatPartnerId = profileId where (text like '%' || ? || '%' or name like '%' || ? || '%') AND transmissionStatus != ? group by chatPartnerId order by date desc";
        // Four placeholders: the status for the count, the search text twice, and the excluded
        // status; binding must follow their order in the SQL.
        final int _argCount = 4;
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _argCount);
        _statement.bindString(1, statusToString(status));
        // The search text is bound as is, so any % or _ it contains acts as a LIKE wildcard.
        _statement.bindString(2, searchText);
        _statement.bindString(3, searchText);
        _statement.bindString(4, statusToString(excludedStatus));
        // Observes the same tables as getThreads; here ChatPartnerEntity is also read by the query
        // itself, through the join.
        return new LimitOffsetPagingSource<MessageThreadQuery>(_statement, __db, "ChatPartnerEntity", "ImageAttachmentEntity", "LocationAttachmentEntity", "CommandAttachmentEntity", "MessageEntity") {
            @Override
            protected List<MessageThreadQuery> convertRows(Cursor _cursor) {
                // Same rewindable copy as in the other paging sources, because this convertRows
                // also makes two passes.
                _cursor = rewindable(_cursor);
                final int _cursorIndexOfMessageId = CursorUtil.getColumnIndexOrThrow(_cursor, "messageId");
                final int _cursorIndexOfChatPartnerId = CursorUtil.getColumnIndexOrThrow(_cursor, "chatPartnerId");
                final int _cursorIndexOfText = CursorUtil.getColumnIndexOrThrow(_cursor, "text");
                final int _cursorIndexOfDate = CursorUtil.getColumnIndexOrThrow(_cursor, "date");
                final int _cursorIndexOfTransmissionStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "transmissionStatus");
                final int _cursorIndexOfSaved = CursorUtil.getColumnIndexOrThrow(_cursor, "saved");
                final int _cursorIndexOfUnread = CursorUtil.getColumnIndexOrThrow(_cursor, "unread");
                final int _cursorIndexOfTotalCount = CursorUtil.getColumnIndexOrThrow(_cursor, "totalCount");
                final int _cursorIndexOfUnreadReceivedCount = CursorUtil.getColumnIndexOrThrow(_cursor, "unreadReceivedCount");
                final ArrayMap<String, ChatPartnerEntity> _collectionUser = new ArrayMap<String, ChatPartnerEntity>();
                final ArrayMap<String, ArrayList<ImageAttachmentEntity>> _collectionImages = new ArrayMap<String, ArrayList<ImageAttachmentEntity>>();
                final ArrayMap<String, LocationAttachmentEntity> _collectionLocations = new ArrayMap<String, LocationAttachmentEntity>();
                final ArrayMap<String, ArrayList<CommandAttachmentEntity>> _collectionCommands = new ArrayMap<String, ArrayList<CommandAttachmentEntity>>();
                while (_cursor.moveToNext()) {
                    final String _key = _cursor.getString(_cursorIndexOfChatPartnerId);
                    // The partner object is built through loadChatPartners as in getThreads, even
                    // though the join already put the partner's columns into this row.
                    _collectionUser.put(_key, null);
                    final String _key_1 = _cursor.getString(_cursorIndexOfMessageId);
                    if (!_collectionImages.containsKey(_key_1)) {
                        _collectionImages.put(_key_1, new ArrayList<ImageAttachmentEntity>());
                    }
                    final String _key_2 = _cursor.getString(_cursorIndexOfMessageId);
                    if (!_collectionLocations.containsKey(_key_2)) {
                        _collectionLocations.put(_key_2, null);
                    }
                    final String _key_3 = _cursor.getString(_cursorIndexOfMessageId);
                    if (!_collectionCommands.containsKey(_key_3)) {
                        _collectionCommands.put(_key_3, new ArrayList<CommandAttachmentEntity>());
                    }
                }
                _cursor.moveToPosition(-1);
                loadChatPartners(_collectionUser);
                loadImageAttachments(_collectionImages);
                loadLocationAttachments(_collectionLocations);
                loadCommandAttachments(_collectionCommands);
                final List<MessageThreadQuery> _result = new ArrayList<MessageThreadQuery>(_cursor.getCount());
                while (_cursor.moveToNext()) {
                    final MessageThreadQuery _item;
                    final MessageEntity _tmpMessage;
                    final String _tmpMessageId;
                    _tmpMessageId = _cursor.getString(_cursorIndexOfMessageId);
                    final String _tmpChatPartnerId;
                    _tmpChatPartnerId = _cursor.getString(_cursorIndexOfChatPartnerId);
                    final String _tmpText;
                    _tmpText = _cursor.getString(_cursorIndexOfText);
                    final String _tmpDate;
                    _tmpDate = _cursor.getString(_cursorIndexOfDate);
                    final String _tmpTransmissionStatus;
                    _tmpTransmissionStatus = _cursor.getString(_cursorIndexOfTransmissionStatus);
                    final boolean _tmpIsSaved;
                    final int _tmp;
                    _tmp = _cursor.getInt(_cursorIndexOfSaved);
                    _tmpIsSaved = _tmp != 0;
                    final boolean _tmpIsUnread;
                    final int _tmp_1;
                    _tmp_1 = _cursor.getInt(_cursorIndexOfUnread);
                    _tmpIsUnread = _tmp_1 != 0;
                    _tmpMessage = new MessageEntity(_tmpMessageId, _tmpChatPartnerId, _tmpText, _tmpDate, _tmpTransmissionStatus, _tmpIsSaved, _tmpIsUnread);
                    final ChatPartnerEntity _tmpChatPartner;
                    final String _key_4 = _cursor.getString(_cursorIndexOfChatPartnerId);
                    // Because of the inner join, each grouped partner id had a profile row when
                    // the page query ran.
                    _tmpChatPartner = _collectionUser.get(_key_4);
                    final ArrayList<ImageAttachmentEntity> _tmpImageAttachments;
                    final String _key_5 = _cursor.getString(_cursorIndexOfMessageId);
                    _tmpImageAttachments = _collectionImages.get(_key_5);
                    final LocationAttachmentEntity _tmpLocationAttachment;
                    final String _key_6 = _cursor.getString(_cursorIndexOfMessageId);
                    _tmpLocationAttachment = _collectionLocations.get(_key_6);
                    final ArrayList<CommandAttachmentEntity> _tmpCommands;
                    final String _key_7 = _cursor.getString(_cursorIndexOfMessageId);
                    _tmpCommands = _collectionCommands.get(_key_7);
                    final Integer _tmpUnreadReceivedCount;
                    if (_cursor.isNull(_cursorIndexOfUnreadReceivedCount)) {
                        _tmpUnreadReceivedCount = null;
                    } else {
                        _tmpUnreadReceivedCount = _cursor.getInt(_cursorIndexOfUnreadReceivedCount);
                    }
                    final Integer _tmpTotalCount;
                    if (_cursor.isNull(_cursorIndexOfTotalCount)) {
                        _tmpTotalCount = null;
                    } else {
                        _tmpTotalCount = _cursor.getInt(_cursorIndexOfTotalCount);
                    }
                    // Built with the same argument order as getThreads, unread count before total
                    // count.
                    _item = new MessageThreadQuery(_tmpMessage, _tmpChatPartner, _tmpImageAttachments, _tmpLocationAttachment, _tmpCommands, _tmpUnreadReceivedCount, _tmpTotalCount);
                    _result.add(_item);
                }
                // One thread per matching partner on this page, in the query's latest-date-first
                // order.
                return _result;
            }
        };
    }
}
