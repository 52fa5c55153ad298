/*
 * Declares the visitors endpoints: deleteVisitors on the collection path and a paged list built
 * from a RetrofitHashMap plus expand. The helper fills in expand "items.*.profile" when the caller
 * leaves it out.
 */
package com.evberio.android.app.network.api.services;

import com.evberio.android.app.dataremote.profile.ProfileResponse;
import com.evberio.android.app.radar.model.paging.PagedResponse;

import j7.b_2;
import j7.f_2;
import j7.t_2;
import j7.u_2;

import r6.a_2;
import r6.y_2;

public interface VisitorsService {
    @b_2("v4/visitors/")
    a_2 deleteVisitors();

    /**
     * This path has no trailing slash, while deleteVisitors uses "v4/visitors/".
     */
    @f_2("v4/visitors")
    y_2<PagedResponse<ProfileResponse>> getVisitors(@u_2 RetrofitHashMap params, @t_2("expand") String expand);

    // Applies Kotlin default arguments; each set bit in mask selects a default.
    public static y_2 getVisitors$default(final VisitorsService visitorsService, final RetrofitHashMap params, String expand, final int mask, final Object marker) {
        if (marker != null) {
            throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: getVisitors");
        }
        // This is the same default as VisitedService.getVisits$default: mask 2 gives
        // "items.*.profile".
        if ((mask & 2) != 0) {
            expand = "items.*.profile";
        }
        return visitorsService.getVisitors(params, expand);
    }
}
