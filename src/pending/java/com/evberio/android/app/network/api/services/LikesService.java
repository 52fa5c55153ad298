/*
 * Declares calls for likes: reading them in pages overall or for one user, clearing all of them,
 * and marking them read or seen, overall or per user. The two $default helpers fill length and
 * expand from mask bits before delegating. INSTANCE points to the single shared Instance.
 */
package com.evberio.android.app.network.api.services;

import likes.LikeResponse;
import likes.LikedPictureResponse;

import com.evberio.android.app.radar.model.paging.PagedResponse;

import j7.b_2;
import j7.f_2;
import j7.p_2;
import j7.s_2;
import j7.t_2;

import r6.a_2;
import r6.y_2;

public interface LikesService {
    /**
     * Instance holds no state, and its private constructor keeps the static instance the only one.
     */
    public static final Instance INSTANCE = Instance.instance;

    @b_2("v4/reactions/cruise/likes")
    a_2 clearAllLikes();

    @f_2("v4/reactions/cruise/likes")
    y_2<PagedResponse<LikeResponse>> getLikes(@t_2("cursor") String cursor, @t_2("length") int length, @t_2("expand") String expand);

    @f_2("v4/reactions/cruise/likes/{user_id}")
    y_2<PagedResponse<LikedPictureResponse>> getLikesByUserId(@s_2("user_id") String userId, @t_2("cursor") String cursor, @t_2("length") int length, @t_2("expand") String expand);

    @p_2("v4/reactions/cruise/likes/read")
    a_2 markAllUnseenLikesSeen();

    /**
     * markLikesSeen is overloaded: the no-argument form and the userId form call different paths.
     */
    @p_2("v4/reactions/cruise/likes/seen")
    a_2 markLikesSeen();

    @p_2("v4/reactions/cruise/likes/{user_id}/seen")
    a_2 markLikesSeen(@s_2("user_id") String userId);

    // Fills in the defaults of every parameter whose bit is set in mask.
    public static y_2 getLikes$default(LikesService likesService, String cursor, int length, String expand, int mask, Object handler) {
        if (handler != null) {
            throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: getLikes");
        }
        // Bit 1, cursor, is never checked, so the caller's cursor always passes through. Example:
        // mask 6 calls getLikes(cursor, 30, "items.*.profile,items.*.liked_pictures.*.picture").
        if ((mask & 2) != 0) {
            length = 30;
        }
        if ((mask & 4) != 0) {
            expand = "items.*.profile,items.*.liked_pictures.*.picture";
        }
        return likesService.getLikes(cursor, length, expand);
    }

    // Fills in the defaults of every parameter whose bit is set in mask.
    public static y_2 getLikesByUserId$default(LikesService likesService, String userId, String cursor, int length, String expand, int mask, Object handler) {
        if (handler != null) {
            throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: getLikesByUserId");
        }
        // userId comes first here, so the bits move up one place: 4 is length and 8 is expand,
        // while userId and cursor always pass through. Example: mask 12 gives length 30 and expand
        // items.*.picture.
        if ((mask & 4) != 0) {
            length = 30;
        }
        if ((mask & 8) != 0) {
            expand = "items.*.picture";
        }
        return likesService.getLikesByUserId(userId, cursor, length, expand);
    }

    public static final class Instance {
        static final Instance instance = new Instance();

        private Instance() {
        }
    }
}
