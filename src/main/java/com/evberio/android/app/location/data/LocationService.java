/*
 * Declares Retrofit endpoints for the location profile, recent locations, travel locations and a
 * location guessed from the IP address. Each returns an RxJava Single, except travel update and
 * delete, which return a Completable that carries only success or error. The paths have no leading
 * slash, so they resolve against the base URL of whichever Retrofit instance creates the service.
 */
package com.evberio.android.app.location.data;

import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Path;

import com.evberio.android.app.location.data.model.LatLongResponse;
import com.evberio.android.app.location.data.model.UpdateLocationRequest;
import com.evberio.android.app.location.data.model.UserLocation;
import com.evberio.android.app.travel.travel_overview.data.TravelLocation;

import io.reactivex.rxjava3.core.Completable;
import io.reactivex.rxjava3.core.Single;

import java.util.List;

public interface LocationService {
    @GET("v4/locations/profile")
    Single<UserLocation> getLocationProfile();

    @PUT("v4/locations/profile")
    Single<UserLocation> updateLocationProfile(@Body UpdateLocationRequest locationRequest);

    @GET("v4/locations/travel")
    Single<List<TravelLocation>> getTravelLocations();

    @GET("v4/locations/recent")
    Single<List<UserLocation>> getLocationRecent();

    /**
     * Unlike the update and delete paths, this one ends in a slash, and the request URL keeps it.
     */
    @POST("v4/locations/travel/")
    Single<TravelLocation> addTravelLocation(@Body TravelLocation location);

    /**
     * The id fills the path segment; the body carries the location data to store.
     */
    @PUT("v4/locations/travel/{id}")
    Completable updateTravelLocation(@Path("id") String travel_id, @Body TravelLocation location);

    @DELETE("v4/locations/travel/{id}")
    Completable deleteTravelLocation(@Path("id") String travel_id);

    @GET("v4/locations/guest")
    Single<LatLongResponse> getRoughLocationByIp();
}
