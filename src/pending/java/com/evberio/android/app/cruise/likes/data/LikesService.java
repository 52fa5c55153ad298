package com.evberio.android.app.cruise.likes.data;

import Y7.b_2;
import Y7.f_2;
import Y7.p_2;
import Y7.s_2;
import Y7.t_2;

import com.evberio.android.app.core.data.model.PagedResponse;
import com.evberio.android.app.cruise.likes.data.model.LikeDetailsResponse;
import com.evberio.android.app.cruise.likes.data.model.LikeResponse;

import e7.a_2;
import e7.y_2;

public interface LikesService {

    Companion companion = Companion.$$INSTANCE;

    /**
     * Three separate paths are used: ".../likes/seen", ".../likes/read" and the per-user
     * ".../likes/{user_id}/seen".
     */
    @p_2("v4/reactions/cruise/likes/seen")
    a_2 markLikesSeen();

    @p_2("v4/reactions/cruise/likes/read")
    a_2 markAllUnseenLikesSeen();

    @p_2("v4/reactions/cruise/likes/{user_id}/seen")
    a_2 markLikesSeen(@s_2("user_id") String userId);

    @f_2("v4/reactions/cruise/likes/{user_id}")
    y_2<PagedResponse<LikeDetailsResponse>> getLikesByUserId(@s_2("user_id") String userId, @t_2("cursor") String cursor, @t_2("length") int length, @t_2("expand") String expand);

    /**
     * Each mask bit follows the parameter's position: userId 1, cursor 2, length 4, expand 8. For
     * example, mask 12 gives length 30 and expand "items.*.picture". A non-null handler always
     * throws.
     */
    static y_2 getLikesByUserId$default(LikesService likesService, String userId, String cursor, int length, String expand, int mask, Object handler) {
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

    @f_2("v4/reactions/cruise/likes")
    y_2<PagedResponse<LikeResponse>> getLikes(@t_2("cursor") String cursor, @t_2("length") int length, @t_2("expand") String expand);

    /**
     * Bits here are cursor 1, length 2, expand 4. For example, mask 6 gives length 30 and the
     * profile-plus-liked-pictures expand string. A non-null handler always throws.
     */
    static y_2 getLikes$default(LikesService likesService, String cursor, int length, String expand, int mask, Object handler) {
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

    @b_2("v4/reactions/cruise/likes")
    a_2 clearAllLikes();

    final class Companion {
        static final Companion $$INSTANCE = new Companion();

        private Companion() {
        }
    }
}
