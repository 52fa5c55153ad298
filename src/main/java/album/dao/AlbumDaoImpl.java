/*
 * Implements the album data-access operations on a Room database. Writes use one insertion adapter
 * and three shared prepared statements, all built in the constructor. Each write runs inside a
 * transaction within a Completable, so nothing touches the database until that Completable is
 * subscribed. Reads return Flowables that RxRoom re-runs whenever the PictureEntity or
 * pralbumentity tables change. Each run reads album rows, gathers their albumIds into a map, fills
 * that map with pictures through one IN query, and then builds the result objects. Shared
 * statements are acquired and released around each use, while each read query is released only
 * when its callable is finalized.
 */
package album.dao;

import android.database.Cursor;

import androidx.collection.ArrayMap;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.rxjava3.RxRoom;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.room.util.RelationUtil;
import androidx.room.util.StringUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.evberio.android.app.media_viewer.picture_management.albums.data.local.model.PRAlbumEntity;
import com.evberio.android.app.media_viewer.picture_management.albums.data.local.model.PRAlbumQueryWithPictures;
import com.evberio.android.app.media_viewer.picture_management.albums.data.local.model.PictureEntity;

import io.reactivex.rxjava3.core.Completable;
import io.reactivex.rxjava3.core.Flowable;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.concurrent.Callable;

import kotlin.Unit;

/**
 * Concrete AlbumDao whose every field is final and assigned once in the constructor; all database
 * work is delegated to the RoomDatabase passed in, and the class adds no locking of its own.
 */
@SuppressWarnings("unchecked")
public final class AlbumDaoImpl extends AlbumDao {
    /**
     * Database that every statement, query and transaction here runs against; it is received from
     * the caller and never closed by this class.
     */
    private final RoomDatabase __db;

    /**
     * Reusable delete-by-id statement; each call to deleteAlbumById acquires it, binds the id at
     * index 1 and releases it again in a finally block.
     */
    private final SharedSQLiteStatement __preparedStmtOfDeleteById;

    /**
     * Reusable statement that empties the album table; it has no parameters, so deleteAllAlbums
     * binds nothing before executing it.
     */
    private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

    /**
     * Reusable position update; its placeholders take listPosition first and albumId second, and
     * updateAlbumPosition binds them in exactly that order.
     */
    private final SharedSQLiteStatement __preparedStmtOfUpdateListPosition;

