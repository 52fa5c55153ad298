/*
 * Declares the visits endpoints: a paged list built from a RetrofitHashMap plus an expand string,
 * deleteVisits on the collection path and hideVisit on a path for one profile. The helper supplies
 * "items.*.profile" as expand when the caller leaves it out.
 */
package com.evberio.android.app.network.api.services;

import com.evberio.android.app.dataremote.profile.ProfileResponse;
import com.evberio.android.app.radar.model.paging.PagedResponse;

import j7.b_2;
import j7.f_2;
import j7.s_2;
import j7.t_2;
import j7.u_2;

import r6.a_2;
import r6.y_2;

public interface VisitedService {
    @b_2("v4/visits/")
    a_2 deleteVisits();

    @f_2("v4/visits/")
    y_2<PagedResponse<ProfileResponse>> getVisits(@u_2 RetrofitHashMap params, @t_2("expand") String expand);

    @b_2("v4/visits/{profile_id}")
    a_2 hideVisit(@s_2("profile_id") String id);

    // Applies Kotlin default arguments; each set bit in mask selects a default.
    public static y_2 getVisits$default(final VisitedService visitedService, final RetrofitHashMap params, String expand, final int mask, final Object marker) {
        if (marker != null) {
            throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: getVisits");
        }
        // Bit 2 stands for expand. With mask 0 the caller's expand, even null, is passed
        // unchanged.
        if ((mask & 2) != 0) {
            expand = "items.*.profile";
        }
        return visitedService.getVisits(params, expand);
    }
}
