/*
 * Declares one paged endpoint under v4/reactions/me/pictures, plus a default-argument helper that
 * fills in length 30 and expand "items.*.owner" when the caller leaves them out.
 */
package com.evberio.android.app.network.api.services;

import com.evberio.android.app.dataremote.picture.PictureILikedResponse;
import com.evberio.android.app.radar.model.paging.PagedResponse;

import j7.f_2;
import j7.t_2;

import r6.y_2;

public interface PicturesILikedService {
    // Applies Kotlin default arguments; each set bit in mask selects a default.
    public static y_2 getPicturesLikedByMe$default(final PicturesILikedService picturesILikedService, final String cursor, final int length, String expand, final int mask, final Object marker) {
        if (marker != null) {
            throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: getPicturesLikedByMe");
        }
        // Bit 2 stands for length and bit 4 for expand, and cursor has no default. Mask 6 gives
        // length 30 with expand "items.*.owner"; mask 0 keeps every argument the caller gave.
        final int resolvedLength = (mask & 2) != 0 ? 30 : length;
        if ((mask & 4) != 0) {
            expand = "items.*.owner";
        }
        return picturesILikedService.getPicturesLikedByMe(cursor, resolvedLength, expand);
    }

    @f_2("v4/reactions/me/pictures")
    y_2<PagedResponse<PictureILikedResponse>> getPicturesLikedByMe(@t_2("cursor") String cursor, @t_2("length") int length, @t_2("expand") String expand);
}
