/*
 * Declares the album and picture operations as RxJava types. Every write, such as patching,
 * sharing, moving, setting a cover or deleting, returns a Completable that reports only completion
 * or an error. One-shot reads, such as picture pages and quick-sharing descriptors, return a
 * Single. The album list, a single album, access policy names and the has-albums flag are
 * Observables, which can emit more than once. clearCache is the one member that returns void.
 */
package com.evberio.android.app.media_viewer.picture_management.albums.data;

import com.evberio.android.app.core.data.model.PagedResponse;
import com.evberio.android.app.core.data.model.PictureDom;
import com.evberio.android.app.media_viewer.picture_management.albums.data.model.AccessPolicy;
import com.evberio.android.app.media_viewer.picture_management.albums.data.model.PRAlbum;
import com.evberio.android.app.media_viewer.picture_management.albums.data.remote.model.PRAlbumResponse;
import com.evberio.android.app.media_viewer.picture_management.data.model.AlbumUpdateRequest;
import com.evberio.android.app.media_viewer.picture_management.data.model.PictureResponse;
import com.evberio.android.app.media_viewer.picture_management.data.model.QuickSharingAccessDescriptor;

import io.reactivex.rxjava3.core.Completable;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.Single;

import java.util.List;

/**
 * Album and picture data operations.
 */
public interface AlbumDataSource {
    /**
     * Because it returns void, callers get nothing to wait on or to receive an error from, unlike
     * every other member.
     */
    void clearCache();

    Completable patchAlbums(List<AlbumUpdateRequest> patches);

    /**
     * Two paging styles: getPictures takes a page number and size, while getPicturesPage takes a
     * cursor and a length given as a String.
     */
    Single<List<PictureDom>> getPictures(String albumId, int page, int pageSize);

    Single<PagedResponse<PictureResponse>> getPicturesPage(String albumId, String cursor, String length);

    /**
     * Takes the same id parameter and yields the same descriptor type as getQuickSharingStatus.
     */
    Single<QuickSharingAccessDescriptor> getQuickSharingAccess(String id);

    Single<QuickSharingAccessDescriptor> getQuickSharingStatus(String id);

    Observable<Boolean> hasAlbums();

    /**
     * Picture ids come as an array here, while shareAlbum takes its user ids as a List.
     */
    Completable addPicturesToAlbum(String[] pitureIds, String albumId);

    /**
     * Takes the remote response models, whereas saveAlbums takes PRAlbum objects.
     */
    Completable cacheAlbums(List<PRAlbumResponse> lst);

    Completable deleteAlbum(String id);

    Completable fetchUnsortedPictures();

    Observable<String> getAccessPolicyName(AccessPolicy policy);

    Observable<PRAlbum> getAlbum(String archive);

    Observable<List<PRAlbum>> getAlbums();

    Completable moveAlbum(String folder, String target);

    Completable refreshAlbums();

    Completable removeAlbumPictures(String id);

    Completable removePicture(String albumId, String picId);

    Completable saveAlbums(List<PRAlbum> albums);

    Completable setAlbumCover(String id, String cover);

    Completable shareAlbum(String id, String accessPolicy, List<String> userIds);

    Completable unshareAlbum(String id);

    Completable updateAlbum(String id, AlbumUpdateRequest body);

    Completable updateAlbumAt(AlbumUpdateRequest album, int index);
}
