package com.evberio.android.app.location.data;

import retrofit2.http.GET;

import com.evberio.android.app.location.data.model.LatLongResponse;

import io.reactivex.rxjava3.core.Single;

/**
 * The Service which calls the API to get approximate position data of the user based on his ip
 */
public interface RoughIpService {
    /**
     * Same path as LocationService.getRoughLocationByIp; the response carries only latitude and
     * longitude.
     */
    @GET("v4/locations/guest")
    Single<LatLongResponse> getRoughLocationByIp();
}
