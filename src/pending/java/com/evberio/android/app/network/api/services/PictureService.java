/*
 * Declares the picture and album endpoints: create, fetch, edit, patch and delete albums; edit and
 * delete pictures; list unsorted pictures; upload a picture in multipart parts; request
 * reverification; and create a quick-share grant for a user. Methods typed r6.a_2 declare no
 * response model, while the others declare one inside y_2. The static helper supplies "limits" as
 * expand when the caller leaves it out and then calls createGrantQuickshare on the given service.
 */
package com.evberio.android.app.network.api.services;

import com.evberio.android.app.content.model.QuickSharingAccessDescriptor;
import com.evberio.android.app.dataremote.picture.PictureResponse;
import com.evberio.android.app.dataremote.picture.PictureUpdateRequest;
import com.evberio.android.app.dataremote.picture.albums.model.AlbumUpdateRequest;
import com.evberio.android.app.dataremote.picture.albums.model.PRAlbumResponse;

import j7.a_2;
import j7.b_2;
import j7.f_2;
import j7.l_2;
import j7.n_2;
import j7.o_2;
import j7.p_2;
import j7.q_2;
import j7.s_2;
import j7.t_2;
import j7.u_2;

import java.util.List;
import java.util.Map;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import r6.y_2;

import reverification.ReverificationRequest;

public interface PictureService {
    // Applies Kotlin default arguments; each set bit in mask selects a default.
    public static y_2 createGrantQuickshare$default(final PictureService pictureService, final String userId, String expand, final int mask, final Object marker) {
        // A non-null marker stands for a super call with defaults, which this target rejects.
        if (marker != null) {
            throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: createGrantQuickshare");
        }
        // Bit value 2 stands for expand, the second parameter. With mask 2 the call uses "limits";
        // with mask 0 the caller's expand is kept.
        if ((mask & 2) != 0) {
            expand = "limits";
        }
        return pictureService.createGrantQuickshare(userId, expand);
    }

    @o_2("v4/pictures/albums")
    y_2<PRAlbumResponse> createAlbum(@a_2 AlbumUpdateRequest request);

    @o_2("v4/pictures/albums/shared/grants")
    y_2<QuickSharingAccessDescriptor> createGrantQuickshare(@t_2("user_id") String user_id, @t_2("expand") String expand);

    @o_2("v4/pictures/reverification")
    r6.a_2 createReverification(@a_2 ReverificationRequest request);

    /**
     * removePictures is a primitive boolean, so every caller must choose whether the album's
     * pictures go with it.
     */
    @b_2("v4/pictures/albums/{albumId}")
    r6.a_2 deleteAlbum(@s_2("albumId") String albumId, @t_2("remove_pictures") boolean removePictures);

    /**
     * The parameters come from a string map instead of fixed arguments, so the caller decides
     * which keys the request carries.
     */
    @b_2("v4/pictures")
    r6.a_2 deletePictures(@u_2 Map<String, String> request);

    @p_2("v4/pictures/albums/{albumId}")
    r6.a_2 editAlbum(@s_2("albumId") String albumId, @a_2 AlbumUpdateRequest request);

    @p_2("v4/pictures/{pictureId}")
    r6.a_2 editPicture(@s_2("pictureId") String pictureId, @a_2 PictureUpdateRequest request);

    @f_2("v4/pictures/albums/{albumId}")
    y_2<PRAlbumResponse> fetchAlbum(@s_2("albumId") String albumId);

    @f_2("v4/pictures/albums")
    y_2<List<PRAlbumResponse>> fetchAlbums(@t_2("include_unsorted") boolean includeUnsorted);

    @f_2("v4/pictures/unsorted")
    y_2<List<PictureResponse>> fetchUnsortedPictures();

    /**
     * The path has a trailing slash, unlike createAlbum's, and one list carries updates for
     * several albums in a single call.
     */
    @n_2("v4/pictures/albums/")
    r6.a_2 patchAlbums(@a_2 List<AlbumUpdateRequest> request);

    /**
     * The file part carries its own part name, while album_id and comment are named in the
     * annotations and passed as RequestBody values.
     */
    @l_2
    @o_2("v4/pictures")
    y_2<PictureResponse> addPicture(@q_2 MultipartBody.Part file, @q_2("album_id") RequestBody album_id, @q_2("comment") RequestBody comment);
}
