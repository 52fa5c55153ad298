package album.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Transaction
import com.evberio.android.app.media_viewer.picture_management.albums.data.local.model.PRAlbumEntity
import com.evberio.android.app.media_viewer.picture_management.albums.data.local.model.PRAlbumQueryWithPictures
import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Observable

@Dao
abstract class AlbumDao {

    @Transaction
    @Query("SELECT * FROM albums ORDER BY position ASC")
    abstract fun getAllAlbumsWithPictures(): Observable<List<PRAlbumQueryWithPictures>>

    @Transaction
    @Query("SELECT * FROM albums WHERE id = :albumId")
    abstract fun findAlbumWithPictures(albumId: String): Observable<PRAlbumQueryWithPictures>

    @Transaction
    @Query("SELECT * FROM albums WHERE name = :albumName")
    abstract fun findAlbumWithPicturesByName(albumName: String): Observable<PRAlbumQueryWithPictures>

    /**
     * REPLACE deletes an existing row with the same key, then inserts the new one.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    abstract fun insertAlbum(album: PRAlbumEntity): Completable

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    abstract fun insertAlbums(albums: List<PRAlbumEntity>): Completable

    @Query("DELETE FROM albums")
    abstract fun deleteAllAlbums(): Completable

    @Query("DELETE FROM albums WHERE id = :albumId")
    abstract fun deleteAlbumById(albumId: String): Completable

    /**
     * Only the position column changes; an unknown id updates no rows and still completes.
     */
    @Query("UPDATE albums SET position = :position WHERE id = :albumId")
    abstract fun updateAlbumPosition(albumId: String, position: Int): Completable

    /**
     * The insert subscribes only after the delete completes; if the delete fails, nothing is
     * inserted.
     */
    open fun replaceAlbums(albums: List<PRAlbumEntity>): Completable {
        return deleteAllAlbums().andThen(insertAlbums(albums))
    }
}
