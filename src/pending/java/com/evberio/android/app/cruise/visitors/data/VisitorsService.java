package com.evberio.android.app.cruise.visitors.data;

import Y7.b_2;
import Y7.f_2;
import Y7.t_2;
import Y7.u_2;

import com.evberio.android.app.core.data.model.PagedResponse;
import com.evberio.android.app.core.network.RetrofitHashMap;
import com.evberio.android.app.profile.data.model.ProfileResponse;

import e7.a_2;
import e7.y_2;

public interface VisitorsService {

    // Uses the default expand value when bit 2 of the mask is set
    static y_2 getVisitorsWithDefaults(VisitorsService service, RetrofitHashMap params, String expand,
            int defaultsMask, Object superMarker) {
        // A non-null superMarker means a super call, which cannot use default arguments here, so
        // this always throws.
        if (superMarker != null) {
            throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: getVisitors");
        }
        // With defaultsMask 2, "items.*.profile" replaces the expand argument; with 0, the
        // caller's expand is sent unchanged.
        return service.getVisitors(params, (defaultsMask & 2) != 0 ? "items.*.profile" : expand);
    }

    /**
     * This path has no trailing slash, while deleteVisitors uses "v4/visitors/".
     */
    @f_2("v4/visitors")
    y_2<PagedResponse<ProfileResponse>> getVisitors(
        @u_2 RetrofitHashMap params,
        @t_2("expand") String expand
    );

    @b_2("v4/visitors/")
    a_2 deleteVisitors();
}
