package com.evberio.android.app.media_viewer.picture_management.albums.data;

import com.evberio.android.app.core.data.model.PagedResponse;
import com.evberio.android.app.core.data.model.PictureDom;
import com.evberio.android.app.media_viewer.picture_management.albums.data.model.AccessPolicy;
import com.evberio.android.app.media_viewer.picture_management.albums.data.model.PRAlbum;
import com.evberio.android.app.media_viewer.picture_management.albums.data.remote.model.PRAlbumResponse;
import com.evberio.android.app.media_viewer.picture_management.data.model.AlbumUpdateRequest;
import com.evberio.android.app.media_viewer.picture_management.data.model.PictureResponse;
import com.evberio.android.app.media_viewer.picture_management.data.model.QuickSharingAccessDescriptor;

import e7.a_2;
import e7.s_2;
import e7.y_2;

import java.util.List;

/**
 * Album and picture data operations.
 */
public interface AlbumRepository2 {
    void clearCache();

    a_2 patchAlbums(List<AlbumUpdateRequest> patches);

    /**
     * Two paging styles: getPictures takes a page number and size, while getPicturesPage takes a
     * cursor and a length given as a String.
     */
    y_2<List<PictureDom>> getPictures(String albumId, int page, int pageSize);

    y_2<PagedResponse<PictureResponse>> getPicturesPage(String albumId, String cursor, String length);

    y_2<QuickSharingAccessDescriptor> getQuickSharingAccess(String id);

    y_2<QuickSharingAccessDescriptor> getQuickSharingStatus(String id);

    s_2<Boolean> hasAlbums();

    a_2 addPicturesToAlbum(String[] pitureIds, String albumId);

    a_2 cacheAlbums(List<PRAlbumResponse> lst);

    a_2 deleteAlbum(String id);

    a_2 fetchUnsortedPictures();

    s_2<String> getAccessPolicyName(AccessPolicy policy);

    s_2<PRAlbum> getAlbum(String archive);

    s_2<List<PRAlbum>> getAlbums();

    a_2 moveAlbum(String folder, String target);

    a_2 refreshAlbums();

    a_2 removeAlbumPictures(String id);

    a_2 removePicture(String albumId, String picId);

    a_2 saveAlbums(List<PRAlbum> albums);

    a_2 setAlbumCover(String id, String cover);

    a_2 shareAlbum(String id, String accessPolicy, List<String> userIds);

    a_2 unshareAlbum(String id);

    a_2 updateAlbum(String id, AlbumUpdateRequest body);

    a_2 updateAlbumAt(AlbumUpdateRequest album, int index);
}
