/*
 * Declares Room reads and writes on the pictureentity table. Changes return a Completable, and a
 * page of one album's pictures returns a Single. savePictures and savePicturesForAlbum chain a
 * delete with insertPictures, so rows are cleared before the new ones are written.
 */
package album.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import com.evberio.android.app.media_viewer.picture_management.albums.data.local.model.PictureEntity
import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.Single

/**
 * Pictures of the albums. The implementation is PictureDaoImpl (its SQL is the one used).
 */
@Dao
abstract class PictureDao {

    /**
     * With REPLACE, a picture whose key conflicts with a stored row overwrites that row instead of
     * failing the insert.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    abstract fun insertPictures(pictures: List<PictureEntity>): Completable

    @Query("delete from pictureentity")
    abstract fun deleteAllPictures(): Completable

    @Query("delete from pictureentity where albumId is :albumId")
    abstract fun deletePicturesOfAlbum(albumId: String): Completable

    @Query("delete from pictureentity WHERE albumId IS :albumId")
    abstract fun deletePictureById(albumId: String): Completable

    /**
     * Room expands the array into the IN list, so an empty array deletes nothing.
     */
    @Query("delete from pictureentity where id in (:ids)")
    abstract fun deletePicturesById(ids: Array<String>): Completable

    @Query("update pictureentity set comment=:comment where id = :pictureId")
    abstract fun updatePictureComment(pictureId: String, comment: String): Completable

    /**
     * Only rows still in oldAlbumId move. With ids [p1, p2] where p2 sits in another album, only
     * p1 gets newAlbumId.
     */
    @Query("update pictureentity set albumId=:newAlbumId where albumId=:oldAlbumId and id in (:ids)")
    abstract fun movePictures(ids: List<String>, oldAlbumId: String, newAlbumId: String): Completable

    /**
     * Skips offset matching rows and returns at most limit of them. The Single emits this page
     * once and does not follow later table changes.
     */
    @Query("select * from pictureentity WHERE albumId =:albumId limit :limit offset :offset")
    abstract fun getPictures(albumId: String, limit: Int, offset: Int): Single<List<PictureEntity>>

    @Query("select count(id) from pictureentity where rating in (:ratings)")
    abstract fun countIllegalPictures(ratings: Array<String>): Observable<Int>

    /**
     * Replaces every stored picture: the insert runs only after all rows have been deleted.
     */
    open fun savePictures(pictures: List<PictureEntity>): Completable {
        return deleteAllPictures().andThen(insertPictures(pictures))
    }

    /**
     * Replaces the pictures of one album; pictures in other albums stay untouched.
     */
    open fun savePicturesForAlbum(pictures: List<PictureEntity>, albumId: String): Completable {
        // insertPictures does not check albumId, so pictures carrying a different album id are
        // inserted as given.
        return deletePicturesOfAlbum(albumId).andThen(insertPictures(pictures))
    }
}
