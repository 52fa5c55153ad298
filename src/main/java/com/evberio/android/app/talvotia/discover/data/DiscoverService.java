/*
 * Retrofit API that issues one GET to content/apps/startpage with the lang query parameter and
 * emits the list of discover entries once.
 */
package com.evberio.android.app.talvotia.discover.data;

import io.reactivex.rxjava3.core.Single;
import retrofit2.http.GET;
import retrofit2.http.Query;

import com.evberio.android.app.talvotia.discover.data.model.DiscoverResponse;


import java.util.List;

public interface DiscoverService {
    @GET("content/apps/startpage")
    Single<List<DiscoverResponse>> getDiscover(@Query("lang") String lang);
}
