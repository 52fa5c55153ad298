/*
 * Declares footprint calls: setting or deleting the footprint on a user's profile, listing
 * footprint groups and listing frequently used footprints.
 */
package com.evberio.android.app.network.api.services;

import com.evberio.android.app.dataremote.footprints.FootprintGroupResponse;
import com.evberio.android.app.dataremote.footprints.FootprintRequest;
import com.evberio.android.app.dataremote.footprints.FootprintResponse;

import j7.b_2;
import j7.f_2;
import j7.p_2;
import j7.s_2;

import java.util.List;

import r6.a_2;
import r6.y_2;

public interface FootprintsService {
    @b_2("v4/profiles/{userId}/footprint")
    a_2 deleteFootprint(@s_2("userId") String userId);

    @f_2("v4/footprints")
    y_2<List<FootprintGroupResponse>> getFootprints();

    @f_2("v4/footprints/frequent")
    y_2<List<FootprintResponse>> getFrequentlyUsedFootprints();

    /**
     * Set and delete share one path keyed by userId; only set sends a FootprintRequest body.
     */
    @p_2("v4/profiles/{userId}/footprint")
    a_2 setFootprint(@s_2("userId") String userId, @j7.a_2 FootprintRequest footprintRequest);
}
