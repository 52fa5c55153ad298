/*
 * Converts between coordinates and places. One call turns lat and lon into nearby place entries,
 * and the other searches places by a text query; both return lists of PlaceResponse.
 */
package com.evberio.android.app.network.api.services;

import com.evberio.android.app.location.geocoder.data.responses.PlaceResponse;

import j7.f_2;
import j7.s_2;
import j7.t_2;

import java.util.List;

import r6.y_2;

public interface GeocoderService {
    /**
     * Both calls need privatePath, which fills the {private} segment of the path.
     */
    @f_2("/services/geocoder/{private}/name/")
    y_2<List<PlaceResponse>> getAddressesFromCoordinate(@s_2("private") String privatePath, @t_2("lat") double lat, @t_2("lon") double lon, @t_2("lang") String lang);

    @f_2("/services/geocoder/{private}/search")
    y_2<List<PlaceResponse>> getCoordinatesFromAddress(@s_2("private") String privatePath, @t_2("q") String query, @t_2("lang") String lang);
}
