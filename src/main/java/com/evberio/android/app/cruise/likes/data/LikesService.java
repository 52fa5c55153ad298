/*
 * Declares the Retrofit calls for cruise likes: marking likes seen or read, reading pages of likes
 * overall or for one user, and deleting all likes. Paged calls take a cursor, a page length and an
 * expand value for nested data. Each $default static helper fills the arguments whose bit is set
 * in the mask, then calls the matching interface method on the given service. It throws when
 * handler is non-null. Companion holds nothing but its single instance.
 */
package com.evberio.android.app.cruise.likes.data;

import io.reactivex.rxjava3.core.Completable;
import io.reactivex.rxjava3.core.Single;
import retrofit2.http.Path;
import retrofit2.http.PUT;
import retrofit2.http.GET;
import retrofit2.http.Query;
import retrofit2.http.DELETE;

import com.evberio.android.app.core.data.model.PagedResponse;
import com.evberio.android.app.cruise.likes.data.model.LikeDetailsResponse;
import com.evberio.android.app.cruise.likes.data.model.LikeResponse;


public interface LikesService {

    Companion companion = Companion.INSTANCE;

    /**
     * No-argument PUT on the seen path; markAllUnseenLikesSeen below uses the read path instead.
     */
    @PUT("v4/reactions/cruise/likes/seen")
    Completable markLikesSeen();

    @PUT("v4/reactions/cruise/likes/read")
    Completable markAllUnseenLikesSeen();

    @PUT("v4/reactions/cruise/likes/{user_id}/seen")
    Completable markLikesSeen(@Path("user_id") String userId);

    @GET("v4/reactions/cruise/likes/{user_id}")
    Single<PagedResponse<LikeDetailsResponse>> getLikesByUserId(@Path("user_id") String userId, @Query("cursor") String cursor, @Query("length") int length, @Query("expand") String expand);

    /**
     * Mask bit 4 sets length and bit 8 sets expand; userId and cursor are always passed as given.
     * Example: mask 12 sends length 30 and expand "items.*.picture".
     */
    static Single getLikesByUserId$default(LikesService likesService, String userId, String cursor, int length, String expand, int mask, Object handler) {
        if (handler != null) {
            throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: getLikesByUserId");
        }
        if ((mask & 4) != 0) {
            length = 30;
        }
        if ((mask & 8) != 0) {
            expand = "items.*.picture";
        }
        return likesService.getLikesByUserId(userId, cursor, length, expand);
    }

    @GET("v4/reactions/cruise/likes")
    Single<PagedResponse<LikeResponse>> getLikes(@Query("cursor") String cursor, @Query("length") int length, @Query("expand") String expand);

    /**
     * Here bit 2 sets length and bit 4 sets expand. Example: mask 6 sends length 30 with profiles
     * and liked pictures expanded.
     */
    static Single getLikes$default(LikesService likesService, String cursor, int length, String expand, int mask, Object handler) {
        if (handler != null) {
            throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: getLikes");
        }
        if ((mask & 2) != 0) {
            length = 30;
        }
        if ((mask & 4) != 0) {
            expand = "items.*.profile,items.*.liked_pictures.*.picture";
        }
        return likesService.getLikes(cursor, length, expand);
    }

    @DELETE("v4/reactions/cruise/likes")
    Completable clearAllLikes();

    /**
     * Has no members besides INSTANCE, which is exposed as the interface field companion.
     */
    final class Companion {
        static final Companion INSTANCE = new Companion();

        private Companion() {
        }
    }
}
