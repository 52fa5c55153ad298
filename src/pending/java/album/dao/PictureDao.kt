package album.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import com.evberio.android.app.media_viewer.picture_management.albums.data.local.model.PictureEntity
import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.Single

@Dao
abstract class PictureDao {

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    abstract fun insertPictures(pictures: List<PictureEntity>): Completable

    @Query("DELETE FROM pictures")
    abstract fun deleteAllPictures(): Completable

    @Query("DELETE FROM pictures WHERE album_id = :albumId")
    abstract fun deletePicturesInAlbum(albumId: String): Completable

    @Query("UPDATE pictures SET album_id = :albumId WHERE id = :pictureId")
    abstract fun updatePictureAlbumId(pictureId: String, albumId: String): Completable

    @Query("DELETE FROM pictures WHERE id = :pictureId")
    abstract fun deletePictureById(pictureId: String): Completable

    @Query("DELETE FROM pictures WHERE id IN (:pictureIds)")
    abstract fun deletePicturesByIds(pictureIds: Array<String>): Completable

    /**
     * Every listed id receives the same two URLs.
     */
    @Query("UPDATE pictures SET small_url = :smallUrl, large_url = :largeUrl WHERE id IN (:pictureIds)")
    abstract fun updatePictureUrls(pictureIds: List<String>, smallUrl: String, largeUrl: String): Completable

    /**
     * Insert runs only after every picture row has been deleted; a failed delete skips the insert.
     */
    open fun replacePictures(pictures: List<PictureEntity>): Completable {
        return deleteAllPictures().andThen(insertPictures(pictures))
    }

    /**
     * Only rows with this album_id are deleted before the insert; pictures in other albums stay
     * untouched.
     */
    open fun replacePicturesInAlbum(pictures: List<PictureEntity>, albumId: String): Completable {
        return deletePicturesInAlbum(albumId).andThen(insertPictures(pictures))
    }

    /**
     * Counts only ids that exist, so duplicates or unknown ids make the result smaller than the
     * array.
     */
    @Query("SELECT COUNT(*) FROM pictures WHERE id IN (:pictureIds)")
    abstract fun countPicturesByIds(pictureIds: Array<String>): Observable<Int>

    /**
     * offset counts rows, not pages. With limit 20, the third page (zero-based page 2) needs
     * offset 40.
     */
    @Query("SELECT * FROM pictures WHERE album_id = :albumId ORDER BY position ASC LIMIT :limit OFFSET :offset")
    abstract fun getPicturesInAlbumPage(albumId: String, offset: Int, limit: Int): Single<List<PictureEntity>>
}
