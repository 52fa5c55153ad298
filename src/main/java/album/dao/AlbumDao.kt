/*
 * Declares Room queries on the pralbumentity table. Reads return a Flowable of
 * PRAlbumQueryWithPictures and writes return a Completable. replaceAlbums chains a full delete
 * with a bulk insert to replace every stored album.
 */
package album.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Transaction
import com.evberio.android.app.media_viewer.picture_management.albums.data.local.model.PRAlbumEntity
import com.evberio.android.app.media_viewer.picture_management.albums.data.local.model.PRAlbumQueryWithPictures
import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Flowable

/**
 * Albums with their pictures. The implementation is AlbumDaoImpl (its SQL is the one used).
 */
@Dao
abstract class AlbumDao {

    /**
     * Rows come back ordered by listPosition, the column that updateAlbumPosition writes. Because
     * the result is a Room Flowable, a new list is emitted whenever the table changes.
     */
    @Transaction
    @Query("select * from pralbumentity ORDER BY listPosition")
    abstract fun getAllAlbumsWithPictures(): Flowable<List<PRAlbumQueryWithPictures>>

    @Transaction
    @Query("select * from pralbumentity where albumId is :albumId")
    abstract fun findAlbum(albumId: String): Flowable<PRAlbumQueryWithPictures>

    @Transaction
    @Query("select * from pralbumentity where accessPolicy is :accessPolicy")
    abstract fun findAlbumsByAccessPolicy(accessPolicy: String): Flowable<PRAlbumQueryWithPictures>

    /**
     * With REPLACE, an album whose key conflicts with a stored row overwrites that row instead of
     * failing the insert.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    abstract fun insertAlbum(album: PRAlbumEntity): Completable

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    abstract fun insertAlbums(albums: List<PRAlbumEntity>): Completable

    @Query("delete from pralbumentity")
    abstract fun deleteAllAlbums(): Completable

    @Query("delete from pralbumentity where albumId is :albumId")
    abstract fun deleteAlbumById(albumId: String): Completable

    @Query("UPDATE pralbumentity SET listPosition = :listPosition WHERE albumId IS :albumId")
    abstract fun updateAlbumPosition(albumId: String, listPosition: Int): Completable

    open fun replaceAlbums(albums: List<PRAlbumEntity>): Completable {
        // andThen subscribes to insertAlbums only after deleteAllAlbums completes, so the table is
        // cleared first. An error in the delete skips the insert, and an empty list leaves the
        // table empty.
        return deleteAllAlbums().andThen(insertAlbums(albums))
    }
}
