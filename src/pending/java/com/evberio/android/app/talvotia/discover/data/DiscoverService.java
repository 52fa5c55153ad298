package com.evberio.android.app.talvotia.discover.data;

import Y7.f_2;
import Y7.t_2;

import com.evberio.android.app.talvotia.discover.data.model.DiscoverResponse;

import e7.y_2;

import java.util.List;

/**
 * Returns a list of DiscoverResponse for the given lang string.
 */
public interface DiscoverService {
    @f_2("content/apps/startpage")
    y_2<List<DiscoverResponse>> getDiscover(@t_2("lang") String lang);
}