    /**
     * Builds the insertion adapter and the three shared statements; the anonymous classes here
     * only supply SQL text and binding logic, and Room asks for the SQL when a statement is
     * acquired. Every other method reads these fields, so nothing can run before construction
     * completes.
     */
    public AlbumDaoImpl(RoomDatabase __db) {
        this.__db = __db;
        // Adapter used by insertAlbum and insertAlbums; because the SQL is INSERT OR REPLACE, a
        // row that clashes with an existing one on a unique or primary key replaces it instead of
        // making the insert fail.
        __insertionAdapterOfPRAlbumEntity = new EntityInsertionAdapter<PRAlbumEntity>(__db) {
            @Override
            protected String createQuery() {
                // The 21 column names and 21 placeholders are positional: the order listed here
                // fixes bind indexes 1 to 21 below, so adding or moving a column means changing
                // both the SQL and every index in bind.
                return "INSERT OR REPLACE INTO `PRAlbumEntity` (`albumId`,`ownerId`,`accessPolicy`,`name`,`description`,`lastModified`,`previewPictureId`,`hasItems`,`restriction`,`accessExpiration`,`owner`,`accessor`,`album`,`createdDate`,`requestedDate`,`grantedDate`,`accessedDate`,`duration`,`status`,`requestWaitingTime`,`listPosition`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
            }

            // Copies one entity into the compiled statement with 1-based indexes; the adapter
            // calls this once per entity before executing the insert.
            @Override
            protected void bind(SupportSQLiteStatement stmt, PRAlbumEntity value) {
                // Columns 1 to 5, and later 9, go straight to bindString with no null branch, so
                // these getters are treated as never returning null.
                stmt.bindString(1, value.getAlbumId());
                stmt.bindString(2, value.getOwnerId());
                stmt.bindString(3, value.getAccessPolicy());
                stmt.bindString(4, value.getName());
                stmt.bindString(5, value.getDescription());
                // Nullable text columns take an explicit SQL NULL rather than a string; the read
                // paths mirror this with isNull checks for the same columns.
                if (value.getLastModified() == null) {
                    stmt.bindNull(6);
                } else {
                    stmt.bindString(6, value.getLastModified());
                }
                if (value.getPreviewPictureId() == null) {
                    stmt.bindNull(7);
                } else {
                    stmt.bindString(7, value.getPreviewPictureId());
                }
                final int _tmp;
                // SQLite has no boolean type, so hasItems is stored as 1 or 0; the readers turn it
                // back with != 0, which makes any non-zero stored value read as true.
                _tmp = value.getHasItems() ? 1 : 0;
                stmt.bindLong(8, _tmp);
                stmt.bindString(9, value.getRestriction());
                if (value.getAccessExpiration() == null) {
                    stmt.bindNull(10);
                } else {
                    stmt.bindString(10, value.getAccessExpiration());
                }
                if (value.getOwner() == null) {
                    stmt.bindNull(11);
                } else {
                    stmt.bindString(11, value.getOwner());
                }
                if (value.getAccessor() == null) {
                    stmt.bindNull(12);
                } else {
                    stmt.bindString(12, value.getAccessor());
                }
                if (value.getAlbum() == null) {
                    stmt.bindNull(13);
                } else {
                    stmt.bindString(13, value.getAlbum());
                }
                if (value.getCreatedDate() == null) {
                    stmt.bindNull(14);
                } else {
                    stmt.bindString(14, value.getCreatedDate());
                }
                if (value.getRequestedDate() == null) {
                    stmt.bindNull(15);
                } else {
                    stmt.bindString(15, value.getRequestedDate());
                }
                if (value.getGrantedDate() == null) {
                    stmt.bindNull(16);
                } else {
                    stmt.bindString(16, value.getGrantedDate());
                }
                if (value.getAccessedDate() == null) {
                    stmt.bindNull(17);
                } else {
                    stmt.bindString(17, value.getAccessedDate());
                }
                // duration, requestWaitingTime and listPosition are bound with bindLong, which
                // widens them; the readers use getInt, so values are expected to stay inside int
                // range.
                stmt.bindLong(18, value.getDuration());
                if (value.getStatus() == null) {
                    stmt.bindNull(19);
                } else {
                    stmt.bindString(19, value.getStatus());
                }
                stmt.bindLong(20, value.getRequestWaitingTime());
                stmt.bindLong(21, value.getListPosition());
            }
        };
        // IS acts like = for the non-null string bound here; the delete removes every album row
        // whose albumId equals the argument and leaves all other rows untouched.
        __preparedStmtOfDeleteById = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                final String _query = "delete from pralbumentity where albumId is ?";
                return _query;
            }
        };
        // Removes every row of the album table; this statement names only pralbumentity and issues
        // no delete against PictureEntity.
        __preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                final String _query = "delete from pralbumentity";
                return _query;
            }
        };
        // Only the row whose albumId matches has its listPosition changed; the positions of all
        // other albums are not touched by this statement.
        __preparedStmtOfUpdateListPosition = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                final String _query = "UPDATE pralbumentity SET listPosition = ? WHERE albumId IS ?";
                return _query;
            }
        };
    }

    /**
     * No type converters are needed because every column maps directly to a String, int or boolean
     * field.
     */
    public static List<Class<?>> getRequiredConverters() {
        return Collections.emptyList();
    }

    // Fills each album id's list in the map with the pictures stored for that album.
    private void __fetchRelationshipPictureEntity(
            final ArrayMap<String, ArrayList<PictureEntity>> _map) {
        // The key set is both the parameter list for the IN clause and the lookup used to route
        // each picture row to its album's list.
        final Set<String> __mapKeySet = _map.keySet();
        // With no albums there is nothing to look up, and returning here also avoids building an
        // empty IN () clause.
        if (__mapKeySet.isEmpty()) {
            return;
        }
        // SQLite allows at most 999 bound parameters, so larger maps are fetched in chunks.
        if (_map.size() > 999) {
            // The helper splits the map into smaller maps and calls this method again for each, so
            // every recursive call stays within the bound-parameter limit; the lambda returns
            // Unit.INSTANCE because the helper takes a Kotlin function returning Unit.
            RelationUtil.recursiveFetchArrayMap(_map, true, (it) -> {
                __fetchRelationshipPictureEntity(it);
                return Unit.INSTANCE;
            });
            return;
        }
        StringBuilder _stringBuilder = StringUtil.newStringBuilder();
        // The selected columns are listed explicitly, which is why the cursor indexes further down
        // can be fixed numbers instead of name lookups.
        _stringBuilder.append("SELECT `id`,`url_token`,`auth_token`,`width`,`height`,`rating`,`comment`,`uploadDate`,`albumId` FROM `PictureEntity` WHERE `albumId` IN (");
        final int _inputSize = __mapKeySet.size();
        // Appends one ? per key, comma-separated; for example, three album ids give the clause IN
        // (?,?,?).
        StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
        _stringBuilder.append(")");
        final String _sql = _stringBuilder.toString();
        // The album ids are the only parameters of this query, so the argument count equals the
        // number of keys.
        final int _argCount = 0 + _inputSize;
        final RoomSQLiteQuery _stmt = RoomSQLiteQuery.acquire(_sql, _argCount);
        int _argIndex = 1;
        // Binds keys in key-set iteration order to indexes 1..n; since IN does not depend on
        // order, only the count has to match the placeholders.
        for (String _item : __mapKeySet) {
            _stmt.bindString(_argIndex, _item);
            _argIndex++;
        }
        // Runs the picture query against the same database, with no cancellation signal.
        final Cursor _cursor = DBUtil.query(__db, _stmt, false, null);
        try {
            // Looks up albumId by name so each picture row can be routed to its album; if the
            // column is absent, the method returns with every list still empty, and the finally
            // block still closes the cursor.
            final int _itemKeyIndex = CursorUtil.getColumnIndex(_cursor, "albumId");
            if (_itemKeyIndex == -1) {
                return;
            }
            // Fixed indexes 0 to 8 follow the SELECT list above column for column; changing the
            // order of that list without updating these would assign values to the wrong fields.
            final int _cursorIndexOfId = 0;
            final int _cursorIndexOfUrlToken = 1;
            final int _cursorIndexOfAuthToken = 2;
            final int _cursorIndexOfWidth = 3;
            final int _cursorIndexOfHeight = 4;
            final int _cursorIndexOfRating = 5;
            final int _cursorIndexOfComment = 6;
            final int _cursorIndexOfUploadDate = 7;
            final int _cursorIndexOfAlbumId = 8;
            while (_cursor.moveToNext()) {
                // Each picture row is appended to the list of the album it names. For example, map
                // {A:[], B:[]} and rows (p1,A), (p2,B), (p3,A) end as A:[p1,p3] and B:[p2].
                final String _tmpKey = _cursor.getString(_itemKeyIndex);
                final ArrayList<PictureEntity> _tmpRelation = _map.get(_tmpKey);
                // A row whose albumId is not a key in this map is skipped instead of causing a
                // failure.
                if (_tmpRelation != null) {
                    final PictureEntity _item_1;
                    final String _tmpId;
                    _tmpId = _cursor.getString(_cursorIndexOfId);
                    final String _tmpUrlToken;
                    _tmpUrlToken = _cursor.getString(_cursorIndexOfUrlToken);
                    final String _tmpAuthToken;
                    _tmpAuthToken = _cursor.getString(_cursorIndexOfAuthToken);
                    final int _tmpWidth;
                    // Width and height are read as ints; the text columns around them are read
                    // with getString and have no isNull check.
                    _tmpWidth = _cursor.getInt(_cursorIndexOfWidth);
                    final int _tmpHeight;
                    _tmpHeight = _cursor.getInt(_cursorIndexOfHeight);
                    final String _tmpRating;
                    _tmpRating = _cursor.getString(_cursorIndexOfRating);
                    final String _tmpComment;
                    _tmpComment = _cursor.getString(_cursorIndexOfComment);
                    final String _tmpUploadDate;
                    _tmpUploadDate = _cursor.getString(_cursorIndexOfUploadDate);
                    final String _tmpAlbumId;
                    _tmpAlbumId = _cursor.getString(_cursorIndexOfAlbumId);
                    // The constructor receives the nine values in the SELECT order, ending with
                    // albumId.
                    _item_1 = new PictureEntity(_tmpId,_tmpUrlToken,_tmpAuthToken,_tmpWidth,_tmpHeight,_tmpRating,_tmpComment,_tmpUploadDate,_tmpAlbumId);
                    _tmpRelation.add(_item_1);
                }
            }
        } finally {
            // Closing in finally releases the cursor on normal completion, on the early return
            // above, and when reading a row throws.
            _cursor.close();
        }
    }

    /**
     * Returns a Completable that deletes the album with the given id on each subscription; the
     * affected-row count is ignored, so it completes normally even when no row matches.
     */
    @Override
    public Completable deleteAlbumById(final String albumId) {
        return Completable.fromCallable(new Callable<Void>() {
            @Override
            public Void call() throws Exception {
                // Acquiring the shared statement returns the cached compiled statement when it is
                // free; binding overwrites any value left from a previous call.
                final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteById.acquire();
                int _argIndex = 1;
                _stmt.bindString(_argIndex, albumId);
                try {
                    // Running the single delete inside a Room transaction makes the change pass
                    // through RoomDatabase's transaction handling, which is where Room's
                    // invalidation tracking is refreshed, so the Flowables observing pralbumentity
                    // can re-query.
                    __db.beginTransaction();
                    try {
                        _stmt.executeUpdateDelete();
                        // Marking success must come after the delete and before endTransaction; if
                        // executeUpdateDelete throws, this line is skipped and endTransaction
                        // rolls the delete back.
                        __db.setTransactionSuccessful();
                    } finally {
                        __db.endTransaction();
                    }
                } finally {
                    // Releasing in the outer finally returns the statement to its shared slot
                    // whether the delete committed, rolled back or threw.
                    __preparedStmtOfDeleteById.release(_stmt);
                }
                // Callable<Void> has to return something, and the Completable ignores the value,
                // so null is returned.
                return null;
            }
        });
    }

    @Override
    public Completable deleteAllAlbums() {
        return Completable.fromCallable(new Callable<Void>() {
            @Override
            public Void call() throws Exception {
                // The delete-all statement has no placeholders, so it is executed without binding
                // anything.
                final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAll.acquire();
                try {
                    __db.beginTransaction();
                    try {
                        _stmt.executeUpdateDelete();
                        __db.setTransactionSuccessful();
                    } finally {
                        // Ending the transaction commits when success was marked and rolls back
                        // otherwise, for example when the delete threw.
                        __db.endTransaction();
                    }
                } finally {
                    // Releasing the statement here lets the next deleteAllAlbums call reuse it.
                    __preparedStmtOfDeleteAll.release(_stmt);
                }
                return null;
            }
        });
    }

    /**
     * Despite its name, the argument is matched against albumId. Each emission is the matching
     * album with its pictures; when nothing matches, the callable returns null, and Room's RxJava
     * Flowable then emits nothing for that run instead of an item.
     */
    @Override
    public Flowable<PRAlbumQueryWithPictures> findAlbum(final String name) {
        // select * is safe here because every column is looked up by name below, not by position.
        final String _sql = "select * from pralbumentity where albumId is ?";
        // The query is acquired and bound once, outside the callable, so every re-run of the
        // Flowable reuses the same bound id.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        _statement.bindString(_argIndex, name);
        // true asks RxRoom to run the callable as a transaction, and both tables are observed
        // because the result carries pictures too; a change to either table re-runs the callable
        // and emits a fresh result.
        return RxRoom.createFlowable(__db, true, new String[]{
                "PictureEntity",
                "pralbumentity"}, new Callable<PRAlbumQueryWithPictures>() {
            @Override
            public PRAlbumQueryWithPictures call() throws Exception {
                // Reading albums and pictures inside one transaction means both queries see the
                // same database state, even if a write lands in between.
                __db.beginTransaction();
                try {
                    final Cursor _cursor = DBUtil.query(__db, _statement, true, null);
                    try {
                        // getColumnIndexOrThrow throws when a column is missing, so a schema
                        // mismatch surfaces here rather than as wrong values later.
                        final int _cursorIndexOfAlbumId = CursorUtil.getColumnIndexOrThrow(_cursor, "albumId");
                        final int _cursorIndexOfOwnerId = CursorUtil.getColumnIndexOrThrow(_cursor, "ownerId");
                        final int _cursorIndexOfAccessPolicy = CursorUtil.getColumnIndexOrThrow(_cursor, "accessPolicy");
                        final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
                        final int _cursorIndexOfDescription = CursorUtil.getColumnIndexOrThrow(_cursor, "description");
                        final int _cursorIndexOfLastModified = CursorUtil.getColumnIndexOrThrow(_cursor, "lastModified");
                        final int _cursorIndexOfPreviewPictureId = CursorUtil.getColumnIndexOrThrow(_cursor, "previewPictureId");
                        final int _cursorIndexOfHasItems = CursorUtil.getColumnIndexOrThrow(_cursor, "hasItems");
                        final int _cursorIndexOfRestriction = CursorUtil.getColumnIndexOrThrow(_cursor, "restriction");
                        final int _cursorIndexOfAccessExpiration = CursorUtil.getColumnIndexOrThrow(_cursor, "accessExpiration");
                        final int _cursorIndexOfOwner = CursorUtil.getColumnIndexOrThrow(_cursor, "owner");
                        final int _cursorIndexOfAccessor = CursorUtil.getColumnIndexOrThrow(_cursor, "accessor");
                        final int _cursorIndexOfAlbum = CursorUtil.getColumnIndexOrThrow(_cursor, "album");
                        final int _cursorIndexOfCreatedDate = CursorUtil.getColumnIndexOrThrow(_cursor, "createdDate");
                        final int _cursorIndexOfRequestedDate = CursorUtil.getColumnIndexOrThrow(_cursor, "requestedDate");
                        final int _cursorIndexOfGrantedDate = CursorUtil.getColumnIndexOrThrow(_cursor, "grantedDate");
                        final int _cursorIndexOfAccessedDate = CursorUtil.getColumnIndexOrThrow(_cursor, "accessedDate");
                        final int _cursorIndexOfDuration = CursorUtil.getColumnIndexOrThrow(_cursor, "duration");
                        final int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "status");
                        final int _cursorIndexOfRequestWaitingTime = CursorUtil.getColumnIndexOrThrow(_cursor, "requestWaitingTime");
                        final int _cursorIndexOfListPosition = CursorUtil.getColumnIndexOrThrow(_cursor, "listPosition");
                        // Collect the album ids first so all pictures can be loaded in one query.
                        final ArrayMap<String, ArrayList<PictureEntity>> _collectionPictures = new ArrayMap<String, ArrayList<PictureEntity>>();
                        // This first pass only collects keys; the containsKey check means
                        // duplicate albumIds share a single list instead of replacing it.
                        while (_cursor.moveToNext()) {
                            final String _tmpKey;
                            _tmpKey = _cursor.getString(_cursorIndexOfAlbumId);
                            if (!_collectionPictures.containsKey(_tmpKey)) {
                                _collectionPictures.put(_tmpKey, new ArrayList<PictureEntity>());
                            }
                        }
                        // Rewinding to before the first row undoes the first pass, so the next
                        // cursor movement starts again at row 0.
                        _cursor.moveToPosition(-1);
                        // Pictures are loaded before any result object exists because each object
                        // is given the list from the map by reference.
                        __fetchRelationshipPictureEntity(_collectionPictures);
                        final PRAlbumQueryWithPictures _result;
                        // Only the first row becomes the result; any further rows are ignored, and
                        // an empty cursor yields null.
                        if (_cursor.moveToFirst()) {
                            final String _tmpAlbumId;
                            _tmpAlbumId = _cursor.getString(_cursorIndexOfAlbumId);
                            final String _tmpOwnerId;
                            _tmpOwnerId = _cursor.getString(_cursorIndexOfOwnerId);
                            final String _tmpAccessPolicy;
                            _tmpAccessPolicy = _cursor.getString(_cursorIndexOfAccessPolicy);
                            final String _tmpName;
                            _tmpName = _cursor.getString(_cursorIndexOfName);
                            final String _tmpDescription;
                            _tmpDescription = _cursor.getString(_cursorIndexOfDescription);
                            final String _tmpLastModified;
                            // Nullable columns are tested with isNull first so that a stored NULL
                            // becomes a Java null.
                            if (_cursor.isNull(_cursorIndexOfLastModified)) {
                                _tmpLastModified = null;
                            } else {
                                _tmpLastModified = _cursor.getString(_cursorIndexOfLastModified);
                            }
                            final String _tmpPreviewPictureId;
                            if (_cursor.isNull(_cursorIndexOfPreviewPictureId)) {
                                _tmpPreviewPictureId = null;
                            } else {
                                _tmpPreviewPictureId = _cursor.getString(_cursorIndexOfPreviewPictureId);
                            }
                            final boolean _tmpHasItems;
                            final int _tmp;
                            _tmp = _cursor.getInt(_cursorIndexOfHasItems);
                            // Reverses the 1/0 encoding used when binding; for example, a stored 1
                            // gives true and a stored 0 gives false.
                            _tmpHasItems = _tmp != 0;
                            final String _tmpRestriction;
                            _tmpRestriction = _cursor.getString(_cursorIndexOfRestriction);
                            final String _tmpAccessExpiration;
                            if (_cursor.isNull(_cursorIndexOfAccessExpiration)) {
                                _tmpAccessExpiration = null;
                            } else {
                                _tmpAccessExpiration = _cursor.getString(_cursorIndexOfAccessExpiration);
                            }
                            final String _tmpOwner;
                            if (_cursor.isNull(_cursorIndexOfOwner)) {
                                _tmpOwner = null;
                            } else {
                                _tmpOwner = _cursor.getString(_cursorIndexOfOwner);
                            }
                            final String _tmpAccessor;
                            if (_cursor.isNull(_cursorIndexOfAccessor)) {
                                _tmpAccessor = null;
                            } else {
                                _tmpAccessor = _cursor.getString(_cursorIndexOfAccessor);
                            }
                            final String _tmpAlbum;
                            if (_cursor.isNull(_cursorIndexOfAlbum)) {
                                _tmpAlbum = null;
                            } else {
                                _tmpAlbum = _cursor.getString(_cursorIndexOfAlbum);
                            }
                            final String _tmpCreatedDate;
                            if (_cursor.isNull(_cursorIndexOfCreatedDate)) {
                                _tmpCreatedDate = null;
                            } else {
                                _tmpCreatedDate = _cursor.getString(_cursorIndexOfCreatedDate);
                            }
                            final String _tmpRequestedDate;
                            if (_cursor.isNull(_cursorIndexOfRequestedDate)) {
                                _tmpRequestedDate = null;
                            } else {
                                _tmpRequestedDate = _cursor.getString(_cursorIndexOfRequestedDate);
                            }
                            final String _tmpGrantedDate;
                            if (_cursor.isNull(_cursorIndexOfGrantedDate)) {
                                _tmpGrantedDate = null;
                            } else {
                                _tmpGrantedDate = _cursor.getString(_cursorIndexOfGrantedDate);
                            }
                            final String _tmpAccessedDate;
                            if (_cursor.isNull(_cursorIndexOfAccessedDate)) {
                                _tmpAccessedDate = null;
                            } else {
                                _tmpAccessedDate = _cursor.getString(_cursorIndexOfAccessedDate);
                            }
                            final int _tmpDuration;
                            _tmpDuration = _cursor.getInt(_cursorIndexOfDuration);
                            final String _tmpStatus;
                            if (_cursor.isNull(_cursorIndexOfStatus)) {
                                _tmpStatus = null;
                            } else {
                                _tmpStatus = _cursor.getString(_cursorIndexOfStatus);
                            }
                            final int _tmpRequestWaitingTime;
                            _tmpRequestWaitingTime = _cursor.getInt(_cursorIndexOfRequestWaitingTime);
                            final int _tmpListPosition;
                            _tmpListPosition = _cursor.getInt(_cursorIndexOfListPosition);
                            // The album's id is read again as the lookup key; its list is always
                            // present because the first pass added an entry for every albumId the
                            // cursor returned.
                            final ArrayList<PictureEntity> _tmpPicturesCollection;
                            final String _tmpKey_1;
                            _tmpKey_1 = _cursor.getString(_cursorIndexOfAlbumId);
                            _tmpPicturesCollection = _collectionPictures.get(_tmpKey_1);
                            // Builds the result with the constructor's own argument order, which
                            // places the picture list eighth, right after previewPictureId.
                            _result = new PRAlbumQueryWithPictures(_tmpAlbumId,_tmpOwnerId,_tmpAccessPolicy,_tmpName,_tmpDescription,_tmpLastModified,_tmpPreviewPictureId,_tmpPicturesCollection,_tmpHasItems,_tmpRestriction,_tmpAccessExpiration,_tmpOwner,_tmpAccessor,_tmpAlbum,_tmpCreatedDate,_tmpRequestedDate,_tmpGrantedDate,_tmpAccessedDate,_tmpDuration,_tmpStatus,_tmpRequestWaitingTime,_tmpListPosition);
                        } else {
                            _result = null;
                        }
                        // Nothing was written, but the transaction must still be marked successful
                        // so that endTransaction commits instead of rolling back.
                        __db.setTransactionSuccessful();
                        return _result;
                    } finally {
                        // The cursor is closed before the transaction ends, because the inner
                        // finally runs before the outer one.
                        _cursor.close();
                    }
                } finally {
                    // Ends the transaction in every case, including when a column lookup or the
                    // picture fetch throws.
                    __db.endTransaction();
                }
            }

            // The query object is released only when the callable is finalized, because the
            // Flowable may run the same bound query many times and cannot give it back after a
            // single run.
            @Override
            protected void finalize() {
                // release returns the query to Room's shared pool of query objects for later
                // reuse.
                _statement.release();
            }
        });
    }

    /**
     * Despite its name, the argument is matched against accessPolicy. Even though several albums
     * can share a policy, each emission holds only the first matching row with its pictures, and
     * no emission follows when nothing matches.
     */
    @Override
    public Flowable<PRAlbumQueryWithPictures> findAlbumsByAccessPolicy(final String name) {
        // There is no ORDER BY, so the query itself does not fix which matching album comes first
        // and is therefore returned.
        final String _sql = "select * from pralbumentity where accessPolicy is ?";
        // Acquired and bound once here and reused by every re-run of the Flowable, like the query
        // in findAlbum.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        _statement.bindString(_argIndex, name);
        // Watches both tables, so adding or removing a picture for the emitted album also produces
        // a new emission.
        return RxRoom.createFlowable(__db, true, new String[]{
                "PictureEntity",
                "pralbumentity"}, new Callable<PRAlbumQueryWithPictures>() {
            @Override
            public PRAlbumQueryWithPictures call() throws Exception {
                // Keeps the album read and the picture read consistent with each other.
                __db.beginTransaction();
                try {
                    final Cursor _cursor = DBUtil.query(__db, _statement, true, null);
                    try {
                        // Columns are resolved by name, so select * can return them in any order.
                        final int _cursorIndexOfAlbumId = CursorUtil.getColumnIndexOrThrow(_cursor, "albumId");
                        final int _cursorIndexOfOwnerId = CursorUtil.getColumnIndexOrThrow(_cursor, "ownerId");
                        final int _cursorIndexOfAccessPolicy = CursorUtil.getColumnIndexOrThrow(_cursor, "accessPolicy");
                        final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
                        final int _cursorIndexOfDescription = CursorUtil.getColumnIndexOrThrow(_cursor, "description");
                        final int _cursorIndexOfLastModified = CursorUtil.getColumnIndexOrThrow(_cursor, "lastModified");
                        final int _cursorIndexOfPreviewPictureId = CursorUtil.getColumnIndexOrThrow(_cursor, "previewPictureId");
                        final int _cursorIndexOfHasItems = CursorUtil.getColumnIndexOrThrow(_cursor, "hasItems");
                        final int _cursorIndexOfRestriction = CursorUtil.getColumnIndexOrThrow(_cursor, "restriction");
                        final int _cursorIndexOfAccessExpiration = CursorUtil.getColumnIndexOrThrow(_cursor, "accessExpiration");
                        final int _cursorIndexOfOwner = CursorUtil.getColumnIndexOrThrow(_cursor, "owner");
                        final int _cursorIndexOfAccessor = CursorUtil.getColumnIndexOrThrow(_cursor, "accessor");
                        final int _cursorIndexOfAlbum = CursorUtil.getColumnIndexOrThrow(_cursor, "album");
                        final int _cursorIndexOfCreatedDate = CursorUtil.getColumnIndexOrThrow(_cursor, "createdDate");
                        final int _cursorIndexOfRequestedDate = CursorUtil.getColumnIndexOrThrow(_cursor, "requestedDate");
                        final int _cursorIndexOfGrantedDate = CursorUtil.getColumnIndexOrThrow(_cursor, "grantedDate");
                        final int _cursorIndexOfAccessedDate = CursorUtil.getColumnIndexOrThrow(_cursor, "accessedDate");
                        final int _cursorIndexOfDuration = CursorUtil.getColumnIndexOrThrow(_cursor, "duration");
                        final int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "status");
                        final int _cursorIndexOfRequestWaitingTime = CursorUtil.getColumnIndexOrThrow(_cursor, "requestWaitingTime");
                        final int _cursorIndexOfListPosition = CursorUtil.getColumnIndexOrThrow(_cursor, "listPosition");
                        // Pictures are loaded for every matching album, even though only the first
                        // one is turned into a result below.
                        final ArrayMap<String, ArrayList<PictureEntity>> _collectionPictures = new ArrayMap<String, ArrayList<PictureEntity>>();
                        while (_cursor.moveToNext()) {
                            final String _tmpKey;
                            _tmpKey = _cursor.getString(_cursorIndexOfAlbumId);
                            if (!_collectionPictures.containsKey(_tmpKey)) {
                                _collectionPictures.put(_tmpKey, new ArrayList<PictureEntity>());
                            }
                        }
                        // Puts the cursor back before the first row after the key-gathering pass.
                        _cursor.moveToPosition(-1);
                        // Must run before the result is built, since the result takes the list as
                        // filled here.
                        __fetchRelationshipPictureEntity(_collectionPictures);
                        final PRAlbumQueryWithPictures _result;
                        // An empty cursor leaves the result null; otherwise only the first row is
                        // read.
                        if (_cursor.moveToFirst()) {
                            final String _tmpAlbumId;
                            _tmpAlbumId = _cursor.getString(_cursorIndexOfAlbumId);
                            final String _tmpOwnerId;
                            _tmpOwnerId = _cursor.getString(_cursorIndexOfOwnerId);
                            final String _tmpAccessPolicy;
                            _tmpAccessPolicy = _cursor.getString(_cursorIndexOfAccessPolicy);
                            final String _tmpName;
                            _tmpName = _cursor.getString(_cursorIndexOfName);
                            final String _tmpDescription;
                            _tmpDescription = _cursor.getString(_cursorIndexOfDescription);
                            final String _tmpLastModified;
                            if (_cursor.isNull(_cursorIndexOfLastModified)) {
                                _tmpLastModified = null;
                            } else {
                                _tmpLastModified = _cursor.getString(_cursorIndexOfLastModified);
                            }
                            final String _tmpPreviewPictureId;
                            if (_cursor.isNull(_cursorIndexOfPreviewPictureId)) {
                                _tmpPreviewPictureId = null;
                            } else {
                                _tmpPreviewPictureId = _cursor.getString(_cursorIndexOfPreviewPictureId);
                            }
                            final boolean _tmpHasItems;
                            final int _tmp;
                            _tmp = _cursor.getInt(_cursorIndexOfHasItems);
                            // Any non-zero integer in hasItems reads as true.
                            _tmpHasItems = _tmp != 0;
                            final String _tmpRestriction;
                            _tmpRestriction = _cursor.getString(_cursorIndexOfRestriction);
                            final String _tmpAccessExpiration;
                            if (_cursor.isNull(_cursorIndexOfAccessExpiration)) {
                                _tmpAccessExpiration = null;
                            } else {
                                _tmpAccessExpiration = _cursor.getString(_cursorIndexOfAccessExpiration);
                            }
                            final String _tmpOwner;
                            if (_cursor.isNull(_cursorIndexOfOwner)) {
                                _tmpOwner = null;
                            } else {
                                _tmpOwner = _cursor.getString(_cursorIndexOfOwner);
                            }
                            final String _tmpAccessor;
                            if (_cursor.isNull(_cursorIndexOfAccessor)) {
                                _tmpAccessor = null;
                            } else {
                                _tmpAccessor = _cursor.getString(_cursorIndexOfAccessor);
                            }
                            final String _tmpAlbum;
                            if (_cursor.isNull(_cursorIndexOfAlbum)) {
                                _tmpAlbum = null;
                            } else {
                                _tmpAlbum = _cursor.getString(_cursorIndexOfAlbum);
                            }
                            final String _tmpCreatedDate;
                            if (_cursor.isNull(_cursorIndexOfCreatedDate)) {
                                _tmpCreatedDate = null;
                            } else {
                                _tmpCreatedDate = _cursor.getString(_cursorIndexOfCreatedDate);
                            }
                            final String _tmpRequestedDate;
                            if (_cursor.isNull(_cursorIndexOfRequestedDate)) {
                                _tmpRequestedDate = null;
                            } else {
                                _tmpRequestedDate = _cursor.getString(_cursorIndexOfRequestedDate);
                            }
                            final String _tmpGrantedDate;
                            if (_cursor.isNull(_cursorIndexOfGrantedDate)) {
                                _tmpGrantedDate = null;
                            } else {
                                _tmpGrantedDate = _cursor.getString(_cursorIndexOfGrantedDate);
                            }
                            final String _tmpAccessedDate;
                            if (_cursor.isNull(_cursorIndexOfAccessedDate)) {
                                _tmpAccessedDate = null;
                            } else {
                                _tmpAccessedDate = _cursor.getString(_cursorIndexOfAccessedDate);
                            }
                            final int _tmpDuration;
                            _tmpDuration = _cursor.getInt(_cursorIndexOfDuration);
                            final String _tmpStatus;
                            if (_cursor.isNull(_cursorIndexOfStatus)) {
                                _tmpStatus = null;
                            } else {
                                _tmpStatus = _cursor.getString(_cursorIndexOfStatus);
                            }
                            final int _tmpRequestWaitingTime;
                            _tmpRequestWaitingTime = _cursor.getInt(_cursorIndexOfRequestWaitingTime);
                            final int _tmpListPosition;
                            _tmpListPosition = _cursor.getInt(_cursorIndexOfListPosition);
                            final ArrayList<PictureEntity> _tmpPicturesCollection;
                            final String _tmpKey_1;
                            _tmpKey_1 = _cursor.getString(_cursorIndexOfAlbumId);
                            // The list comes from the map filled above and, since every albumId
                            // was added in the first pass, it is empty rather than null when the
                            // album has no pictures.
                            _tmpPicturesCollection = _collectionPictures.get(_tmpKey_1);
                            _result = new PRAlbumQueryWithPictures(_tmpAlbumId,_tmpOwnerId,_tmpAccessPolicy,_tmpName,_tmpDescription,_tmpLastModified,_tmpPreviewPictureId,_tmpPicturesCollection,_tmpHasItems,_tmpRestriction,_tmpAccessExpiration,_tmpOwner,_tmpAccessor,_tmpAlbum,_tmpCreatedDate,_tmpRequestedDate,_tmpGrantedDate,_tmpAccessedDate,_tmpDuration,_tmpStatus,_tmpRequestWaitingTime,_tmpListPosition);
                        } else {
                            _result = null;
                        }
                        // Marks the read-only transaction as successful so that it commits.
                        __db.setTransactionSuccessful();
                        return _result;
                    } finally {
                        _cursor.close();
                    }
                } finally {
                    // Always ends the transaction, including after a failure.
                    __db.endTransaction();
                }
            }

            // Gives the pooled query back once the Flowable's callable is no longer reachable.
            @Override
            protected void finalize() {
                _statement.release();
            }
        });
    }

    /**
     * Emits every album with its pictures, ordered by listPosition, and emits again after each
     * change to either table; an empty table yields an empty list rather than no emission.
     */
    @Override
    public Flowable<List<PRAlbumQueryWithPictures>> getAllAlbumsWithPictures() {
        // Rows are sorted by listPosition only, so SQL does not fix the order among albums that
        // share a position.
        final String _sql = "select * from pralbumentity ORDER BY listPosition";
        // There are no parameters, so nothing is bound before the query is reused by each run of
        // the Flowable.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        // Re-runs on changes to pictures as well as albums, because each emitted album carries its
        // picture list.
        return RxRoom.createFlowable(__db, true, new String[]{
                "PictureEntity",
                "pralbumentity"}, new Callable<List<PRAlbumQueryWithPictures>>() {
            @Override
            public List<PRAlbumQueryWithPictures> call() throws Exception {
                // One transaction covers the album read and the batched picture read so that they
                // match.
                __db.beginTransaction();
                try {
                    final Cursor _cursor = DBUtil.query(__db, _statement, true, null);
                    try {
                        final int _cursorIndexOfAlbumId = CursorUtil.getColumnIndexOrThrow(_cursor, "albumId");
                        final int _cursorIndexOfOwnerId = CursorUtil.getColumnIndexOrThrow(_cursor, "ownerId");
                        final int _cursorIndexOfAccessPolicy = CursorUtil.getColumnIndexOrThrow(_cursor, "accessPolicy");
                        final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
                        final int _cursorIndexOfDescription = CursorUtil.getColumnIndexOrThrow(_cursor, "description");
                        final int _cursorIndexOfLastModified = CursorUtil.getColumnIndexOrThrow(_cursor, "lastModified");
                        final int _cursorIndexOfPreviewPictureId = CursorUtil.getColumnIndexOrThrow(_cursor, "previewPictureId");
                        final int _cursorIndexOfHasItems = CursorUtil.getColumnIndexOrThrow(_cursor, "hasItems");
                        final int _cursorIndexOfRestriction = CursorUtil.getColumnIndexOrThrow(_cursor, "restriction");
                        final int _cursorIndexOfAccessExpiration = CursorUtil.getColumnIndexOrThrow(_cursor, "accessExpiration");
                        final int _cursorIndexOfOwner = CursorUtil.getColumnIndexOrThrow(_cursor, "owner");
                        final int _cursorIndexOfAccessor = CursorUtil.getColumnIndexOrThrow(_cursor, "accessor");
                        final int _cursorIndexOfAlbum = CursorUtil.getColumnIndexOrThrow(_cursor, "album");
                        final int _cursorIndexOfCreatedDate = CursorUtil.getColumnIndexOrThrow(_cursor, "createdDate");
                        final int _cursorIndexOfRequestedDate = CursorUtil.getColumnIndexOrThrow(_cursor, "requestedDate");
                        final int _cursorIndexOfGrantedDate = CursorUtil.getColumnIndexOrThrow(_cursor, "grantedDate");
                        final int _cursorIndexOfAccessedDate = CursorUtil.getColumnIndexOrThrow(_cursor, "accessedDate");
                        final int _cursorIndexOfDuration = CursorUtil.getColumnIndexOrThrow(_cursor, "duration");
                        final int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "status");
                        final int _cursorIndexOfRequestWaitingTime = CursorUtil.getColumnIndexOrThrow(_cursor, "requestWaitingTime");
                        final int _cursorIndexOfListPosition = CursorUtil.getColumnIndexOrThrow(_cursor, "listPosition");
                        // Gathers every album id in a first pass so that all pictures arrive in
                        // one query, or in chunks when there are more than 999 ids.
                        final ArrayMap<String, ArrayList<PictureEntity>> _collectionPictures = new ArrayMap<String, ArrayList<PictureEntity>>();
                        while (_cursor.moveToNext()) {
                            final String _tmpKey;
                            _tmpKey = _cursor.getString(_cursorIndexOfAlbumId);
                            if (!_collectionPictures.containsKey(_tmpKey)) {
                                _collectionPictures.put(_tmpKey, new ArrayList<PictureEntity>());
                            }
                        }
                        // This rewind is required: the first pass left the cursor after the last
                        // row, so without it the loop below would add nothing.
                        _cursor.moveToPosition(-1);
                        __fetchRelationshipPictureEntity(_collectionPictures);
                        // Sizes the list to the row count, since each row produces exactly one
                        // item.
                        final List<PRAlbumQueryWithPictures> _result = new ArrayList<PRAlbumQueryWithPictures>(_cursor.getCount());
                        // Walks every row in cursor order and builds one item per row.
                        while (_cursor.moveToNext()) {
                            final PRAlbumQueryWithPictures _item;
                            final String _tmpAlbumId;
                            _tmpAlbumId = _cursor.getString(_cursorIndexOfAlbumId);
                            final String _tmpOwnerId;
                            _tmpOwnerId = _cursor.getString(_cursorIndexOfOwnerId);
                            final String _tmpAccessPolicy;
                            _tmpAccessPolicy = _cursor.getString(_cursorIndexOfAccessPolicy);
                            final String _tmpName;
                            _tmpName = _cursor.getString(_cursorIndexOfName);
                            final String _tmpDescription;
                            _tmpDescription = _cursor.getString(_cursorIndexOfDescription);
                            final String _tmpLastModified;
                            if (_cursor.isNull(_cursorIndexOfLastModified)) {
                                _tmpLastModified = null;
                            } else {
                                _tmpLastModified = _cursor.getString(_cursorIndexOfLastModified);
                            }
                            final String _tmpPreviewPictureId;
                            if (_cursor.isNull(_cursorIndexOfPreviewPictureId)) {
                                _tmpPreviewPictureId = null;
                            } else {
                                _tmpPreviewPictureId = _cursor.getString(_cursorIndexOfPreviewPictureId);
                            }
                            final boolean _tmpHasItems;
                            final int _tmp;
                            _tmp = _cursor.getInt(_cursorIndexOfHasItems);
                            // Converts the stored integer back to a boolean, with zero meaning
                            // false.
                            _tmpHasItems = _tmp != 0;
                            final String _tmpRestriction;
                            _tmpRestriction = _cursor.getString(_cursorIndexOfRestriction);
                            final String _tmpAccessExpiration;
                            if (_cursor.isNull(_cursorIndexOfAccessExpiration)) {
                                _tmpAccessExpiration = null;
                            } else {
                                _tmpAccessExpiration = _cursor.getString(_cursorIndexOfAccessExpiration);
                            }
                            final String _tmpOwner;
                            if (_cursor.isNull(_cursorIndexOfOwner)) {
                                _tmpOwner = null;
                            } else {
                                _tmpOwner = _cursor.getString(_cursorIndexOfOwner);
                            }
                            final String _tmpAccessor;
                            if (_cursor.isNull(_cursorIndexOfAccessor)) {
                                _tmpAccessor = null;
                            } else {
                                _tmpAccessor = _cursor.getString(_cursorIndexOfAccessor);
                            }
                            final String _tmpAlbum;
                            if (_cursor.isNull(_cursorIndexOfAlbum)) {
                                _tmpAlbum = null;
                            } else {
                                _tmpAlbum = _cursor.getString(_cursorIndexOfAlbum);
                            }
                            final String _tmpCreatedDate;
                            if (_cursor.isNull(_cursorIndexOfCreatedDate)) {
                                _tmpCreatedDate = null;
                            } else {
                                _tmpCreatedDate = _cursor.getString(_cursorIndexOfCreatedDate);
                            }
                            final String _tmpRequestedDate;
                            if (_cursor.isNull(_cursorIndexOfRequestedDate)) {
                                _tmpRequestedDate = null;
                            } else {
                                _tmpRequestedDate = _cursor.getString(_cursorIndexOfRequestedDate);
                            }
                            final String _tmpGrantedDate;
                            if (_cursor.isNull(_cursorIndexOfGrantedDate)) {
                                _tmpGrantedDate = null;
                            } else {
                                _tmpGrantedDate = _cursor.getString(_cursorIndexOfGrantedDate);
                            }
                            final String _tmpAccessedDate;
                            if (_cursor.isNull(_cursorIndexOfAccessedDate)) {
                                _tmpAccessedDate = null;
                            } else {
                                _tmpAccessedDate = _cursor.getString(_cursorIndexOfAccessedDate);
                            }
                            final int _tmpDuration;
                            _tmpDuration = _cursor.getInt(_cursorIndexOfDuration);
                            final String _tmpStatus;
                            if (_cursor.isNull(_cursorIndexOfStatus)) {
                                _tmpStatus = null;
                            } else {
                                _tmpStatus = _cursor.getString(_cursorIndexOfStatus);
                            }
                            final int _tmpRequestWaitingTime;
                            _tmpRequestWaitingTime = _cursor.getInt(_cursorIndexOfRequestWaitingTime);
                            final int _tmpListPosition;
                            _tmpListPosition = _cursor.getInt(_cursorIndexOfListPosition);
                            final ArrayList<PictureEntity> _tmpPicturesCollection;
                            final String _tmpKey_1;
                            _tmpKey_1 = _cursor.getString(_cursorIndexOfAlbumId);
                            // Albums without pictures still receive the empty list created in the
                            // first pass.
                            _tmpPicturesCollection = _collectionPictures.get(_tmpKey_1);
                            _item = new PRAlbumQueryWithPictures(_tmpAlbumId,_tmpOwnerId,_tmpAccessPolicy,_tmpName,_tmpDescription,_tmpLastModified,_tmpPreviewPictureId,_tmpPicturesCollection,_tmpHasItems,_tmpRestriction,_tmpAccessExpiration,_tmpOwner,_tmpAccessor,_tmpAlbum,_tmpCreatedDate,_tmpRequestedDate,_tmpGrantedDate,_tmpAccessedDate,_tmpDuration,_tmpStatus,_tmpRequestWaitingTime,_tmpListPosition);
                            // Items are appended in cursor order, so the list follows
                            // listPosition; for example, albums A, B and C at positions 2, 0 and 1
                            // come out as B, C, A.
                            _result.add(_item);
                        }
                        // Commits the read-only transaction before the finally block ends it.
                        __db.setTransactionSuccessful();
                        return _result;
                    } finally {
                        _cursor.close();
                    }
                } finally {
                    // Ends the transaction even when building an item throws.
                    __db.endTransaction();
                }
            }

            // Releases the unparameterised query once the callable is finalized, rather than after
            // any single run.
            @Override
            protected void finalize() {
                _statement.release();
            }
        });
    }

    /**
     * Returns a Completable that inserts or replaces one album on each subscription and emits no
     * value.
     */
    @Override
    public Completable insertAlbum(final PRAlbumEntity album) {
        return Completable.fromCallable(new Callable<Void>() {
            @Override
            public Void call() throws Exception {
                __db.beginTransaction();
                try {
                    // The adapter acquires its own statement, binds the entity through bind above,
                    // executes it and releases it again.
                    __insertionAdapterOfPRAlbumEntity.insert(album);
                    // Only reached when the insert did not throw; otherwise endTransaction rolls
                    // back.
                    __db.setTransactionSuccessful();
                    return null;
                } finally {
                    __db.endTransaction();
                }
            }
        });
    }

    /**
     * Inserts or replaces all albums in one transaction, so a failure on any entity rolls back the
     * ones before it; an empty list writes nothing and still completes normally.
     */
    @Override
    public Completable insertAlbums(final List<PRAlbumEntity> albums) {
        return Completable.fromCallable(new Callable<Void>() {
            @Override
            public Void call() throws Exception {
                __db.beginTransaction();
                try {
                    // The adapter binds and executes once per list element, reusing one statement
                    // for the whole list.
                    __insertionAdapterOfPRAlbumEntity.insert(albums);
                    __db.setTransactionSuccessful();
                    return null;
                } finally {
                    __db.endTransaction();
                }
            }
        });
    }

    /**
     * Returns a Completable that sets one album's listPosition; when no row has that id nothing
     * changes, and it still completes normally.
     */
    @Override
    public Completable updateAlbumPosition(final String albumId, final int listPosition) {
        return Completable.fromCallable(new Callable<Void>() {
            @Override
            public Void call() throws Exception {
                final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateListPosition.acquire();
                int _argIndex = 1;
                // Index 1 is the SET value, so the position must be bound here and not the id.
                _stmt.bindLong(_argIndex, listPosition);
                _argIndex = 2;
                // Index 2 is the WHERE value that selects the album row.
                _stmt.bindString(_argIndex, albumId);
                try {
                    __db.beginTransaction();
                    try {
                        // The update count is ignored, so an update that matches no row does not
                        // fail.
                        _stmt.executeUpdateDelete();
                        __db.setTransactionSuccessful();
                    } finally {
                        __db.endTransaction();
                    }
                } finally {
                    // Returning the statement lets the next position update reuse it, even if the
                    // update threw.
                    __preparedStmtOfUpdateListPosition.release(_stmt);
                }
                return null;
            }
        });
    }

    /**
     * Assigned in the constructor and used by both insert methods; as a final field, it cannot be
     * replaced after construction.
     */
    private final EntityInsertionAdapter<PRAlbumEntity> __insertionAdapterOfPRAlbumEntity;
}
