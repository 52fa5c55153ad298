package com.evberio.android.app.footprints.data.remote;

import Y7.b_2;
import Y7.f_2;
import Y7.p_2;
import Y7.s_2;

import com.evberio.android.app.footprints.data.remote.model.FootprintGroupResponse;
import com.evberio.android.app.footprints.data.remote.model.FootprintRequest;

import e7.a_2;
import e7.y_2;

import java.util.List;

public interface FootprintsService {

    /**
     * Takes no parameters and returns a list of groups.
     */
    @f_2("v4/footprints")
    y_2<List<FootprintGroupResponse>> getFootprints();

    /**
     * setFootprint and deleteFootprint address the same path for a given userId; only setFootprint
     * sends a FootprintRequest.
     */
    @p_2("v4/profiles/{userId}/footprint")
    a_2 setFootprint(@s_2("userId") String userId, @Y7.a_2 FootprintRequest footprint);

    @b_2("v4/profiles/{userId}/footprint")
    a_2 deleteFootprint(@s_2("userId") String userId);
}
