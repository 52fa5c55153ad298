/*
 * Declares two Retrofit geocoding calls, a text search and a coordinate lookup, which both return
 * a list of PlaceResponse and take a language code. The apiKey fills a path segment. Each path
 * starts with a slash, so it replaces any path part of the base URL.
 */
package com.evberio.android.app.location.places.data;

import retrofit2.http.GET;
import retrofit2.http.Path;
import retrofit2.http.Query;

import com.evberio.android.app.location.places.data.model.PlaceResponse;

import io.reactivex.rxjava3.core.Single;

import java.util.List;

public interface GeocoderService {

    @GET("/services/geocoder/{private}/search")
    Single<List<PlaceResponse>> getCoordinatesFromAddress(
            @Path("private") String apiKey,
            @Query("q") String searchTerm,
            @Query("lang") String lang);

    @GET("/services/geocoder/{private}/name/")
    Single<List<PlaceResponse>> getAddressesFromCoordinate(
            @Path("private") String apiKey,
            @Query("lat") double latitude,
            @Query("lon") double longitude,
            @Query("lang") String lang);
}
