/*
 * Retrofit endpoint that GETs v4/limits/ relative to the client's base URL and emits the decoded
 * list once, or an error.
 */
package com.evberio.android.app.core.data.limits.remote;

import io.reactivex.rxjava3.core.Single;
import retrofit2.http.GET;

import com.evberio.android.app.core.data.limits.remote.model.LimitsResponse;


import java.util.List;

public interface LimitsService {
    @GET("v4/limits/")
    Single<List<LimitsResponse>> getLimits();
}
