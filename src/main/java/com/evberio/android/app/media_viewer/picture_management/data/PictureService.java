/*
 * Declares the Retrofit endpoints under v4/pictures for uploading, editing and deleting pictures,
 * managing albums and their batch updates, quickshare grants and reverification. Calls that return
 * data give an RxJava Single of the response model, and calls with no body in the reply give a
 * Completable.
 */
package com.evberio.android.app.media_viewer.picture_management.data;

import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.GET;
import retrofit2.http.Multipart;
import retrofit2.http.PATCH;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Part;
import retrofit2.http.Path;
import retrofit2.http.Query;
import retrofit2.http.QueryMap;

import com.evberio.android.app.media_viewer.picture_management.albums.data.remote.model.PRAlbumResponse;
import com.evberio.android.app.media_viewer.picture_management.data.model.AlbumUpdateRequest;
import com.evberio.android.app.media_viewer.picture_management.data.model.PictureResponse;
import com.evberio.android.app.media_viewer.picture_management.data.model.PictureUpdateRequest;
import com.evberio.android.app.media_viewer.picture_management.data.model.PostPictureVerificationResponse;
import com.evberio.android.app.media_viewer.picture_management.data.model.QuickSharingAccessDescriptor;

import io.reactivex.rxjava3.core.Completable;
import io.reactivex.rxjava3.core.Single;

import java.util.List;
import java.util.Map;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;

/** Retrofit interface for the picture and album endpoints */
public interface PictureService {
    /** Calls {@link #createGrantQuickshare} with "limits" as expand value when bit 2 of the mask is set. */
    static Single createGrantQuickshare$default(PictureService service, String userId, String expand, int mask, Object handler) {
        // Only a null last argument is accepted; anything else throws
        // UnsupportedOperationException.
        if (handler != null) {
            throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: createGrantQuickshare");
        }
        // A mask of 2 sends expand=limits whatever expand was given, and a mask of 0 sends the
        // caller's expand unchanged.
        return service.createGrantQuickshare(userId, (mask & 2) != 0 ? "limits" : expand);
    }

    /**
     * Multipart upload: the image file part, plus album_id and comment as separate text parts.
     */
    @Multipart
    @POST("v4/pictures")
    Single<PictureResponse> addPicture(@Part MultipartBody.Part picture,
            @Part("album_id") RequestBody albumId,
            @Part("comment") RequestBody comment);

    @POST("v4/pictures/albums")
    Single<PRAlbumResponse> createAlbum(@Body AlbumUpdateRequest body);

    @POST("v4/pictures/albums/shared/grants")
    Single<QuickSharingAccessDescriptor> createGrantQuickshare(@Query("user_id") String userId,
            @Query("expand") String expand);

    @POST("v4/pictures/reverification")
    Completable createReverification(@Body PostPictureVerificationResponse reverification);

    /**
     * removePictures is sent as the remove_pictures query flag next to the album id in the path.
     */
    @DELETE("v4/pictures/albums/{albumId}")
    Completable deleteAlbum(@Path("albumId") String albumId,
            @Query("remove_pictures") boolean removePictures);

    /**
     * Each map entry becomes its own query parameter, so the map's keys and values decide how the
     * ids are sent.
     */
    @DELETE("v4/pictures")
    Completable deletePictures(@QueryMap Map<String, String> ids);

    @PUT("v4/pictures/albums/{albumId}")
    Completable editAlbum(@Path("albumId") String albumId, @Body AlbumUpdateRequest update);

    @PUT("v4/pictures/{pictureId}")
    Completable editPicture(@Path("pictureId") String pictureId, @Body PictureUpdateRequest update);

    @GET("v4/pictures/albums/{albumId}")
    Single<PRAlbumResponse> fetchAlbum(@Path("albumId") String albumId);

    /**
     * Sends the flag as the include_unsorted query parameter and expects a list of albums.
     */
    @GET("v4/pictures/albums")
    Single<List<PRAlbumResponse>> fetchAlbums(@Query("include_unsorted") boolean includeUnsortedAlbum);

    @GET("v4/pictures/unsorted")
    Single<List<PictureResponse>> fetchUnsortedPictures();

    /**
     * Sends every album update in one PATCH body as a list.
     */
    @PATCH("v4/pictures/albums/")
    Completable patchAlbums(@Body List<AlbumUpdateRequest> updates);
}
