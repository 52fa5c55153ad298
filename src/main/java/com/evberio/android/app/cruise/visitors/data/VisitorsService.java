/*
 * Declares the Retrofit calls for the visitors endpoints: a paged profile list and a delete-all
 * call. A static helper fills in the default expand value before it delegates to getVisitors.
 */
package com.evberio.android.app.cruise.visitors.data;

import io.reactivex.rxjava3.core.Completable;
import io.reactivex.rxjava3.core.Single;
import retrofit2.http.QueryMap;
import retrofit2.http.GET;
import retrofit2.http.Query;
import retrofit2.http.DELETE;

import com.evberio.android.app.core.data.model.PagedResponse;
import com.evberio.android.app.core.network.RetrofitHashMap;
import com.evberio.android.app.profile.data.model.ProfileResponse;


public interface VisitorsService {

    // Uses the default expand value when bit 2 of the mask is set
    static Single getVisitorsWithDefaults(VisitorsService service, RetrofitHashMap params, String expand,
            int defaultsMask, Object superMarker) {
        // Any non-null superMarker throws at once, so callers pass null.
        if (superMarker != null) {
            throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: getVisitors");
        }
        // Example: mask 3 gives 3 & 2 = 2, so "items.*.profile" is used. Mask 1 gives 0, so the
        // caller's expand is kept.
        return service.getVisitors(params, (defaultsMask & 2) != 0 ? "items.*.profile" : expand);
    }

    @GET("v4/visitors")
    Single<PagedResponse<ProfileResponse>> getVisitors(
        @QueryMap RetrofitHashMap params,
        @Query("expand") String expand
    );

    @DELETE("v4/visitors/")
    Completable deleteVisitors();
}
