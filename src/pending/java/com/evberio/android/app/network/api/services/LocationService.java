/*
 * Declares location calls: reading and updating the profile location, listing recent locations,
 * getting a rough location from the IP address for guests, and managing travel locations. Update
 * and delete put the travel location's id in the path.
 */
package com.evberio.android.app.network.api.services;

import com.evberio.android.app.location.UpdateLocationRequest;
import com.evberio.android.app.location.UserLocation;
import com.evberio.android.app.travel.model.TravelLocation;

import guestlocation.GuestLocationResponse;

import j7.a_2;
import j7.b_2;
import j7.f_2;
import j7.o_2;
import j7.p_2;
import j7.s_2;

import java.util.List;

import r6.y_2;

public interface LocationService {
    /**
     * Add answers with the stored TravelLocation, while update and delete answer with r6.a_2.
     */
    @o_2("v4/locations/travel/")
    y_2<TravelLocation> addTravelLocation(@a_2 TravelLocation travelLocation);

    /**
     * r6.a_2 is written out in full because the bare name a_2 in this file refers to the imported
     * j7.a_2, which marks the request bodies.
     */
    @b_2("v4/locations/travel/{id}")
    r6.a_2 deleteTravelLocation(@s_2("id") String id);

    @f_2("v4/locations/profile")
    y_2<UserLocation> getLocationProfile();

    @f_2("v4/locations/recent")
    y_2<List<UserLocation>> getLocationRecent();

    @f_2("v4/locations/guest")
    y_2<GuestLocationResponse> getRoughLocationByIp();

    @f_2("v4/locations/travel")
    y_2<List<TravelLocation>> getTravelLocations();

    @p_2("v4/locations/profile")
    y_2<UserLocation> updateLocationProfile(@a_2 UpdateLocationRequest updateLocationRequest);

    @p_2("v4/locations/travel/{id}")
    r6.a_2 updateTravelLocation(@s_2("id") String id, @a_2 TravelLocation travelLocation);
}
