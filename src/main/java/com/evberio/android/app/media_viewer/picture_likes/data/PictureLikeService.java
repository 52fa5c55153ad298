/*
 * Declares the HTTP calls for basic picture reactions: delete one by id, list an element's
 * reactions page by page, fetch a summary for an element, and post a new one. Each call is wrapped
 * in an RxJava Single or Completable for Retrofit to implement. Two static helpers call the two
 * GET methods after filling in a default reaction value, so a caller can leave that value out by
 * setting a bit in a mask.
 */
package com.evberio.android.app.media_viewer.picture_likes.data;

import io.reactivex.rxjava3.core.Completable;
import io.reactivex.rxjava3.core.Single;
import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;

import com.evberio.android.app.core.data.model.PagedResponse;
import com.evberio.android.app.media_viewer.picture_likes.data.model.BasicReactionsResponse;
import com.evberio.android.app.media_viewer.picture_likes.data.model.PostPictureLikeRequest;
import com.evberio.android.app.media_viewer.picture_likes.data.model.Reaction;
import com.evberio.android.app.media_viewer.picture_likes.data.model.ReactionExpanded;


public interface PictureLikeService {
    @DELETE("v4/reactions/pictures/basic/{reactionId}")
    Completable deleteLike(@Path("reactionId") String reactionId);

    @GET("v4/reactions/pictures/basic")
    Single<PagedResponse<ReactionExpanded>> fetchDetailedLike(@Query("element_id") String elementId, @Query("value") String value, @Query("cursor") String cursor, @Query("length") Integer length, @Query("expand") String expand);

    @GET("v4/reactions/pictures/basic/summary")
    Single<BasicReactionsResponse> fetchSummaryLike(@Query("element_id") String elementId, @Query("value") String value);

    @POST("v4/reactions/pictures/basic")
    Single<Reaction> postPictureLike(@Body PostPictureLikeRequest postPictureLikeRequest);

    /**
     * A non-null handler always ends in an exception before any request is built.
     */
    static Single fetchSummaryLikeDefault(PictureLikeService service, String elementId, String value, int defaults, Object handler) {
        if (handler != null) {
            throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: fetchSummaryLike");
        }
        // Only bit 2 of the mask is checked, and it selects the value argument: defaults = 2 turns
        // value into LIKE, while defaults = 0 or 1 sends value as passed, even null, which
        // Retrofit then leaves out of the query.
        if ((defaults & 2) != 0) {
            value = "LIKE";
        }
        return service.fetchSummaryLike(elementId, value);
    }

    static Single fetchDetailedLikeDefault(PictureLikeService service, String elementId, String value, String cursor, Integer length, String expand, int defaults, Object handler) {
        if (handler != null) {
            throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: fetchDetailedLike");
        }
        if ((defaults & 2) != 0) {
            value = "LIKE";
        }
        return service.fetchDetailedLike(elementId, value, cursor, length, expand);
    }
}
