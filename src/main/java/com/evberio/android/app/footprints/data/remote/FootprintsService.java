/*
 * Declares Retrofit calls for footprints: one GET for all footprint groups, plus a PUT and a
 * DELETE on a single profile's footprint, keyed by user id.
 */
package com.evberio.android.app.footprints.data.remote;


import com.evberio.android.app.footprints.data.remote.model.FootprintGroupResponse;
import com.evberio.android.app.footprints.data.remote.model.FootprintRequest;

import io.reactivex.rxjava3.core.Completable;
import io.reactivex.rxjava3.core.Single;
import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.GET;
import retrofit2.http.PUT;
import retrofit2.http.Path;

import java.util.List;

public interface FootprintsService {

    @GET("v4/footprints")
    Single<List<FootprintGroupResponse>> getFootprints();

    /**
     * userId fills the path segment, and the request object is written as the body by Retrofit's
     * configured converter.
     */
    @PUT("v4/profiles/{userId}/footprint")
    Completable setFootprint(@Path("userId") String userId, @Body FootprintRequest footprint);

    /**
     * The Completable reports only success or error; no response body is read.
     */
    @DELETE("v4/profiles/{userId}/footprint")
    Completable deleteFootprint(@Path("userId") String userId);
}
