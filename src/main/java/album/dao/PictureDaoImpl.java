/*
 * Room-backed data access for picture rows in the pictureentity table, with writes exposed as
 * RxJava Completables and reads as a Single page and an Observable count. The constructor builds
 * one insertion adapter and four shared statements over the given RoomDatabase. The fixed-SQL
 * writes borrow one of those shared statements, while methods whose IN list varies in length
 * compile fresh SQL on each call. Every write runs inside a transaction that is marked successful
 * only after its statement completes, so a thrown error rolls it back. Read arguments are bound
 * when the read method is called, and each pooled query is released when its Callable is
 * finalized.
 */
package album.dao;


import androidx.sqlite.db.SupportSQLiteStatement;

import android.database.Cursor;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;

import com.evberio.android.app.media_viewer.picture_management.albums.data.local.model.PictureEntity;

import androidx.room.rxjava3.RxRoom;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.room.util.StringUtil;

import io.reactivex.rxjava3.core.Completable;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.Single;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * Each method that returns a Completable only wraps its SQL in a Callable, so nothing runs against the
 * database until that Callable is called.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class PictureDaoImpl extends PictureDao {
  // Database that every statement is compiled against and whose transactions wrap each write.
  private final RoomDatabase __db;

  // Binds a PictureEntity's nine fields to the insert statement and is shared by every call to
  // insertPictures.
  private final EntityInsertionAdapter<PictureEntity> __insertionAdapterOfPictureEntity;

  // Each shared statement holds one fixed SQL string that is compiled once and reused across calls
  // through acquire and release.
  private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  private final SharedSQLiteStatement __preparedStmtOfDeleteAlbum;

  private final SharedSQLiteStatement __preparedStmtOfDeleteByAlbumId;

  private final SharedSQLiteStatement __preparedStmtOfUpdateComment;

  public PictureDaoImpl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfPictureEntity = new EntityInsertionAdapter<PictureEntity>(__db) {
      @Override
      protected String createQuery() {
        // OR REPLACE makes a row that conflicts with an existing key replace that row instead of
        // failing the insert; the order of the column list fixes the placeholder indexes used in
        // bind.
        return "INSERT OR REPLACE INTO `PictureEntity` (`id`,`url_token`,`auth_token`,`width`,`height`,`rating`,`comment`,`uploadDate`,`albumId`) VALUES (?,?,?,?,?,?,?,?,?)";
      }

      @Override
      protected void bind(SupportSQLiteStatement stmt, PictureEntity value) {
        // Indexes 1 to 9 follow the column list of createQuery, and width and height are the only
        // values bound as integers.
        stmt.bindString(1, value.getId());
        stmt.bindString(2, value.getUrl_token());
        stmt.bindString(3, value.getAuth_token());
        stmt.bindLong(4, value.getWidth());
        stmt.bindLong(5, value.getHeight());
        stmt.bindString(6, value.getRating());
        stmt.bindString(7, value.getComment());
        stmt.bindString(8, value.getUploadDate());
        stmt.bindString(9, value.getAlbumId());
      }
    };
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "delete from pictureentity";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteAlbum = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // IS compares like = but also treats two NULLs as equal.
        final String _query = "delete from pictureentity where albumId is ?";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteByAlbumId = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "delete from pictureentity WHERE albumId IS ?";
        return _query;
      }
    };
    this.__preparedStmtOfUpdateComment = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Placeholder 1 takes the new comment and placeholder 2 the picture id, matching the bind
        // order in updatePictureComment.
        final String _query = "update pictureentity set comment=? where id = ?";
        return _query;
      }
    };
  }

  @Override
  public Completable deleteAllPictures() {
    return Completable.fromCallable(new Callable<Void>() {

      @Override
      public Void call() throws Exception {
        // acquire hands out the shared compiled statement, and the outer finally returns it with
        // release even if the transaction throws, so later calls can reuse it.
        final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAll.acquire();
        try {
          __db.beginTransaction();
          try {
            _stmt.executeUpdateDelete();
            // If executeUpdateDelete throws, this line is skipped and endTransaction rolls the
            // delete back.
            __db.setTransactionSuccessful();
            return null;
          } finally {
            __db.endTransaction();
          }
        } finally {
          __preparedStmtOfDeleteAll.release(_stmt);
        }
      }
    });
  }

  @Override
  public Completable deletePicturesOfAlbum(String albumId) {
    return Completable.fromCallable(new Callable<Void>() {

      @Override
      public Void call() throws Exception {
        final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAlbum.acquire();
        // Binding happens inside call, so each subscription binds the captured id again on the
        // statement it acquires.
        _stmt.bindString(1, albumId);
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
          __preparedStmtOfDeleteAlbum.release(_stmt);
        }
      }
    });
  }

  @Override
  public Completable deletePictureById(String id) {
    return Completable.fromCallable(new Callable<Void>() {

      @Override
      public Void call() throws Exception {
        final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteByAlbumId.acquire();
        _stmt.bindString(1, id);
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
          __preparedStmtOfDeleteByAlbumId.release(_stmt);
        }
      }
    });
  }

  @Override
  public Completable deletePicturesById(String[] ids) {
    return Completable.fromCallable(new Callable<Void>() {

      @Override
      public Void call() throws Exception {
        // The IN list length depends on ids, so the SQL is built and compiled on every call rather
        // than shared; for three ids it reads delete from pictureentity where id in (?,?,?).
        StringBuilder _stringBuilder = StringUtil.newStringBuilder();
        _stringBuilder.append("delete from pictureentity where id in (");
        StringUtil.appendPlaceholders(_stringBuilder, ids.length);
        _stringBuilder.append(")");
        final String _sql = _stringBuilder.toString();
        final SupportSQLiteStatement _stmt = __db.compileStatement(_sql);
        int _argIndex = 1;
        // Placeholders are 1-based, so ids[0] binds to index 1 and ids[n-1] to index n.
        for (String _item : ids) {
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
      }
    });
  }

  @Override
  public Completable insertPictures(List<PictureEntity> pictures) {
    return Completable.fromCallable(new Callable<Void>() {

      @Override
      public Void call() throws Exception {
        __db.beginTransaction();
        try {
          // The adapter executes the insert once per list element inside this one transaction, so
          // either every picture is written or, on an exception, none are.
          __insertionAdapterOfPictureEntity.insert(pictures);
          __db.setTransactionSuccessful();
          return null;
        } finally {
          __db.endTransaction();
        }
      }
    });
  }

  @Override
  public Completable updatePictureComment(String id, String comment) {
    return Completable.fromCallable(new Callable<Void>() {

      @Override
      public Void call() throws Exception {
        final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateComment.acquire();
        _stmt.bindString(1, comment);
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
          __preparedStmtOfUpdateComment.release(_stmt);
        }
      }
    });
  }

  @Override
  public Completable movePictures(List<String> ids, String oldAlbumId,
      String newAlbumId) {
    return Completable.fromCallable(new Callable<Void>() {

      @Override
      public Void call() throws Exception {
        // Arguments are laid out as newAlbumId at 1, oldAlbumId at 2 and the ids from 3 on; with
        // two ids the SQL ends in id in (?,?), bound at 3 and 4. Only rows whose albumId still
        // equals oldAlbumId are moved.
        StringBuilder _stringBuilder = StringUtil.newStringBuilder();
        _stringBuilder.append("update pictureentity set albumId=");
        _stringBuilder.append("?");
        _stringBuilder.append(" where albumId=");
        _stringBuilder.append("?");
        _stringBuilder.append(" and id in (");
        final int _inputSize = ids.size();
        StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
        _stringBuilder.append(")");
        final String _sql = _stringBuilder.toString();
        final SupportSQLiteStatement _stmt = __db.compileStatement(_sql);
        int _argIndex = 1;
        _stmt.bindString(_argIndex, newAlbumId);
        _argIndex = 2;
        _stmt.bindString(_argIndex, oldAlbumId);
        _argIndex = 3;
        for (String _item : ids) {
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
      }
    });
  }

  @Override
  public Single<List<PictureEntity>> getPictures(String id, int pageSize,
      int pageIndex) {
    // The three placeholders take the album id, the LIMIT and the OFFSET in that order; pageIndex
    // is bound unchanged as the OFFSET, which SQLite counts in rows.
    final String _sql = "select * from pictureentity WHERE albumId =? limit ? offset ?";
    // Arguments are bound here, when getPictures is called, so each subscription to the returned
    // Single reruns the same bound query.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 3);
    int _argIndex = 1;
    _statement.bindString(_argIndex, id);
    _argIndex = 2;
    _statement.bindLong(_argIndex, pageSize);
    _argIndex = 3;
    _statement.bindLong(_argIndex, pageIndex);
    return RxRoom.createSingle(new Callable<List<PictureEntity>>() {

      @Override
      public List<PictureEntity> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // Column indexes are looked up once by name before the loop, and getColumnIndexOrThrow
          // fails the Single if a column is missing from the result.
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfUrlToken = CursorUtil.getColumnIndexOrThrow(_cursor, "url_token");
          final int _cursorIndexOfAuthToken = CursorUtil.getColumnIndexOrThrow(_cursor, "auth_token");
          final int _cursorIndexOfWidth = CursorUtil.getColumnIndexOrThrow(_cursor, "width");
          final int _cursorIndexOfHeight = CursorUtil.getColumnIndexOrThrow(_cursor, "height");
          final int _cursorIndexOfRating = CursorUtil.getColumnIndexOrThrow(_cursor, "rating");
          final int _cursorIndexOfComment = CursorUtil.getColumnIndexOrThrow(_cursor, "comment");
          final int _cursorIndexOfUploadDate = CursorUtil.getColumnIndexOrThrow(_cursor, "uploadDate");
          final int _cursorIndexOfAlbumId = CursorUtil.getColumnIndexOrThrow(_cursor, "albumId");
          // The list is sized to the row count so it does not grow while filling; an album with no
          // rows yields an empty list, not an error.
          final List<PictureEntity> _result = new ArrayList<PictureEntity>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final PictureEntity _item;
            final String _tmpId;
            _tmpId = _cursor.getString(_cursorIndexOfId);
            final String _tmpUrlToken;
            _tmpUrlToken = _cursor.getString(_cursorIndexOfUrlToken);
            final String _tmpAuthToken;
            _tmpAuthToken = _cursor.getString(_cursorIndexOfAuthToken);
            final int _tmpWidth;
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
            // Arguments follow the PictureEntity constructor order: id, url_token, auth_token,
            // width, height, rating, comment, uploadDate, albumId.
            _item = new PictureEntity(_tmpId,_tmpUrlToken,_tmpAuthToken,_tmpWidth,_tmpHeight,_tmpRating,_tmpComment,_tmpUploadDate,_tmpAlbumId);
            _result.add(_item);
          }
          return _result;
        } finally {
          // Closing in finally frees the cursor even when reading a column throws.
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        // The pooled query is released only when this Callable is garbage-collected, because the
        // Single may be subscribed more than once.
        _statement.release();
      }
    });
  }

  @Override
  public Observable<Integer> countIllegalPictures(String[] ids) {
    StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    // Each string in ids is matched against the rating column, and count(id) gives the number of
    // matching rows; for two ids the SQL ends in rating in (?,?).
    _stringBuilder.append("select count(id) from pictureentity where rating in (");
    final int _inputSize = ids.length;
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(")");
    final String _sql = _stringBuilder.toString();
    // The argument count equals the number of ids, because this query has no fixed placeholders.
    final int _argCount = 0 + _inputSize;
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _argCount);
    int _argIndex = 1;
    for (String _item : ids) {
      _statement.bindString(_argIndex, _item);
      _argIndex++;
    }
    // RxRoom.createObservable emits the count on subscription and again whenever a write
    // invalidates the pictureentity table, reusing the arguments bound above each time.
    return RxRoom.createObservable(__db, true, new String[]{"pictureentity"},new Callable<Integer>() {

      @Override
      public Integer call() throws Exception {
        __db.beginTransaction();
        try {
          final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
          try {
            final Integer _result;
            // An aggregate count returns one row, but an empty cursor still falls back to 0, so
            // the emitted Integer is never null.
            if(_cursor.moveToFirst()) {
              final int _tmp;
              _tmp = _cursor.getInt(0);
              _result = _tmp;
            } else {
              _result = 0;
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

  // Returns no classes, as this DAO needs no type converters.
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
