/*
 * Fetches the start page entries as a list of DiscoverResponse, sending lang with the request.
 */
package com.evberio.android.app.network.api.services;

import com.evberio.android.app.radar.discover.model.DiscoverResponse;

import j7.f_2;
import j7.t_2;

import java.util.List;

import r6.y_2;

public interface DiscoverService {
    @f_2("content/apps/startpage")
    y_2<List<DiscoverResponse>> getDiscover(@t_2("lang") String lang);
}
