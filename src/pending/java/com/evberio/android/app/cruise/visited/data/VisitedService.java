package com.evberio.android.app.cruise.visited.data;

import Y7.b_2;
import Y7.f_2;
import Y7.s_2;
import Y7.t_2;
import Y7.u_2;

import com.evberio.android.app.core.data.model.PagedResponse;
import com.evberio.android.app.core.network.RetrofitHashMap;
import com.evberio.android.app.profile.data.model.ProfileResponse;

import e7.a_2;
import e7.y_2;

public interface VisitedService {
  // Uses the default expand value when bit 2 of the mask is set
  static y_2 getVisitsWithDefaults(VisitedService service, RetrofitHashMap parameters, String expand,
      int defaultsMask, Object superMarker) {
    // A non-null superMarker marks a super call, which cannot take default arguments here, so this
    // always throws.
    if (superMarker != null) {
      throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: getVisits");
    }
    // With defaultsMask 2 the given expand is ignored and "items.*.profile" is sent; with
    // defaultsMask 0 the expand is passed through as given.
    return service.getVisits(parameters, (defaultsMask & 2) != 0 ? "items.*.profile" : expand);
  }

  @f_2("v4/visits/")
  y_2<PagedResponse<ProfileResponse>> getVisits(
    @u_2 RetrofitHashMap parameters,
    @t_2("expand") String expand
  );

  @b_2("v4/visits/{profile_id}")
  a_2 hideVisit(@s_2("profile_id") String profileId);

  /**
   * Takes no profile id, unlike hideVisit, so it addresses the whole "v4/visits/" path.
   */
  @b_2("v4/visits/")
  a_2 deleteVisits();
}
