/*
 * Fetches limits as a list of LimitsResponse and takes no arguments.
 */
package com.evberio.android.app.network.api.services;

import com.evberio.android.app.dataremote.limits.LimitsResponse;

import j7.f_2;

import java.util.List;

import r6.y_2;

public interface LimitsService {
    @f_2("v4/limits/")
    y_2<List<LimitsResponse>> getLimits();
}
