/*
 * Declares the picture reaction endpoints under v4/reactions/pictures/basic: one removes a
 * reaction by id, one pages through detailed reactions, one fetches a summary and one posts a new
 * reaction. The two static helpers fill in Kotlin default arguments and then call the matching
 * interface method on the service they are given. The only default they apply is the reaction
 * value "LIKE".
 */
package com.evberio.android.app.network.api.services;

import com.evberio.android.app.dataremote.elrenix.model.repository.PostPictureLikeRequest;
import com.evberio.android.app.picturemanagement.mediaviewer.elrenix.model.BasicReactionsResponse;
import com.evberio.android.app.picturemanagement.mediaviewer.elrenix.model.Reaction;
import com.evberio.android.app.picturemanagement.mediaviewer.elrenix.model.ReactionExpanded;
import com.evberio.android.app.radar.model.paging.PagedResponse;

import j7.b_2;
import j7.f_2;
import j7.o_2;
import j7.s_2;
import j7.t_2;

import r6.a_2;
import r6.y_2;

public interface PictureLikeService {
    @b_2("v4/reactions/pictures/basic/{reactionId}")
    a_2 deleteLike(@s_2("reactionId") String reactionId);

    /**
     * Returns a PagedResponse of ReactionExpanded items for one element and reaction value;
     * cursor, length and expand go through exactly as given, and length is a boxed Integer, so it
     * may be null.
     */
    @f_2("v4/reactions/pictures/basic")
    y_2<PagedResponse<ReactionExpanded>> fetchDetailedLike(@t_2("element_id") String elementId, @t_2("value") String value, @t_2("cursor") String cursor, @t_2("length") Integer length, @t_2("expand") String expand);

    @f_2("v4/reactions/pictures/basic/summary")
    y_2<BasicReactionsResponse> fetchSummaryLike(@t_2("element_id") String elementId, @t_2("value") String value);

    @o_2("v4/reactions/pictures/basic")
    y_2<Reaction> postPictureLike(@j7.a_2 PostPictureLikeRequest request);

    // Applies Kotlin default arguments; each set bit in mask selects a default.
    public static y_2 fetchSummaryLike$default(final PictureLikeService pictureLikeService, final String elementId, String value, final int mask, final Object marker) {
        // A non-null marker marks a super call with defaults, which this target rejects, so
        // callers must pass null.
        if (marker != null) {
            throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: fetchSummaryLike");
        }
        // Bit value 2 stands for the second parameter, value. With mask 2 the value becomes
        // "LIKE"; with mask 0 the caller's value, even null, is kept.
        final String resolvedValue = (mask & 2) != 0 ? "LIKE" : value;
        return pictureLikeService.fetchSummaryLike(elementId, resolvedValue);
    }

    // Applies Kotlin default arguments; each set bit in mask selects a default.
    public static y_2 fetchDetailedLike$default(final PictureLikeService pictureLikeService, final String elementId, String value, final String cursor, final Integer length, final String expand, final int mask, final Object marker) {
        if (marker != null) {
            throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: fetchDetailedLike");
        }
        // Only value has a default here, so cursor, length and expand always pass through
        // unchanged, and no mask bit other than 2 has any effect.
        final String resolvedValue = (mask & 2) != 0 ? "LIKE" : value;
        return pictureLikeService.fetchDetailedLike(elementId, resolvedValue, cursor, length, expand);
    }
}
