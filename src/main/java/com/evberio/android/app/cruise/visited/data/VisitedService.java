/*
 * Declares the Retrofit calls for the visits endpoints: a paged list of profiles and two deletes.
 * A static helper chooses the expand value before it delegates to getVisits.
 */
package com.evberio.android.app.cruise.visited.data;

import retrofit2.http.DELETE;
import retrofit2.http.GET;
import retrofit2.http.Path;
import retrofit2.http.Query;
import retrofit2.http.QueryMap;

import com.evberio.android.app.core.data.model.PagedResponse;
import com.evberio.android.app.core.network.RetrofitHashMap;
import com.evberio.android.app.profile.data.model.ProfileResponse;

import io.reactivex.rxjava3.core.Completable;
import io.reactivex.rxjava3.core.Single;

public interface VisitedService {
  // Uses the default expand value when bit 2 of the mask is set
  static Single<PagedResponse<ProfileResponse>> getVisitsWithDefaults(VisitedService service, RetrofitHashMap parameters, String expand,
      int defaultsMask, Object superMarker) {
    // A non-null superMarker throws before any request is built, so callers must pass null.
    if (superMarker != null) {
      throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: getVisits");
    }
    // With defaultsMask 2, expand is sent as "items.*.profile" whatever the caller passed. With a
    // mask of 0 or 1, the caller's expand is forwarded as it is.
    return service.getVisits(parameters, (defaultsMask & 2) != 0 ? "items.*.profile" : expand);
  }

  /**
   * Each entry in the map becomes a query parameter, sent next to expand.
   */
  @GET("v4/visits/")
  Single<PagedResponse<ProfileResponse>> getVisits(
    @QueryMap RetrofitHashMap parameters,
    @Query("expand") String expand
  );

  /**
   * The profile id fills the {profile_id} path segment.
   */
  @DELETE("v4/visits/{profile_id}")
  Completable hideVisit(@Path("profile_id") String profileId);

  @DELETE("v4/visits/")
  Completable deleteVisits();
}
