package albumlist;

import albumviews.AlbumViewHolder;

import com.evberio.android.app.core.data.model.PictureDom;
import com.evberio.android.app.media_viewer.picture_management.albums.data.model.PRAlbum;

/**
 * Actions of the album list rows and of the album dialog, handled by the album list screen.
 */
public interface AlbumListCallback {
    void onStartDrag(AlbumViewHolder viewHolder);

    void onAlbumClicked(PRAlbum album);

    void onPictureClicked(PRAlbum album, PictureDom picture);

    void onAddPicture(String albumId, boolean isPublic);

    void onEditAlbum(PRAlbum album);

    void onDeleteAlbum(PRAlbum album);

    void onUpdateAlbum(PRAlbum album);
}
